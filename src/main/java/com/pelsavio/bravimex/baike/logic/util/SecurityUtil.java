/*
 * Builds the signature of a request from its parameter map.
 */
package com.pelsavio.bravimex.baike.logic.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SecurityUtil {
	/**
	 * 请求签名：去掉值为null的参数和chkValue，其余按键排序拼成 key=value&key=value，取UTF-8字节的MD5（小写十六进制）
	 */
	public static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders the keys, so the result does not depend on the caller's map order.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (entry.getValue() != null && !"chkValue".equals(entry.getKey())) {
				// Example: {b=2, a=1, chkValue=x, c=null} becomes a=1&b=2 before hashing.
				sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// %02x keeps leading zeros and prints each byte unsigned, so the result is 32
				// characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
