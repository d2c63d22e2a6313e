/*
 * Requests the channel navigation data. createParams builds a request that carries only the user
 * and device fields, and getChannel sends the given params to the navigation endpoint through
 * BaseRestful.getData, which reports the result through the handler.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.ChannelConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ChannelRestful extends BaseRestful implements ChannelConstant {
    public static void getChannel(Context context, AsyncHttpClient asyncHttpClient, RequestParams params, MyJsonHttpResponseHandler responseHandler) {
        String url = "https://km.example/ekp/KMSV65/academy/navigateInfo.jsp";
        getData(context, url, asyncHttpClient, params, responseHandler);
    }
    
    public static RequestParams createParams(Context context) {
        Map<String, String> reqMap = new HashMap<String, String>();
        return createUserParams(context, reqMap);
    }
}
