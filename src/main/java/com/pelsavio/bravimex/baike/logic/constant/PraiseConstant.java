/*
 * Request and response keys for changing a document's read or praise status.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface PraiseConstant extends CommonConstant 
{
	// request
	final static String DOCID= "docId"; // 文档ID
	final static String REQ_STATUS= "status"; // 1：已阅，0：取消已阅，2：点赞，0：取消点赞
	
	// response
	final static String STATUS= "STATUS"; // 是否点赞
}
