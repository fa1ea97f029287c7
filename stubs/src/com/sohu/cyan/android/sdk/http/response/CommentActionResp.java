// Stand-in for the hosted comment service's reply to a comment action: the comment's new count.
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
	public int count;
}
