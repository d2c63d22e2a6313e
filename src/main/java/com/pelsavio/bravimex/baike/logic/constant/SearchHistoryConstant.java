package com.pelsavio.bravimex.baike.logic.constant;

public interface SearchHistoryConstant extends CommonConstant 
{
	// response
	final static String SEARCHWORD= "SEARCHWORD"; // 查询关键字
	final static String CHNLNAME= "CHNLNAME"; // 频道名称
	/**
	 * The home-page value "00" equals CommonConstant.ALL_CHANNEL; CHNLNAME equals
	 * ChannelConstant.CHNL_NAME.
	 */
	final static String CHNLID= "CHNLID"; // 查询频道 确定首页(00) 
	final static String THEME= "THEME"; // 主题/类型
	final static String SEARCHTYPE= "SEARCHTYPE"; // 搜索类型
	final static String HISTORY= "HISTORY"; // 搜索历史 属于频道首页
}
