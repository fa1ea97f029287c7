// Stand-in for the hosted feedback service's callback of the unread reply count.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
	void onSuccess(int count);

	void onError(int code, String message);
}
