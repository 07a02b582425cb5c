// Stand-in for xUtils 2's HttpHandler (no registry serves xUtils), written from this app's callers:
// the handle that HttpUtils.send/download return, which the app cancels (cancel(boolean), stop()).
// It also does the request: HttpUtils runs it on a background thread; it talks over HttpURLConnection
// and hands the callbacks to the main thread. Once cancelled, no further callback is delivered.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	/** File to write the body to (download), or null to deliver the body as a UTF-8 String. */
	private final String target;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile boolean finished;

	/** Used by HttpUtils only. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
			int timeout, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	/** Stops delivering callbacks; false when it was already cancelled or finished. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = !cancelled && !finished;
		cancelled = true;
		return result;
	}

	public void stop() {
		cancel(true);
	}

	/**
	 * Used by HttpUtils before the request goes out: onStart() runs at once when sent from the main
	 * thread, as an AsyncTask's onPreExecute does, so that what it queues comes before the reply.
	 */
	public void begin() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onStart();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			String address = url;
			if (method == HttpRequest.HttpMethod.GET && params != null) {
				String query = params.formEncoded();
				if (query.length() > 0) {
					address += (address.contains("?") ? "&" : "?") + query;
				}
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method != HttpRequest.HttpMethod.GET && params != null) {
				conn.setDoOutput(true);
				if (params.isMultipart()) {
					String boundary = "----xUtilsBoundary" + System.nanoTime();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					params.writeMultipart(out, boundary);
					out.close();
				} else {
					byte[] body = params.formEncoded().getBytes("UTF-8");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				String reason = conn.getResponseMessage() != null ? conn.getResponseMessage() : "HTTP " + status;
				fail(new HttpException(status, reason), reason);
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			@SuppressWarnings("unchecked")
			T result = (T) (target != null ? new File(target)
					: new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8"));
			final ResponseInfo<T> info = new ResponseInfo<T>(result);
			post(new Runnable() {
				@Override
				public void run() {
					finished = true;
					callBack.onSuccess(info);
				}
			});
		} catch (Exception e) {
			fail(new HttpException(0, e.toString()), e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				finished = true;
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Runs r on the main thread unless the request has been cancelled by then. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
