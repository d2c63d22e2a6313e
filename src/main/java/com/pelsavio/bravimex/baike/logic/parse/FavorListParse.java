/*
 * Turns a favourites-list JSON response into an ErrorModel when RESULTCODE fails, or otherwise
 * into a ContentListInfoModel with paging counts and a document list. Each document is read in its
 * own try block, so bad entries are dropped one by one instead of failing the whole page.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.FavorListConstant;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorListParse implements FavorListConstant {

	/**
	 * 解析收藏列表
	 * 
	 * */
	public static Object parse(String jsonStr) {
		Object obj = null;

		if (TextUtils.isEmpty(jsonStr)) {
			return obj;
		}

		try {
			JSONObject jObject = new JSONObject(jsonStr);

			// A missing RESULTCODE counts as success.
			if (jObject.has("RESULTCODE") && jObject.optInt("RESULTCODE") != RESULT_SUCC) {
				ErrorModel e = new ErrorModel();
				e.setResult(false);
				e.setResultDesc(jObject.optString("RESULTDESC"));
				obj = e;
			} else {
				ContentListInfoModel infoModel = new ContentListInfoModel();

				// Counts default to 0 when absent and are taken as sent, not recomputed from the
				// entries kept.
				int countSize = jObject.optInt("COUNTSIZE");
				infoModel.setCountSize(countSize);
				int countPage = jObject.optInt("COUNTPAGE");
				infoModel.setCountPage(countPage);

				// 文档列表
				JSONArray docjArr = jObject.optJSONArray("DOCS");
				if(docjArr!=null){
					List<ContentListDocModel> docList=new ArrayList<ContentListDocModel>();
					if (docjArr != null) {
						int c = docjArr.length();
						for (int i = 0; i < c; i++) {
							try {
								// A non-object element yields null here and throws below, and the
								// catch skips only that entry; for example, three elements whose
								// middle one is a string give a two-entry list.
								JSONObject docObj = docjArr.optJSONObject(i);
								ContentListDocModel docModel = new ContentListDocModel();
								// 文档ID
								String docId = docObj.optString("DOCID", "");
								docModel.setDocId(docId);
								// 文档标题
								String docTitle = docObj.optString("DOCTITLE", "");
								docModel.setDocTitle(docTitle);
								// 批准时间
								String docRelTime = docObj.optString("DOCRELTIME", "");
								docModel.setDocRelTime(docRelTime);
								// 知识专员
								String crUser = docObj.optString("CRUSER", "");
								docModel.setCrUser(crUser);
								// 下载类型
								String downloadType = docObj
										.optString("DOWNLOADTYPE", "");
								docModel.setDownloadType(downloadType);
								//图片
								String image = docObj.optString("IMAGE", "");
								docModel.setImage(image);
								
								docList.add(docModel);
							} catch (Exception e) {
								// 跳过无法解析的条目
							}
						}
						// Set only when DOCS is an array; otherwise the model keeps its default
						// list.
						infoModel.setDocList(docList);
					}
				}
				
				obj = infoModel;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
}
