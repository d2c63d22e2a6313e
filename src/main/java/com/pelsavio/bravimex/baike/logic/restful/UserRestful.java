/*
 * Handles sign-in and a login log entry. createParams and createLogParams put the user id together
 * with either the password or the SEX value into a map, and login and send_sex send the two sets
 * to login.jsp and loginLog.jsp through getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class UserRestful extends BaseRestful {
	public static void login(Context context, AsyncHttpClient asyncHttpClient,
			RequestParams params, MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/login.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context, String userId,
			String password) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("password", password);

		// These builders use createNoUserParams, while every other request builder in this package
		// uses createUserParams.
		return createNoUserParams(context, reqMap);
	}

	public static void send_sex(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/loginLog.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createLogParams(Context context,
			String userId, String sex) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("SEX", sex);

		return createNoUserParams(context, reqMap);
	}
}
