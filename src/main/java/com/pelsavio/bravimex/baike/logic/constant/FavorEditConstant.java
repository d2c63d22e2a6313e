package com.pelsavio.bravimex.baike.logic.constant;

public interface FavorEditConstant extends CommonConstant 
{
	// request
	final static String DOCID= "docId"; // 文档ID
	/**
	 * Requests send lowercase "status"; the reply carries uppercase "STATUS".
	 */
	final static String REQ_STATUS= "status"; // 1：收藏，0：取消收藏
	
	// response
	final static String STATUS= "STATUS"; // 是否收藏 1：收藏，0：取消收藏 
}
