/*
 * Turns the JSON reply of the search-options request into a SearchModel holding history words,
 * theme channels and search-type channels. It returns an ErrorModel instead when RESULTCODE is
 * present and differs from RESULT_SUCC. The single static parse method returns null for empty text
 * or for any exception thrown while parsing. When isParseHistory is true, each history word is
 * also saved through ActiveAndroid inside one transaction, under the user id read from UserDBUtil,
 * so parsing writes to the database as a side effect.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.pelsavio.bravimex.baike.logic.constant.SearchHistoryConstant;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.BaseModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.SearchHistoryModel;
import com.pelsavio.bravimex.baike.logic.model.SearchModel;
import com.pelsavio.bravimex.baike.logic.model.SearchThemeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHistoryParse implements SearchHistoryConstant {
    
    public static Object parse(Context context, String jsonStr, boolean isParseHistory) {
        BaseModel model = null;
        if(TextUtils.isEmpty(jsonStr)) return null;
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            System.out.println("\u641c\u7d22\u5386\u53f2\uff1a" + jsonStr.toString());
            // A reply without RESULTCODE counts as success and goes to the data branch; only a
            // present code unequal to RESULT_SUCC yields the ErrorModel.
            if(jObject.has("RESULTCODE") && jObject.optInt("RESULTCODE") != RESULT_SUCC) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setResult(false);
                errorModel.setResultDesc(jObject.optString("RESULTDESC"));
                model = errorModel;
            } else {
                SearchModel searchModel = new SearchModel();
                //搜索历史记录
                JSONArray historyArr = jObject.optJSONArray("HISTORY");
                // History is parsed only when the caller asks for it and the HISTORY array exists;
                // otherwise the SearchModel's history list is never set, rather than set empty.
                if(isParseHistory && historyArr != null) {
                    List<SearchHistoryModel> searchHistoryList = new ArrayList<SearchHistoryModel>();
                    // All saves run in one transaction, and setTransactionSuccessful is reached
                    // only if every element saved. endTransaction in finally then commits or rolls
                    // back, so an exception mid-loop leaves none of this reply's rows stored and
                    // the outer catch returns null.
                    ActiveAndroid.beginTransaction();
                    try {
                        int len = historyArr.length();
                        for(int i = 0; i < len; i++) {
                            JSONObject obj = historyArr.optJSONObject(i);
                            SearchHistoryModel historyModel = new SearchHistoryModel();
                            historyModel.setSearchWord(obj.optString("SEARCHWORD"));
                            // Each saved record starts with count 0 and the current wall-clock
                            // time in milliseconds, so all rows from one reply get nearly equal
                            // timestamps.
                            historyModel.setCount(0);
                            UserDBUtil dbUtil = UserDBUtil.getInstance(context);
                            String userId = dbUtil.getUserId();
                            historyModel.setUserId(userId);
                            historyModel.setTime(System.currentTimeMillis());
                            searchHistoryList.add(historyModel);
                            historyModel.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                    searchModel.setSearchHistoryList(searchHistoryList);
                }
                
                //搜索主题
                JSONArray themeArr = jObject.optJSONArray("THEME");
                // THEME and SEARCHTYPE entries have the same CHNLID/CHNLNAME shape and both map to
                // SearchThemeModel; a missing array leaves that list unset on the SearchModel.
                if(themeArr != null) {
                    List<SearchThemeModel> searchThemeList = new ArrayList<SearchThemeModel>();
                    int len = themeArr.length();
                    for(int i = 0; i < len; i++) {
                        JSONObject obj = themeArr.optJSONObject(i);
                        SearchThemeModel categoryModel = new SearchThemeModel();
                        categoryModel.setChnlId(obj.optString("CHNLID"));
                        categoryModel.setChnlName(obj.optString("CHNLNAME"));
                        searchThemeList.add(categoryModel);
                    }
                    searchModel.setSearchThemeList(searchThemeList);
                }
                
                JSONArray searchTypeArr = jObject.optJSONArray("SEARCHTYPE");
                if(searchTypeArr != null) {
                    List<SearchThemeModel> searchTypeList = new ArrayList<SearchThemeModel>();
                    int len = searchTypeArr.length();
                    for(int i = 0; i < len; i++) {
                        JSONObject obj = searchTypeArr.optJSONObject(i);
                        SearchThemeModel categoryModel = new SearchThemeModel();
                        categoryModel.setChnlId(obj.optString("CHNLID"));
                        categoryModel.setChnlName(obj.optString("CHNLNAME"));
                        searchTypeList.add(categoryModel);
                    }
                    searchModel.setSearchTypeList(searchTypeList);
                }
                model = searchModel;
            }
        } catch (Exception e) {
            // Any failure, including a non-object element for which optJSONObject returns null,
            // discards the partly built model and returns null.
            e.printStackTrace();
            model = null;
        }
        return model;
    }
}
