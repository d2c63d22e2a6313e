/*
 * Keys for fetching feedback messages: one request key that carries an update time, plus the
 * response fields of each message.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface FeedbackListConstant extends CommonConstant 
{
	// request
	final static String UPDATETIME= "updateTime";
	
	// response
	final static String MESSAGEID= "MESSAGEID"; // 消息ID
	final static String RECIPIENT= "RECIPIENT"; // 接收方ID
	final static String DOCCONTENT= "DOCCONTENT"; // 发送消息
	/**
	 * Same key string as the release-time key in ContentDetailConstant.
	 */
	final static String DOCRELTIME= "DOCRELTIME"; // 发送时间
	final static String ISSEND= "ISSEND"; // 是否已发送
}
