// Stands in for Umeng's analytics SDK interface
// com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener (not served by any registry).
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
