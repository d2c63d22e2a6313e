/*
 * Decides whether an attachment must be downloaded by turning a download status code and the
 * presence of its local file into one of three DownloadStatus values, reported through a
 * DownloadCallback. The local path is StorageHelper's attachment directory followed by the desc
 * argument. The class also adds and reads the appId query parameter on download URLs and
 * percent-encodes URL path segments.
 */
package com.pelsavio.bravimex.baike.logic.helper;

import android.content.Context;
import android.net.Uri;

import com.calneren.android.utils.file.IOUtil;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DownloadHelper {
	
	public static final String KEY_APPID = "appId";
	
	/**
	 * A finished status with the file on disk reports FILE_EXIST. Any of the four active statuses
	 * reports DOWNLOAD_ING, but only when a callback is given. Every other case reaches
	 * NEED_DOWNLOAD and the delete below, including a finished status with no file and any status
	 * with a null callback.
	 */
	public static void checkDownload(Context context, int status, String url, String appId, String desc, DownloadCallback downloadCallback) {
		String filePath = getDownloadFilePath(context, url, appId, desc);
		if(status == CommonConstant.DOWNLOAD_FINISH) {
			if(IOUtil.isFileExist(filePath) && downloadCallback != null) {
				downloadCallback.callback(DownloadStatus.FILE_EXIST);
				return;
			}
		}else if((status == CommonConstant.DOWNLOAD_ING
				|| status == CommonConstant.DOWNLOAD_PAUSE
				|| status == CommonConstant.DOWNLOAD_WAIT
				|| status == CommonConstant.DOWNLOAD_FAIL) && downloadCallback != null) {
			downloadCallback.callback(DownloadStatus.DOWNLOAD_ING);
			return;
		}
		
		if(downloadCallback != null) {
			downloadCallback.callback(DownloadStatus.NEED_DOWNLOAD);
		}
		// Clears whatever sits at the path before a new download; a missing file just makes
		// deleteFile return false.
		deleteFile(filePath);
	}
	
	/**
	 * Returns false when the file does not exist or cannot be deleted, and also when any exception
	 * is thrown, since it is swallowed.
	 */
	public static boolean deleteFile(String path) {
		boolean result = false;
		try {
			File file = new File(path);
			result = file.delete();
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 通过url获取appId
	 * 
	 * @param url
	 * @return
	 */
	public static String getAppIdByUrl(String url) {
		// Returns null when the query has no appId parameter, and the empty string only if parsing
		// throws.
		String appId = "";
		try {
			Uri uri = Uri.parse(url);
			appId = uri.getQueryParameter(KEY_APPID);
		} catch (Exception e) {
		}

		return appId;
	}
	
	/**
	 * 构建下载URL
	 * 
	 * @param url
	 * @param appId
	 * @return
	 */
	public static String createDownloadUrl(String url, String appId) {
		try {
			if(url.contains("?")) {
				url = url.replace("??", "?");
				url += "&" + KEY_APPID + "=" + appId;
			}else {
				url += "?" + KEY_APPID + "=" + appId;
			}
		} catch (Exception e) {
		}
		
		return url;
	}
	
	private static String getDownloadFileName(String url, String appId, String desc) {
		return desc;
	}
	
	/**
	 * The attachment directory ends with a separator, so the name is appended directly. If that
	 * directory cannot be created it comes back as "", and the result is the bare desc.
	 */
	public static String getDownloadFilePath(Context context, String url, String appId, String desc) {
		return new StringBuilder(StorageHelper.getAttachmentDir(context))
				.append(getDownloadFileName(url, appId, desc)).toString();
	}
	
	public enum DownloadStatus {
		FILE_EXIST, DOWNLOAD_ING, NEED_DOWNLOAD
	}
	
	public interface DownloadCallback {
		public void callback(DownloadStatus status);
	}
	
	public static String encodeGB(String string) {  
	    	String[] split = string.split("/");
	    	  
	    	for(int i =1;i<split.length;i++){
	    		try {
					split[i] = URLEncoder.encode(split[i], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}  
	    		split[0] =split[0]+"/"+split[i]; 	   
	    	} 
	    	split[0] = split[0].replaceAll("\\+", "%20"); 
	    	
	    	return split[0];  
	   
	}
}
