/*
 * Reports whether a feedback post succeeded. It returns Boolean.TRUE for a success RESULTCODE and
 * an ErrorModel for any other code. It returns null when the key is missing or the input is empty
 * or invalid.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.FeedbackPublishConsant;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import org.json.JSONObject;

public class FeedbackPublishParse implements FeedbackPublishConsant {

	/**
	 * 解析反馈发布结果
	 * 
	 * */
	public static Object parse(String jsonStr) {
		Object obj = null;

		if (TextUtils.isEmpty(jsonStr)) {
			return obj;
		}

		try {
			JSONObject jObject = new JSONObject(jsonStr);

			// No field other than RESULTCODE is read on success.
			if (jObject.has("RESULTCODE")) {
				if (jObject.optInt("RESULTCODE") != RESULT_SUCC) {
					ErrorModel e = new ErrorModel();
					e.setResult(false);
					e.setResultDesc(jObject.optString("RESULTDESC"));
					obj = e;
				} else {
		
					obj=true;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
}
