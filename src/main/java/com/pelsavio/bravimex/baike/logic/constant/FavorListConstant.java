/*
 * Request keys for listing favourites, on top of the inherited content-list keys.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface FavorListConstant extends ContentListConstant 
{
	// request
	final static String SEARCHWORD= "channelids"; // 搜索关键字
	final static String ISSECONDSEARCH= "isSecondSearch"; // 是否在结果中搜索
	/**
	 * Redeclares the inherited PAGE_SIZE with the same string value.
	 */
	final static String PAGE_SIZE= "pageSize"; // 试题列表页数
	final static String CURR_PAGE= "currPage"; // 当前页数
}
