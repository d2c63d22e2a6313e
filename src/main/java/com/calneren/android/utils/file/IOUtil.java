/*
 * File and directory helpers: existence checks, directory creation, choosing a storage root, and
 * writing a Bitmap to a file. getBaseLocalLocation falls back from external storage to the app's
 * private files dir when the card is not mounted.
 */
package com.calneren.android.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件与目录工具
 */
public class IOUtil {

	public static boolean isFileExist(String path) {
		// A directory or a missing path gives false; only regular files count.
		return new File(path).isFile();
	}

	public static boolean isDirExist(String dir) {
		return new File(dir).isDirectory();
	}

	public static boolean makeDirs(String dir) {
		// mkdirs also returns false when the directory already exists, so false alone does not
		// mean failure.
		return new File(dir).mkdirs();
	}

	/** SD卡是否可用 */
	public static boolean getExternalStorageState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录，末尾无分隔符 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 有SD卡时为SD卡根目录，否则为应用内部目录，末尾无分隔符 */
	public static String getBaseLocalLocation(Context context) {
		return getExternalStorageState() ? getSDCardPath() : context.getFilesDir().getAbsolutePath();
	}

	/** 保存图片到 dirPath + fileName（dirPath以分隔符结尾） */
	public static void saveImageFile(Bitmap bitmap, Bitmap.CompressFormat format, String fileName, String dirPath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dirPath + fileName);
			// Quality 100 is the highest; PNG, being lossless, ignores it.
			bitmap.compress(format, 100, out);
		} catch (IOException e) {
			// Failures are only logged, so the caller gets no signal that the file was not
			// written.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// Errors on close are swallowed.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
