/*
 * Empties the app's internal and external cache directories and any extra directories given. Files
 * are deleted recursively, but every directory, nested ones included, stays in place.
 */
package com.tallelia.PocketMoney.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存。
 */
public class DataCleanManager {

	/**
	 * 清除应用的内部和外部缓存，以及给出的目录中的文件（目录本身保留）
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFilesIn(context.getCacheDir());
		deleteFilesIn(context.getExternalCacheDir());
		if (filepath != null) {
			for (String path : filepath) {
				if (path != null)
					deleteFilesIn(new File(path));
			}
		}
	}

	private static void deleteFilesIn(File dir) {
		if (dir == null || !dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, and that directory is then skipped.
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteFilesIn(file);
			else
				file.delete();
		}
	}
}
