// Stand-in for xUtils 2's BitmapUtils (no registry serves xUtils), written from this app's callers,
// which use a customised loader: display(view, params, "url key"). The part of the uri before the
// first space is the address; the pairs are POSTed there (form-encoded) on a background thread and
// the reply is decoded with BitmapFactory. The bitmap is kept in a memory cache and as a file in the
// disk cache folder, both under the whole uri, so a later display of the same uri is served from
// them. The view shows the loading image meanwhile and the load-failed image when the reply is not
// 2xx or not an image. An ImageView gets the bitmap as its image, any other view as its background.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The uri each view waits for (main thread only), so a recycled list row shows its latest image. */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	private final Context context;
	private final String diskCachePath;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		this.diskCachePath = diskCachePath;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void display(final View container, List<NameValuePair> params, final String uri) {
		WANTED.put(container, uri);
		Bitmap bitmap = MEMORY_CACHE.get(uri);
		if (bitmap != null) {
			show(container, bitmap);
			return;
		}
		showResource(container, loadingImage);
		final File cached = new File(diskCachePath, md5(uri));
		if (cached.isFile()) {
			loaded(container, uri, cached);
			return;
		}
		cached.getParentFile().mkdirs();
		final File part = new File(cached.getPath() + "." + System.nanoTime());
		RequestParams requestParams = new RequestParams();
		for (NameValuePair pair : params) {
			requestParams.addBodyParameter(pair.getName(), pair.getValue());
		}
		int space = uri.indexOf(' ');
		new HttpUtils(15000).download(HttpRequest.HttpMethod.POST, space < 0 ? uri : uri.substring(0, space),
				part.getPath(), requestParams, false, false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						part.renameTo(cached);
						loaded(container, uri, cached);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						part.delete();
						if (uri.equals(WANTED.get(container))) {
							showResource(container, loadFailedImage);
						}
					}
				});
	}

	/** Decodes the cached file into the memory cache and shows it; a file that is no image is dropped. */
	private void loaded(View container, String uri, File file) {
		Bitmap bitmap = null;
		try {
			// Read here, not with decodeFile, whose stream closing fails under Robolectric on JDK 17.
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			byte[] bytes = new byte[(int) file.length()];
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
		}
		if (bitmap == null) {
			file.delete();
		} else {
			MEMORY_CACHE.put(uri, bitmap);
		}
		if (!uri.equals(WANTED.get(container))) {
			return;
		}
		if (bitmap == null) {
			showResource(container, loadFailedImage);
		} else {
			show(container, bitmap);
		}
	}

	private void show(View container, Bitmap bitmap) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static void showResource(View container, int resId) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageResource(resId);
		} else {
			container.setBackgroundResource(resId);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
