/*
 * Maps a JSON response to a Boolean when RESULTCODE succeeds, or to an ErrorModel otherwise.
 * Without a RESULTCODE key, or on empty or invalid input, it returns null.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.NavConstant;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import org.json.JSONObject;

public class NavParse implements NavConstant {

	/**
	 * 解析信息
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
					// 结果状态
					boolean status = jObject.optBoolean("RESULTDESC");
					// optBoolean yields false when RESULTDESC is missing or cannot be read as a
					// boolean.
					obj = status;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

}
