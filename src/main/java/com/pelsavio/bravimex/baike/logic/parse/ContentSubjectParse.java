/*
 * Parses a subject document list that arrives as a bare JSON array and returns a List of
 * ContentListDocModel. When the text is instead an object with a failing RESULTCODE, it returns an
 * ErrorModel. The array branch runs only inside the catch, that is, only when the text cannot be
 * parsed as a JSON object.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.ContentListConstant;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题列表《》内容列表
 * */
public class ContentSubjectParse implements ContentListConstant {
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

			// Only a failing code returns here; any other JSON object falls through and the method
			// returns null.
			if (jObject.has("RESULTCODE")) {
				if (jObject.optInt("RESULTCODE") != RESULT_SUCC) {
					ErrorModel e = new ErrorModel();
					e.setResult(false);
					e.setResultDesc(jObject.optString("RESULTDESC"));
					obj = e;
					return obj;
				}
			}
		} catch (Exception e) {
			// 不是JSON对象时按数组解析
			try {
				JSONArray arr = new JSONArray(jsonStr);
				List<ContentListDocModel> docList = new ArrayList<ContentListDocModel>();
				if (arr != null) {
					int c = arr.length();
					for (int i = 0; i < c; i++) {
						// A non-object element throws on the next line and the inner catch leaves
						// obj null, so one bad entry discards the whole list.
						JSONObject docObj = arr.optJSONObject(i);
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
						// 下载类型
						String downloadType = docObj
								.optString("DOWNLOADTYPE", "");
						docModel.setDownloadType(downloadType);
						// 图片
						String image = docObj.optString("IMAGE", "");
						docModel.setImage(image);

						docList.add(docModel);
					}
					obj = docList;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return obj;
	}
}
