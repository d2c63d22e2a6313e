package com.pelsavio.bravimex.baike.logic.constant;

public interface UserConstant extends CommonConstant 
{
	// request
	final static String PASSWORD= "password";
	
	// response
	final static String USER_INFO= "USERINFO"; // 用户信息
	final static String USER_NAME= "USERNAME"; // 用户名称
	/**
	 * This hides CommonConstant.SEX with "SEX"; its values match SEX_M and SEX_W.
	 */
	final static String SEX= "SEX"; // 性别 01 男 00 女
	final static String IS_COUPLES= "ISCOUPLES"; // 是否是伴侣  true／false
}
