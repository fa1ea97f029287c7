// Stand-in for the hosted comment service's request callback, called on the main looper.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
	void onRequestSucceeded(T data);

	void onRequestFailed(CyanException e);
}
