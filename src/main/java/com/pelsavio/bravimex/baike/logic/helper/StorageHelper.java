/*
 * Resolves the app's local directories and creates them when they are missing. Images and temp
 * files go under IOUtil's base local location, and attachments go under the SD card path. Each
 * getter returns a path ending in a separator, or "" if the directory could not be made.
 * checkImgExists finds a cached image by hashing its URL with Universal Image Loader's
 * HashCodeFileNameGenerator.
 */
package com.pelsavio.bravimex.baike.logic.helper;

import android.content.Context;

import com.calneren.android.utils.file.IOUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

public class StorageHelper {
	
	public static final String APP_BASE_DIR_NAME = "bravimex/bravimex_baike";
	// 具体分享图片文件名
	public static final String SHARE_FILE_NAME = "bravimex_baike_share_file.jpg";
	public static final String SHARE_QRC_NAME = "bravimex_baike_qr_code.jpg";
	
	// 列表分享图片
	public static final String SHARE_LIST_FILE_NAME = "bravimex_baike_share_list_file.png";
	
	// 具体内容页WebView加载使用的文件前缀
	public static final String WEB_FILE_NAME = "web_view_file_";
	/**
	 * Each dir name starts and ends with a separator, so a base like "/sdcard" becomes
	 * "/sdcard/bravimex/bravimex_baike/images/" and file names append directly.
	 */
	private static final String IMAGE_CACHE_DIR_NAME = new StringBuilder().append(File.separator).append(APP_BASE_DIR_NAME).append(File.separator).append("images").append(File.separator).toString();
	private static final String ATTACHMENT_CACHE_DIR_NAME = new StringBuilder().append(File.separator).append(APP_BASE_DIR_NAME).append(File.separator).append("attachment").append(File.separator).toString();
	private static final String TMP_CACHE_DIR_NAME = new StringBuilder().append(File.separator).append(APP_BASE_DIR_NAME).append(File.separator).append("tmp").append(File.separator).toString();
	
	public static final boolean DEVELOPER_MODE = false;
	
	/**
	 * String.valueOf makes a null base location the literal text "null", so the path is still
	 * built.
	 */
	public static String getImgDir(Context context) {
		String baseCacheLocation = IOUtil.getBaseLocalLocation(context);
		String images = new StringBuilder(String.valueOf(baseCacheLocation)).append(IMAGE_CACHE_DIR_NAME).toString();
		return createFileDir(images);
	}
	
	/**
	 * 获取附件下载目录（sd卡）
	 * @param context
	 * @return
	 */
	public static String getAttachmentDir(Context context) {
		// Unlike the image and temp directories, the base here is the SD card path; the context
		// argument is not read.
		String baseCacheLocation = IOUtil.getSDCardPath();
		String attachmentDir = new StringBuilder(String.valueOf(baseCacheLocation)).append(ATTACHMENT_CACHE_DIR_NAME).toString();
		return createFileDir(attachmentDir);
	}
	
	/**
	 * 获取临时文件所在目录
	 * @param context
	 * @return
	 */
	public static String getTmpDir(Context context) {
		String baseCacheLocation = IOUtil.getBaseLocalLocation(context);
		String tmpDir = new StringBuilder(String.valueOf(baseCacheLocation)).append(TMP_CACHE_DIR_NAME).toString();
		return createFileDir(tmpDir);
	}
	
	/**
	 * Builds only a file name and no directory, e.g. "abc" gives "web_view_file_abc.html".
	 */
	public static String getWebFile(String fileName) {
		return WEB_FILE_NAME + fileName + ".html";
	}
	
	/**
	 * Returns the input path when the directory exists or is created, otherwise "". Callers that
	 * append a file name to "" end up with a bare relative name.
	 */
	private static String createFileDir(String dirPath) {
		boolean isDirExist = IOUtil.isDirExist(dirPath);
		if (!isDirExist) {
			boolean isMakeSucc = IOUtil.makeDirs(dirPath);
			if (!isMakeSucc) {
				dirPath = "";
			}
		}

		return dirPath;
	}
	
	/**
	 * The file name comes from HashCodeFileNameGenerator applied to the URL inside the image
	 * directory. A matching file is found only if it was stored under that same naming rule.
	 */
	public static boolean checkImgExists(Context context, String imageUrl) {
		String dirPath = getImgDir(context);
		String fileNameRule = new HashCodeFileNameGenerator().generate(imageUrl);
		return IOUtil.isFileExist(new StringBuilder(dirPath).append(fileNameRule).toString());
	}
}
