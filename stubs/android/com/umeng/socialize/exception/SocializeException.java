// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.exception.SocializeException,
// the error handed to UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
