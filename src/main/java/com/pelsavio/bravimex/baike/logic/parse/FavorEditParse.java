/*
 * Reads the favourite status string from a JSON response, or returns an ErrorModel when RESULTCODE
 * fails. Without a RESULTCODE key, or on empty or invalid input, it returns null.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.FavorEditConstant;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import org.json.JSONObject;

public class FavorEditParse implements FavorEditConstant {

	/**
	 * 解析数据
	 * 
	 * */
	public static Object parse(String jsonStr) {
		Object obj = null;

		if (TextUtils.isEmpty(jsonStr)) {
			return obj;
		}

		try {
			JSONObject jObject = new JSONObject(jsonStr);

			if (jObject.has("RESULTCODE")) {
				if (jObject.optInt("RESULTCODE") != RESULT_SUCC) {
					ErrorModel e = new ErrorModel();
					e.setResult(false);
					e.setResultDesc(jObject.optString("RESULTDESC"));
					obj = e;
				} else {
					// 收藏状态
					String status = jObject.optString("STATUS");
					// optString gives an empty string when STATUS is missing.
					obj = status;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

}
