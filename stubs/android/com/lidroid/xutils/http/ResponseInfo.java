// Stand-in for xUtils 2's ResponseInfo (no registry serves xUtils), written from this app's callers:
// they read the field result only (the body as a UTF-8 String, or the downloaded File).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
