package com.pelsavio.bravimex.baike.logic.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast; call it on the main thread.
 */
public class ToastUtil {
	/** 短时提示 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
