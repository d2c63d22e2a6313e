// Stands in for Tencent's open SDK class com.tencent.connect.auth.QQToken (not served by any
// registry): an empty token.
package com.tencent.connect.auth;

public class QQToken {

	/** @return null: no user */
	public String getOpenId() {
		return null;
	}
}
