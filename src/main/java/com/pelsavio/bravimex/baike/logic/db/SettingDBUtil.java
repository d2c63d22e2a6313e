/*
 * Reads and writes app settings and flags in shared preferences through SharePrefHelper, each
 * under a fixed key. Only the refresh timestamps are scoped per user, by prefixing the user id
 * from UserDBUtil. Getters supply defaults when a key is absent: 0 for counts, heights and
 * timestamps, false for the read flags, true for push and "" for update text. The set...Read
 * methods only write true, so nothing here turns a read flag back to false.
 */
package com.pelsavio.bravimex.baike.logic.db;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.util.PhoneUtil;
import com.calneren.android.utils.app.AppUtil;
import com.calneren.android.utils.db.SharePrefHelper;

public class SettingDBUtil {

    /**
     * Shared instance, created by the first getInstance call; later calls return it whatever
     * Context they pass.
     */
    private static SettingDBUtil settingDBUtil;
    private static final String DISPLAY_HEIGHT = "display_height";
    private static final String PUSH_MESSAGE = "push_message";
    private final String VERSION_CODE = "version_code";
    private final String HOME_READ = "home_read";
    private final String MENU_READ = "menu_read";
    private final String DETAIL_READ = "detail_read";
    private final String FAV_READ = "fav_read";
    private final String SHARE_READ = "share_read";
    private final String APP_OPEN_TIME = "open_time";
    //升级时，更新的内容
    private final String UPDATE_NEW_STR = "updateNewStr";
    //接收到信息总数
    private final String RECEIVER_MESSAEG_COUNT = "receiverMessageCount";

    private static final String REFRESH_TAG = "_refresh_TAG_";
    private Context context;

    public SettingDBUtil(Context context) {
        this.context = context;
    }

    public static SettingDBUtil getInstance(Context context) {
        if (settingDBUtil == null) {
            settingDBUtil = new SettingDBUtil(context);
        }
        return settingDBUtil;
    }

    public void setDisplayHeight(int displayH) {
        SharePrefHelper.getInstance(context).setPref(DISPLAY_HEIGHT, displayH);
    }

    public int getDisplayHeight() {
        int displayH = SharePrefHelper.getInstance(context).getPref(DISPLAY_HEIGHT, 0);
        // A missing key (default 0) or a non-positive stored value falls back to measuring with
        // PhoneUtil. The measured value is not saved, so it is measured on each call until
        // setDisplayHeight stores a positive height.
        if (displayH <= 0) {
            displayH = PhoneUtil.getDisplayVisibleHeight(context);
        }
        return displayH;
    }

    /**
     * 设置是否允许推送
     *
     * @param pushMessage
     */
    public void setPushMessage(boolean pushMessage) {
        SharePrefHelper.getInstance(context).setPref(PUSH_MESSAGE, pushMessage);
    }

    /**
     * 获取是否允许推送
     *
     * @return
     */
    public boolean isPushMessage() {
        // Defaults to true, so push counts as allowed until false is stored.
        return SharePrefHelper.getInstance(context).getPref(PUSH_MESSAGE, true);
    }

    /**
     * 设置更新时间记录
     *
     * @param TAG 标签
     */
    public void setRefreshTAG(String TAG) {
        String userId = UserDBUtil.getInstance(context).getUserId();
        // Example: user id "u1" and TAG "home" give the key "u1_refresh_TAG_home", which holds the
        // current time in milliseconds.
        SharePrefHelper.getInstance(context).setPref(userId + REFRESH_TAG + TAG, System.currentTimeMillis());
    }

    /**
     * 获取更新时间记录
     *
     * @param TAG 标签
     * @return 时间戳
     */
    public long getRefreshTAG(String TAG) {
        String userId = UserDBUtil.getInstance(context).getUserId();
        // Returns 0 when this user has never set this tag; another user's timestamp sits under a
        // different key.
        return SharePrefHelper.getInstance(context).getPref(userId + REFRESH_TAG + TAG, (long) 0);
    }

