/*
 * Turns a channel-list JSON response into either an ErrorModel or a ChannelInfoModel that holds an
 * ordered and an unordered list of ChannelModel, and builds the reverse JSON from two such lists.
 * parse returns null on empty input or on any exception, so callers must tell null, ErrorModel and
 * ChannelInfoModel apart with instanceof. createJsonStr writes the same CHNLID and CHNLNAME keys
 * under ORDER and UNORDER that parse reads, so its output can be passed back into parse.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.ChannelConstant;
import com.pelsavio.bravimex.baike.logic.model.ChannelInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParse implements ChannelConstant {

	/**
	 * 解析频道信息
	 * 
	 * @param isNavManage
	 *            是否是频道管理界面(排除全部信息条目)
	 * */
	public static Object parse(Context context, boolean isNavManage,
			String jsonStr) {
		Object obj = null;

		if (TextUtils.isEmpty(jsonStr)) {
			return obj;
		}

		try {
			JSONObject jObject = new JSONObject(jsonStr);

			// A missing RESULTCODE counts as success, so a payload with only ORDER and UNORDER
			// still parses.
			if (jObject.has("RESULTCODE") && jObject.optInt("RESULTCODE") != RESULT_SUCC) {
				ErrorModel e = new ErrorModel();
				e.setResult(false);
				e.setResultDesc(jObject.optString("RESULTDESC"));
				obj = e;
			} else {
				ChannelInfoModel channelInfoModel = new ChannelInfoModel();

				// 已排序的频道列表
				List<ChannelModel> orderChannelList = new LinkedList<ChannelModel>();
				// 如果不是频道管理界面
				if (!isNavManage) {
					// 添加全部频道条目
					ChannelModel all = new ChannelModel();
					// Unless isNavManage is set, a synthetic all-channels entry is placed first;
					// for example, an ORDER array of two channels yields a list of three, with
					// this entry at index 0.
					all.setId(ALL_CHANNEL);
					all.setOrder(true);
					all.setText(context.getString(R.string.channel_all));
					orderChannelList.add(all);
				}

				JSONArray orderjArr = jObject.optJSONArray("ORDER");
				if (orderjArr != null) {
					int c = orderjArr.length();
					for (int i = 0; i < c; i++) {
						// optJSONObject gives null for an element that is not an object, and the
						// next line then throws; the outer catch drops the whole result and parse
						// returns null.
						JSONObject channelObj = orderjArr.optJSONObject(i);
						ChannelModel channelModel = new ChannelModel();
						String id = channelObj.optString("CHNLID", "");
						channelModel.setId(id);
						channelModel.setText(channelObj.optString("CHNLNAME", ""));
						channelModel.setOrder(true);
						orderChannelList.add(channelModel);
					}
				}
				// Set even when ORDER is absent, so the list is never null; it then holds only the
				// all-channels entry, or nothing.
				channelInfoModel.setOrderChannelList(orderChannelList);

				// 未排序的频道列表
				JSONArray unOrderjArr = jObject.optJSONArray("UNORDER");
				List<ChannelModel> unOrderChannelList = new LinkedList<ChannelModel>();
				if (unOrderjArr != null) {
					int c = unOrderjArr.length();
					for (int i = 0; i < c; i++) {
						JSONObject channelObj = unOrderjArr.optJSONObject(i);
						ChannelModel channelModel = new ChannelModel();
						String id = channelObj.optString("CHNLID", "");
						channelModel.setId(id);
						channelModel.setOrder(false);
						channelModel.setText(channelObj.optString("CHNLNAME", ""));
						unOrderChannelList.add(channelModel);
					}
				}
				channelInfoModel.setUnOrderChannelList(unOrderChannelList);
				obj = channelInfoModel;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Serialises the two lists in list order under ORDER and UNORDER; a null list becomes an empty
	 * array, so both keys are always present. An all-channels entry that parse prepended is
	 * written like any other channel if it is still in the list.
	 */
	public static String createJsonStr(List<ChannelModel> orderChannelList,
			List<ChannelModel> unorderChannelList) {
		JSONObject jObject = new JSONObject();
		try {
			JSONArray orderArr = new JSONArray();
			if (orderChannelList != null) {
				int c = orderChannelList.size();
				for (int i = 0; i < c; i++) {
					JSONObject object = new JSONObject();
					ChannelModel model = orderChannelList.get(i);
					// In org.json, putting a null value removes the key, so a model with a null id
					// produces an object without CHNLID.
					object.put("CHNLID", model.getId());
					object.put("CHNLNAME", model.getText());
					orderArr.put(object);
				}
			}
			jObject.put("ORDER", orderArr);

			JSONArray unOrderArr = new JSONArray();
			if (unorderChannelList != null) {
				int c = unorderChannelList.size();
				for (int i = 0; i < c; i++) {
					JSONObject object = new JSONObject();
					ChannelModel model = unorderChannelList.get(i);
					object.put("CHNLID", model.getId());
					object.put("CHNLNAME", model.getText());
					unOrderArr.put(object);
				}
			}
			jObject.put("UNORDER", unOrderArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}
}
