/*
 * Parses a feedback message array into FeedbackModel objects, tags each with the current user id,
 * and saves each through ActiveAndroid inside one transaction before returning the list. A JSON
 * object with a failing RESULTCODE yields an ErrorModel instead. The array branch runs only when
 * the text is not a JSON object.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.pelsavio.bravimex.baike.logic.constant.FeedbackListConstant;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListParse implements FeedbackListConstant {
	/**
	 * 解析列表信息
	 * 
	 * */
	public static Object parse(Context context, String jsonStr) {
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
					return obj;
				}
			}
		} catch (Exception e) {
			// 不是JSON对象时按数组解析
			boolean inTransaction = false;
			try {
				JSONArray arr = new JSONArray(jsonStr);
				List<FeedbackModel> docList = new ArrayList<FeedbackModel>();
				if (arr != null) {
					// 加入事务管理
					ActiveAndroid.beginTransaction();
					// The flag lets the finally block end the transaction only after
					// beginTransaction has run, so a failed array parse never calls
					// endTransaction.
					inTransaction = true;
					
					int c = arr.length();
					for (int i = 0; i < c; i++) {
						// Per-entry failures, including a null element or a failing save, are
						// caught here, so the loop continues and the transaction can still be
						// marked successful.
						try {
							JSONObject docObj = arr.optJSONObject(i);
							FeedbackModel docModel = new FeedbackModel();
							// 消息id
							String msgId = docObj.optString("MESSAGEID");
							docModel.setMessageId(msgId);
							// 消息文本
							String docContent = docObj.optString("DOCCONTENT");
							docModel.setDocContent(docContent);
							// 是否发送成功
							boolean isSend = docObj.optBoolean("ISSEND");
							if (isSend) {
								docModel.setIsSend(1);
							} else {
								docModel.setIsSend(0);
							}
							// 消息接收方
							String recipient = docObj.optString("RECIPIENT");
							docModel.setRecipient(recipient);
							// 发送时间
							String docRelTime = docObj.optString("DOCRELTIME", "");
							docModel.setDocRelTime(docRelTime);

							// 添加用户id
							String userId = UserDBUtil.getInstance(context)
									.getUserId();
							docModel.setUserId(userId);

							docList.add(docModel);
							docModel.save();
						} catch (Exception e1) {
							// 跳过无法解析的条目
						}
					}
					// Once this marks the transaction successful, endTransaction in the finally
					// block commits the saved rows.
					ActiveAndroid.setTransactionSuccessful();
					obj = docList;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (inTransaction) {
					ActiveAndroid.endTransaction();
				}
			}
		}

		return obj;
	}
}
