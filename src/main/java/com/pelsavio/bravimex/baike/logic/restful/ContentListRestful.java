/*
 * Fetches one page of a class's content list. createParams carries classId, page number and page
 * size plus the user and device fields, and getListInfo sends them to the content-list endpoint
 * through BaseRestful.getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.ContentListConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ContentListRestful extends BaseRestful implements ContentListConstant {
    public static void getListInfo(Context context, AsyncHttpClient asyncHttpClient, RequestParams params, MyJsonHttpResponseHandler responseHandler) {
        String url = "https://km.example/ekp/KMSV65/academy/contentList.jsp";
        getData(context, url, asyncHttpClient, params, responseHandler);
    }
    
    public static RequestParams createParams(Context context, String classId, int currPage, int pageSize) {
        Map<String, String> reqMap = new HashMap<String, String>();
        // String.valueOf turns a null classId into the text "null" rather than omitting the key;
        // page values go out as decimal strings such as "2" and "20".
        reqMap.put("classId", String.valueOf(classId));
        reqMap.put("pageSize", String.valueOf(pageSize));
        reqMap.put("currPage", String.valueOf(currPage));
        return createUserParams(context, reqMap);
    }
}
