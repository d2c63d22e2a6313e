/*
 * Turns a document-detail JSON response into an ErrorModel when RESULTCODE fails, or otherwise
 * into a DetailInfoModel with scalar fields, an appendix list and a related-knowledge list. Empty
 * input returns null. So does any exception thrown while parsing, which is caught and only logged.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.ContentDetailConstant;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.logic.model.DetailInfoModel;
import com.pelsavio.bravimex.baike.logic.model.DetailRelKnowledgeModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentDetailParse implements ContentDetailConstant {
	/**
	 * 解析详情信息
	 * 
	 * */
	public static Object parse(String jsonStr) {
		Object obj = null;

		if (TextUtils.isEmpty(jsonStr)) {
			return obj;
		}

		try {
			JSONObject jObject = new JSONObject(jsonStr);

			// A missing RESULTCODE is treated as success.
			if (jObject.has("RESULTCODE") && jObject.optInt("RESULTCODE") != RESULT_SUCC) {
				ErrorModel e = new ErrorModel();
				e.setResult(false);
				e.setResultDesc(jObject.optString("RESULTDESC"));
				obj = e;
			} else {
				DetailInfoModel infoModel = new DetailInfoModel();

				// 标题
				String docTitle = jObject.optString("DOCTITLE");
				// The title is stored before the appendix loop because each appendix copies it
				// through getDocTitle as its subject; moving this below the loop would change what
				// each subject receives.
				infoModel.setDocTitle(docTitle);
				// 是否支持分享
				boolean isShare = jObject.optBoolean("ISSHARE");
				// optBoolean gives false and optInt gives 0 when a key is missing, so absent flags
				// and counts cannot be told apart from real false or zero values.
				infoModel.setShare(isShare);
				// 发布时间
				String docRealTime = jObject.optString("DOCRELTIME");
				infoModel.setDocRealTime(docRealTime);
				// 发布人
				String crUser = jObject.optString("CRUSER");
				infoModel.setCrUser(crUser);
				// 下载类型
				String downloadType = jObject.optString("DOWNLOADTYPE");
				infoModel.setDownloadType(downloadType);
				// 是否赞
				boolean isPraise = jObject.optBoolean("ISPRAISE");
				infoModel.setPraise(isPraise);
				// 是否收藏
				boolean isCollect = jObject.optBoolean("ISCOLLECT");
				infoModel.setCollect(isCollect);
				// 赞个数
				int praiseCount = jObject.optInt("PRAISECOUNT");
				infoModel.setPraiseCount(praiseCount);
				// 字数
				int docWordCount = jObject.optInt("DOCWORDSCOUNT");
				infoModel.setDocWordCount(docWordCount);

				// 内容
				String content = jObject.optString("CONTENT");
				infoModel.setContent(content);
				// 附录下载列表
				JSONArray appendixArr = jObject.optJSONArray("APPENDIXS");
				// When APPENDIXS is absent or not an array, the list setter is never called and
				// the model keeps whatever list it was built with.
				if (appendixArr != null) {
					List<DetailAppendIndexModel> list=new ArrayList<DetailAppendIndexModel>();
					int c = appendixArr.length();
					for (int i = 0; i < c; i++) {
						// An element that is not an object leaves appendixObj null and the next call
						// throws. That discards the whole result and the method returns null.
						JSONObject appendixObj = appendixArr.optJSONObject(i);
						DetailAppendIndexModel docModel = new DetailAppendIndexModel();
						// 附录ID
						String appId = appendixObj.optString("APPID");
						docModel.setAppId(appId);
						// 附录描述
						String appDesc = appendixObj.optString("APPDESC");
						docModel.setAppDesc(appDesc);
						// 附录下载地址
						String appUrl = appendixObj.optString("APPURL");
						docModel.setAppUrl(appUrl);
						// 附录文件大小
						String appFileSize = appendixObj.optString("APPFILESIZE");
						docModel.setAppFileSize(appFileSize);
						// 下载文件类型
						String appType = appendixObj.optString("DOWNLOADTYPE");
						docModel.setAppType(appType);
						// 主题
						docModel.setSubject(infoModel.getDocTitle());

						list.add(docModel);
					}
					// Reached only after every element has parsed, so a failing element never
					// leaves a partial list on the model.
					infoModel.setDetailAppendIndexList(list);
				}
				// 相关知识列表
				JSONArray relKnowledgeArr = jObject.optJSONArray("RELKNOWLEDGE");
				if (relKnowledgeArr != null) {
					List<DetailRelKnowledgeModel> list=new ArrayList<DetailRelKnowledgeModel>();
					int c = relKnowledgeArr.length();
					for (int i = 0; i < c; i++) {
						// Handled as in the appendix loop: a non-object element ends the whole
						// parse with null.
						JSONObject relKnowledgeObj = relKnowledgeArr.optJSONObject(i);
						DetailRelKnowledgeModel docModel = new DetailRelKnowledgeModel();
						// 文档ID
						String docId = relKnowledgeObj.optString("DOCID");
						docModel.setDocId(docId);
						// 文档标题
						String relDocTitle = relKnowledgeObj.optString("DOCTITLE");
						docModel.setDocTitle(relDocTitle);
						list.add(docModel);
					}
					// Like the appendix list, this is set only when RELKNOWLEDGE is an array.
					infoModel.setDetailRelKnowledgeList(list);
				}
				

				obj = infoModel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
}
