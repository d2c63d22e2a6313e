/*
 * Requests feedback history changed since a given time. createParams sends updateTime with the
 * user and device fields, and getListInfo sends them through BaseRestful.getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.FeedbackListConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class FeedbackListRestful extends BaseRestful implements FeedbackListConstant {
    public static void getListInfo(Context context, AsyncHttpClient asyncHttpClient, RequestParams params, MyJsonHttpResponseHandler responseHandler) {
        String url = "https://km.example/ekp/KMSV65/academy/historyInfo.jsp";
        getData(context, url, asyncHttpClient, params, responseHandler);
    }
    
    public static RequestParams createParams(Context context, String updateTime) {
        Map<String, String> reqMap = new HashMap<String, String>();
        // A null or empty updateTime is replaced by the Unix-epoch start in year-month-day
        // hour:minute:second form, so the server always receives a timestamp in that format.
        if(TextUtils.isEmpty(updateTime)) {
            reqMap.put("updateTime", "1970-01-01 00:00:00");
        } else {
            reqMap.put("updateTime", updateTime);
        }
        return createUserParams(context, reqMap);
    }
}
