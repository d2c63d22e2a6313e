/*
 * Keeps per-user cached strings (channel layout, search history and favorites) in shared
 * preferences, each under a key made of the current user id from UserDBUtil followed by a fixed
 * suffix. updateChannelInfo parses two channel JSON strings with ChannelParse and merges them.
 * Entries found in both are updated from the second string, and entries found only in the second
 * are appended. Entries missing from the second are dropped, and the result is split by isOrder
 * and written back through setChannelInfo. The setters skip empty input, so a stored value is
 * never replaced by an empty one.
 */
package com.pelsavio.bravimex.baike.logic.db;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.model.ChannelInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.logic.parse.ChannelParse;
import com.calneren.android.utils.db.SharePrefHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CacheDBUtil {

    private Context context;
    private static final String CHANNEL_INFO = "channel_info";
    private static final String SEARCH_HISTORY_INFO = "search_history_info";
    private static final String FAVOR_DB_INFO = "favor_db_info";

    /**
     * Shared instance, created by the first getInstance call; later calls return it whatever
     * Context they pass.
     */
    private static CacheDBUtil cacheDBUtil;

    public CacheDBUtil(Context context) {
        this.context = context;
    }

    public static CacheDBUtil getInstance(Context context) {
        if (cacheDBUtil == null) {
            cacheDBUtil = new CacheDBUtil(context);
        }
        return cacheDBUtil;
    }

    /**
     * Worked example: the first string holds ids A, B, C and the second holds B, D. B's stored
     * model is updated from the new B, and D is appended, giving A, B, C, D. The removal pass then
     * drops A and C, leaving B, D. Kept entries stay in their old order and new ones go at the
     * end. If the second string parses to nothing, every entry is removed and both saved lists are
     * empty.
     */
    public void updateChannelInfo(String visiableChannelInfo, String backgroudChannelInfo) {
        // 读取老版的栏目信息
        List<ChannelModel> localChannelList = new LinkedList<ChannelModel>();
        // If parsing yields null or some other type, the old list stays empty, so every entry from
        // the second string is treated as new.
        Object localObject = ChannelParse.parse(context, true, visiableChannelInfo);
        if (localObject != null && localObject instanceof ChannelInfoModel) {
            ChannelInfoModel channelInfoModel = (ChannelInfoModel) localObject;
            // 有序栏目列表
            List<ChannelModel> localOrderChannelList = channelInfoModel.getOrderChannelList();
            localChannelList.addAll(localOrderChannelList);
            // 无序栏目列表
            List<ChannelModel> localUnOrderChannelList = channelInfoModel.getUnOrderChannelList();
            localChannelList.addAll(localUnOrderChannelList);
        }
        // 读取新的栏目信息
        List<ChannelModel> netChannelList = new LinkedList<ChannelModel>();
        Object netObject = ChannelParse.parse(context, true, backgroudChannelInfo);
        if (netObject != null && netObject instanceof ChannelInfoModel) {
            ChannelInfoModel channelInfoModel = (ChannelInfoModel) netObject;
            // 有序栏目列表
            List<ChannelModel> netOrderChannelList = channelInfoModel.getOrderChannelList();
            netChannelList.addAll(netOrderChannelList);
            // 无序栏目列表
            List<ChannelModel> netUnOrderChannelList = channelInfoModel.getUnOrderChannelList();
            netChannelList.addAll(netUnOrderChannelList);
        }
        // 把老版数据转成map
        Map<String, ChannelModel> localChannelMap = convertMap(localChannelList);
        // 更新数据
        int size = netChannelList.size();
        for (int i = 0; i < size; i++) {
            ChannelModel netChannelModel = netChannelList.get(i);
            if (localChannelMap.containsKey(netChannelModel.getId())) {
                // The old model is changed in place, so it keeps its position in localChannelList;
                // the map and the list hold the same object.
                localChannelMap.get(netChannelModel.getId()).convertModel(netChannelModel);
            } else {
                localChannelList.add(netChannelModel);
            }
        }
        // 移除废弃了的栏目
        Map<String, ChannelModel> netChannelMap = convertMap(netChannelList);
        // The bound re-reads size() because entries are removed during the loop. The i-- makes the
        // entry that shifts into slot i get checked on the next pass.
        for (int i = 0; i < localChannelList.size(); i++) {
            ChannelModel localChannelModel = localChannelList.get(i);
            if (!netChannelMap.containsKey(localChannelModel.getId())) {
                localChannelList.remove(localChannelModel);
                i--;
            }
        }
        // 分为有序与无序两类
        List<ChannelModel> newOrderChannelList = new LinkedList<ChannelModel>();
        List<ChannelModel> newUnOrderChannelList = new LinkedList<ChannelModel>();
        size = localChannelList.size();
        // Each group keeps the relative order from the merged list.
        for (int i = 0; i < size; i++) {
            ChannelModel channelModel = localChannelList.get(i);
            if (channelModel.isOrder()) {
                newOrderChannelList.add(channelModel);
            } else {
                newUnOrderChannelList.add(channelModel);
            }
        }
        // 重新合并栏目
        String newJsonStr = ChannelParse.createJsonStr(newOrderChannelList, newUnOrderChannelList);
        setChannelInfo(newJsonStr);
    }

    /**
     * A null list gives an empty map, so the lookups in updateChannelInfo then find nothing.
     */
    private Map<String, ChannelModel> convertMap(List<ChannelModel> channelList) {
        Map<String, ChannelModel> map = new HashMap<String, ChannelModel>();
        if (channelList != null) {
            int size = channelList.size();
            for (int i = 0; i < size; i++) {
                map.put(channelList.get(i).getId(), channelList.get(i));
            }
        }
        return map;
    }

    /**
     * 保存栏目页面设置信息
     *
     * @param jsonStr
     */
    public void setChannelInfo(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            // When no user is stored the id is empty, so the bare suffix becomes the key.
            String userId = UserDBUtil.getInstance(context).getUserId();
            SharePrefHelper.getInstance(context).setPref(userId + CHANNEL_INFO, jsonStr);
        }
    }

    /**
     * 获取栏目页面设置信息
     *
     * @return
     */
    public String getChannelInfo() {
        String userId = UserDBUtil.getInstance(context).getUserId();
        // Returns "" when nothing has been saved under this user's key, including when only
        // another user saved a value.
        return SharePrefHelper.getInstance(context).getPref(userId + CHANNEL_INFO, "");
    }

    /**
     * 保存搜索历史
     *
     * @param jsonStr
     */
    public void setSearchHistoryInfo(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            String userId = UserDBUtil.getInstance(context).getUserId();
            SharePrefHelper.getInstance(context).setPref(userId + SEARCH_HISTORY_INFO, jsonStr);
        }
    }

    /**
     * 获取搜索历史
     *
     * @return
     */
    public String getSearchHistoryInfo() {
        String userId = UserDBUtil.getInstance(context).getUserId();
        return SharePrefHelper.getInstance(context).getPref(userId + SEARCH_HISTORY_INFO, "");
    }

    /**
     * 保存收藏页面信息
     *
     * @param jsonStr
     */
    public void setFavorDBInfo(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            String userId = UserDBUtil.getInstance(context).getUserId();
            SharePrefHelper.getInstance(context).setPref(userId + FAVOR_DB_INFO, jsonStr);
        }
    }

    /**
     * 获取收藏页面信息
     *
     */
    public String getFavorDBInfo() {
        String userId = UserDBUtil.getInstance(context).getUserId();
        return SharePrefHelper.getInstance(context).getPref(userId + FAVOR_DB_INFO, "");
    }
}
