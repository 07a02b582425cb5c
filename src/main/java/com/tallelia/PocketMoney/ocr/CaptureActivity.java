/*
 * Takes a photo with the system camera into a fixed cache file, runs Tesseract English recognition
 * on it off the UI thread, and returns the longest run of ASCII letters and digits as the "result"
 * extra. onCreate launches the camera and onActivityResult decodes the file. It either cancels or
 * starts recognition, and the UI thread then sets the result and finishes.
 */
package com.tallelia.PocketMoney.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;

/**
 * 拍照识别（车架号、发动机号）：用相机拍一张照片，识别其中的文字，返回最长的一串字母数字（extra "result"）。
 * 没有照片时返回 RESULT_CANCELED。
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_PHOTO = 1;

	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("正在识别，请稍候…");
		setContentView(tv);
		photo = new File(getCacheDir(), "ocr.jpg");
		// When the activity is recreated, the camera is not launched a second time; its pending
		// result still arrives, and photo has already been rebuilt above.
		if (savedInstanceState == null) {
			// Removing the earlier photo means a zero length later shows that the camera wrote
			// nothing this time.
			photo.delete();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(intent, REQUEST_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PHOTO)
			return;
		final Bitmap bitmap = resultCode == RESULT_OK && photo.length() > 0
				? BitmapFactory.decodeFile(photo.getPath()) : null;
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// 识别较慢，放到后台线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = "";
				TessBaseAPI baseApi = new TessBaseAPI();
				// If the language data cannot be loaded from the files directory, text stays ""
				// and the result is "", still returned with RESULT_OK.
				if (baseApi.init(getFilesDir().getPath(), "eng")) {
					baseApi.setImage(bitmap);
					text = baseApi.getUTF8Text();
					baseApi.end();
				}
				final String result = longestRun(text);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK, new Intent().putExtra("result", result));
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * 最长的一串字母数字（车架号为 17 位）
	 */
	static String longestRun(String text) {
		String longest = "";
		// For example, "AB-123 XYZ9" splits into "AB", "123" and "XYZ9", so "XYZ9" wins; on a tie
		// the first run is kept because the comparison is strict.
		for (String run : text.split("[^0-9A-Za-z]+")) {
			if (run.length() > longest.length())
				longest = run;
		}
		return longest;
	}
}
