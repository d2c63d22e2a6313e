/*
 * Runs a paged keyword search: createParams turns keywords, page number, page size and the
 * optional theme and download-type filters into string fields, marks whether any filter is
 * present, and passes the map through createUserParams. getListInfo then sends those params to
 * search.jsp via getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.SearchConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRestful extends BaseRestful implements SearchConstant {
	public static void getListInfo(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/search.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context, String keywords,
			int currPage, int pageSize, List<String> themes,
			List<String> downloadTypes) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("pageSize", String.valueOf(pageSize));
		reqMap.put("currPage", String.valueOf(currPage));
		reqMap.put("keywords", keywords);

		// 判断是否是二次搜索
		boolean isSecondSearch = true;
		// A search counts as second only when at least one filter list is non-empty, and null is
		// treated like empty, so two null lists give isSecondSearch "0".
		if ((themes == null || themes.isEmpty())
				&& (downloadTypes == null || downloadTypes.isEmpty()))
			isSecondSearch = false;
		if (isSecondSearch)
			reqMap.put("isSecondSearch", "1");
		else
			reqMap.put("isSecondSearch", "0");

		// Themes are joined with commas and no trailing comma, so [a, b, c] becomes "a,b,c", and
		// with no themes the theme key is left out.
		if (themes != null && !themes.isEmpty()) {
			String themeStrs = "";
			for (int i = 0, count = themes.size(); i < count; i++) {
				if (i == count - 1)
					themeStrs += themes.get(i);
				else
					themeStrs += (themes.get(i) + ",");
			}
			reqMap.put("theme", themeStrs);
		}
		// Download types are joined the same way under downloadType and are left out when the list
		// is null or empty.
		if (downloadTypes != null && !downloadTypes.isEmpty()) {
			String downloadTypeStrs = "";
			for (int i = 0, count = downloadTypes.size(); i < count; i++) {
				if (i == count - 1)
					downloadTypeStrs += downloadTypes.get(i);
				else
					downloadTypeStrs += (downloadTypes.get(i) + ",");
				reqMap.put("downloadType", downloadTypeStrs);
			}
		}
		return createUserParams(context, reqMap);
	}
}