    /**
     * 记录已经安装过了
     */
    public void aleadyInstall() {
        int versionCode = AppUtil.getVersionCode(context);
        // Records the running versionCode as the baseline that isNewInstall compares against.
        SharePrefHelper.getInstance(context).setPref(VERSION_CODE, versionCode);
    }

    /**
     * 是否更新安装
     *
     * @return true为新安装
     */
    public boolean isNewInstall() {
        int lastVersionCode = SharePrefHelper.getInstance(context).getPref(VERSION_CODE, 0);
        // Example: nothing stored (0) and current version 5 gives true; after aleadyInstall stores
        // 5 it gives false; updating to version 6 gives true again until aleadyInstall runs.
        return lastVersionCode < AppUtil.getVersionCode(context);
    }

    /**
     * 是否已读
     *
     * @return true为已读
     */
    public boolean isHomeRead() {
        return SharePrefHelper.getInstance(context).getPref(HOME_READ, false);
    }

    public void setHomeRead() {
        SharePrefHelper.getInstance(context).setPref(HOME_READ, true);
    }

    /**
     * 是否已读
     *
     * @return true为已读
     */
    public boolean isMenuRead() {
        return SharePrefHelper.getInstance(context).getPref(MENU_READ, false);
    }

    public void setMenuRead() {
        SharePrefHelper.getInstance(context).setPref(MENU_READ, true);
    }

    /**
     * 是否已读
     *
     * @return true为已读
     */
    public boolean isDetailRead() {
        return SharePrefHelper.getInstance(context).getPref(DETAIL_READ, false);
    }

    public void setDetailRead() {
        SharePrefHelper.getInstance(context).setPref(DETAIL_READ, true);
    }

    /**
     * 是否已读
     *
     * @return true为已读
     */
    public boolean isFavRead() {
        return SharePrefHelper.getInstance(context).getPref(FAV_READ, false);
    }

    public void setFavRead() {
        SharePrefHelper.getInstance(context).setPref(FAV_READ, true);
    }

    /**
     * 是否已读
     *
     * @return true为已读
     */
    public boolean isShareRead() {
        return SharePrefHelper.getInstance(context).getPref(SHARE_READ, false);
    }

    public void setShareRead() {
        SharePrefHelper.getInstance(context).setPref(SHARE_READ, true);
    }

    /**
     * 最近打开时间
     *
     * @return 时间戳
     */
    public long getOpenRecently() {
        return SharePrefHelper.getInstance(context).getPref(APP_OPEN_TIME, (long) 0);
    }

    public void setOpenRecently() {
        // Overwrites the previous value, so a caller that needs the earlier open time must read
        // getOpenRecently before calling this.
        SharePrefHelper.getInstance(context).setPref(APP_OPEN_TIME, System.currentTimeMillis());
    }

    /**
     * 记录更新时，更新的内容Json字符串
     *
     * @param jsonStr
     */
    public void setUpdateNew(String jsonStr) {
        SharePrefHelper.getInstance(context).setPref(UPDATE_NEW_STR, jsonStr);
    }

    public String getUpdateNew() {
        return SharePrefHelper.getInstance(context).getPref(UPDATE_NEW_STR, "");
    }

    public void clearUpdateNew() {
        // After removal, getUpdateNew returns its "" default.
        SharePrefHelper.getInstance(context).removePref(UPDATE_NEW_STR);
    }

    /**
     * 记录接收到信息总数
     *
     * @param messageCount
     */
    public void setMessageCount(int messageCount) {
        SharePrefHelper.getInstance(context).setPref(RECEIVER_MESSAEG_COUNT, messageCount);
    }

    public int getMessageCount() {
        return SharePrefHelper.getInstance(context).getPref(RECEIVER_MESSAEG_COUNT, 0);
    }

    public void clearMessaegCount() {
        // After removal, getMessageCount returns its 0 default.
        SharePrefHelper.getInstance(context).removePref(RECEIVER_MESSAEG_COUNT);
    }

}
