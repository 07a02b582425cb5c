/*
 * Small static helpers for activities and images: hiding the soft keyboard, checking external
 * storage, decoding a file, turning a bitmap upright from its EXIF orientation, and writing a
 * bitmap to a file. The image helpers pass null through rather than throw, so a failed decode from
 * getDrawable makes RotateImg return null and OutPutImage do nothing.
 */
package com.tallelia.PocketMoney.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view, the decor view's window token is used, so the keyboard still
		// closes.
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 是否有 SD 卡
	 */
	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 读取图片文件，读不出时返回 null
	 */
	public static Bitmap getDrawable(String path, BitmapFactory.Options options) {
		if (path == null)
			return null;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按照片的 EXIF 方向旋转图片
	 */
	public static Bitmap RotateImg(String path, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				degree = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				degree = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				degree = 270;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The same bitmap object is returned when no rotation is needed.
		if (degree == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For example, ORIENTATION_ROTATE_90 on a 4000x3000 photo gives a new 3000x4000 bitmap,
		// and the input bitmap is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把图片写入文件（.png 为 PNG，其余为 JPEG）
	 */
	public static void OutPutImage(File file, Bitmap bitmap) {
		if (bitmap == null)
			return;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The name is lower-cased first, so "a.PNG" is written as PNG; 100 is the highest JPEG
			// quality.
			bitmap.compress(file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
