/*
 * Request and response keys for the detail of a single document, including its praise, favourite
 * and share flags, its content, its attachments and related items.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface ContentDetailConstant extends CommonConstant 
{
	// request
	final static String REQ_DOCID= "docId"; // 文档ID
	
	// response
	final static String DOCID= "DOCID"; // 文档ID
	/**
	 * Response keys are upper case while the request key is camel case; string map lookups are
	 * case-sensitive, so the exact casing matters.
	 */
	final static String DOCTITLE= "DOCTITLE"; // 文档标题
	final static String DOCRELTIME= "DOCRELTIME"; // 文档发布时间
	final static String DOCWORDSCOUNT= "DOCWORDSCOUNT"; // 文档字符数量
	final static String DOWNLOADTYPE= "DOWNLOADTYPE"; // 附件类型
	final static String CRUSER= "CRUSER"; // 文档作者
	
	final static String ISPRAISE= "ISPRAISE"; // 是否点赞 false:否，true:是
	final static String PRAISECOUNT= "PRAISECOUNT"; // 文档点赞数
	final static String ISCOLLECT= "ISCOLLECT"; // 是否收藏
	final static String ISSHARE= "ISSHARE"; // 是否允许分享
	
	final static String CONTENT= "CONTENT"; // 内容
	final static String APPENDIXS= "APPENDIXS"; // 附件
	
	final static String RELKNOWLEDGE= "RELKNOWLEDGE"; // 相关知识
	
	final static String APPID= "APPID";
	/**
	 * Holds the same string as DOWNLOADTYPE, so both names read the same field.
	 */
	final static String APPTYPE= "DOWNLOADTYPE";
	final static String APPFILESIZE= "APPFILESIZE";
	final static String APPDESC= "APPDESC";
	final static String APPURL= "APPURL";
	final static String LINKURL= "LINKURL";
}
