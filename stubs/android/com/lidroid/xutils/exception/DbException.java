// Stand-in for xUtils 2's DbException (no registry serves xUtils), written from this app's callers:
// the checked exception that every DbUtils call throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
