/*
 * Turns a content-list JSON response into an ErrorModel when RESULTCODE fails, or otherwise into a
 * ContentListInfoModel with paging counts, a banner list and a document list. Empty input or any
 * exception yields null, so one malformed banner or document discards the whole page.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.ContentListConstant;
import com.pelsavio.bravimex.baike.logic.model.ContentListBannerModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentListParse implements ContentListConstant {
	/**
	 * 解析列表信息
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
				ContentListInfoModel infoModel = new ContentListInfoModel();

				// Both counts default to 0 when their keys are missing.
				int countSize = jObject.optInt("COUNTSIZE");
				infoModel.setCountSize(countSize);
				int countPage = jObject.optInt("COUNTPAGE");
				infoModel.setCountPage(countPage);

				// 横幅列表
				JSONArray bannerjArr = jObject.optJSONArray("BANNERS");
				// Each list setter runs only when its key holds an array; otherwise the model
				// keeps its own default for that list.
				if (bannerjArr != null) {
					List<ContentListBannerModel> bannerList=new ArrayList<ContentListBannerModel>();
					int c = bannerjArr.length();
					for (int i = 0; i < c; i++) {
						// A non-object element makes optJSONObject return null and the following
						// optString throw, so the outer catch returns null for the whole response.
						JSONObject bannerObj = bannerjArr.optJSONObject(i);
						ContentListBannerModel docModel = new ContentListBannerModel();
						// 文档ID
						String docId = bannerObj.optString("DOCID", "");
						docModel.setDocId(docId);
						// 文档标题
						String docTitle = bannerObj.optString("DOCTITLE", "");
						docModel.setDocTitle(docTitle);
						// 文档类型
						String fileType = bannerObj
								.optString("FILETYPE", "");
						docModel.setFileType(fileType);
						// 图片
						String image = bannerObj
								.optString("IMAGE", "");
						docModel.setImage(image);

						bannerList.add(docModel);
					}
					infoModel.setBannerList(bannerList);
				}

				// 文档列表
				JSONArray docjArr = jObject.optJSONArray("DOCS");
				if (docjArr != null) {
					List<ContentListDocModel> docList=new ArrayList<ContentListDocModel>();
					int c = docjArr.length();
					for (int i = 0; i < c; i++) {
						JSONObject docObj = docjArr.optJSONObject(i);
						ContentListDocModel docModel = new ContentListDocModel();
						// 文档ID
						String docId = docObj.optString("DOCID");
						docModel.setDocId(docId);
						// 文档标题
						String docTitle = docObj.optString("DOCTITLE");
						docModel.setDocTitle(docTitle);
						// 批准时间
						String docRelTime = docObj.optString("DOCRELTIME");
						docModel.setDocRelTime(docRelTime);
						// 知识专员
						String crUser = docObj.optString("CRUSER");
						docModel.setCrUser(crUser);
						// 文档类型
						String fileType = docObj.optString("FILETYPE");
						docModel.setFileType(fileType);
						// 点击量
						int count = docObj.optInt("COUNT");
						docModel.setCount(count);
						// 下载类型
						String downloadType = docObj.optString("DOWNLOADTYPE");
						docModel.setDownloadType(downloadType);
						//图片
						String image = docObj.optString("IMAGE");
						docModel.setImage(image);
						
						docList.add(docModel);
					}
					infoModel.setDocList(docList);
				}
				// Reached only when both lists have parsed; the paging counts are set even when
				// both arrays are absent.
				obj = infoModel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
}
