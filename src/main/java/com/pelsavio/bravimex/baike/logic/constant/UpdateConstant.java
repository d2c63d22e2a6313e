/*
 * Request and response keys for an app update check, plus key names for the update description,
 * the download URL and the latest version code.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface UpdateConstant extends CommonConstant 
{
	// request
	final static String REQ_MODEL= "model";
	
	// response
	final static String MODEL= "MODEL";
	final static String VERSION= "VERSION";
	final static String DESCRIPTION= "DESCRIPTION";
	/**
	 * These lower-case keys differ in casing from the upper-case response keys above, so look them
	 * up exactly as written.
	 */
	final static String UPDATE_DESC= "update_desc";
	final static String APK_URL= "apk_url";
	final static String LAST_VER_CODE= "last_ver_code";
	final static String RECEIVER_NAME= "UpgradeApp_";
}
