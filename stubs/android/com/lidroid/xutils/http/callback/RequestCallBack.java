// Stand-in for xUtils 2's RequestCallBack (no registry serves xUtils), written from this app's callers.
// HttpUtils calls these on the main thread: onStart, then onSuccess or onFailure (never after a cancel).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	private Object userTag;

	public RequestCallBack() {
	}

	public RequestCallBack(Object userTag) {
		this.userTag = userTag;
	}

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
