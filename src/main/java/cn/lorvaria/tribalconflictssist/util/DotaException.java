/*
 * Checked exception with the four standard Exception constructors, each passing its arguments
 * straight to the superclass.
 */
package cn.lorvaria.tribalconflictssist.util;

public class DotaException extends Exception {

	private static final long serialVersionUID = 1L;

	public DotaException() {
		super();
	}

	public DotaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DotaException(String detailMessage) {
		super(detailMessage);
	}

	public DotaException(Throwable throwable) {
		super(throwable);
	}

}
