/*
 * Request keys for an attachment and its document; no shared constants are inherited here.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface ShareDownloadConstant
{
	// request
	final static String APPID= "appID";// 文档附件ID
	final static String DOCID= "docID"; // 文档ID
}
