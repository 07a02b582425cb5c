// Stand-in for xUtils 2's HttpException (no registry serves xUtils), written from this app's callers:
// the exception code is the HTTP status of a non-2xx answer, or 0 when no answer came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
