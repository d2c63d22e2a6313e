/*
 * Requests a page of favorites, optionally filtered by channel ids. createParams merges the theme
 * and download-type filters into one comma-separated channelids value and flags whether any filter
 * is set. getListInfo then sends the params through BaseRestful.getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.FavorListConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavorListRestful extends BaseRestful implements FavorListConstant {
    public static void getListInfo(Context context, AsyncHttpClient asyncHttpClient, RequestParams params, MyJsonHttpResponseHandler responseHandler) {
        String url = "https://km.example/ekp/KMSV65/academy/collectListFilterChannels.jsp";
        getData(context, url, asyncHttpClient, params, responseHandler);
    }
    
    public static RequestParams createParams(Context context, int currPage, int pageSize, List<String> themes, List<String> downloadTypes) {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("pageSize", String.valueOf(pageSize));
        reqMap.put("currPage", String.valueOf(currPage));
        // isSecondSearch is "1" when at least one of the two lists has an entry; null and empty
        // lists both count as no filter.
        if((themes != null && !themes.isEmpty()) || (downloadTypes != null && !downloadTypes.isEmpty())) {
            reqMap.put("isSecondSearch", "1");
        } else {
            reqMap.put("isSecondSearch", "0");
        }
        // Themes come first, then download types, each in list order, and duplicates are kept.
        List<String> searchWordList = new ArrayList<String>();
        if(themes != null) {
            searchWordList.addAll(themes);
        }
        if(downloadTypes != null) {
            searchWordList.addAll(downloadTypes);
        }
        String searchWords = "";
        if(searchWordList != null && !searchWordList.isEmpty()) {
            int size = searchWordList.size();
            // Every element but the last is followed by a comma, so themes [a, b] and download
            // types [c] give "a,b,c".
            for(int i = 0; i < size; i++) {
                if(i != size - 1) {
                    searchWords += searchWordList.get(i) + ",";
                } else {
                    searchWords += searchWordList.get(i);
                }
            }
            // With no filter entries the channelids key is left out entirely rather than sent
            // empty.
            reqMap.put("channelids", searchWords);
        }
        return createUserParams(context, reqMap);
    }
}
