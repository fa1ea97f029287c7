// Stand-in for the hosted comment service's CyanException: why a request failed.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

	public CyanException(Throwable cause) {
		super(cause);
	}
}
