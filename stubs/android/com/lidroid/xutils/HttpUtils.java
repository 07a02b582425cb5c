// Stand-in for xUtils 2's HttpUtils (no registry serves xUtils), written from this app's callers.
// Each request runs on its own background thread over HttpURLConnection, with the constructor's
// timeout for connecting and for reading. The callback runs on the main thread: onStart() (at once
// when sent from the main thread), then
// onSuccess(ResponseInfo) for HTTP 2xx, or onFailure(HttpException(status), reason) for other
// statuses and onFailure(HttpException(0), e.toString()) when no answer came.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

	private final int timeout;

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	/** The reply body arrives as a UTF-8 String in ResponseInfo.result. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, timeout, callBack));
	}

	/** Writes the reply body to target; ResponseInfo.result is that File. Resuming and renaming are not done. */
	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
			RequestParams params, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
		return start(new HttpHandler<File>(method, url, params, target, timeout, callback));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		handler.begin();
		Thread thread = new Thread(handler, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}
}
