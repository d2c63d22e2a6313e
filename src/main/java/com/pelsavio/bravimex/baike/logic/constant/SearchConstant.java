package com.pelsavio.bravimex.baike.logic.constant;

public interface SearchConstant extends ContentListConstant 
{
	// request
	final static String KEYWORDS= "keywords"; // 搜索关键字
	final static String ISSECONDSEARCH= "isSecondSearch"; // 是否在结果中搜索
	/**
	 * "00" matches CommonConstant.ALL_CHANNEL; PAGE_SIZE below again hides the int count of 20.
	 */
	final static String THEME= "theme"; // 主题/类型 模块下的全部是“00”
	final static String DOWNLOADTYPE= "downloadType"; // 文档类型 全部是“00”
	final static String PAGE_SIZE= "pageSize"; // 试题列表页数
	final static String CURR_PAGE= "currPage"; // 当前页数
}
