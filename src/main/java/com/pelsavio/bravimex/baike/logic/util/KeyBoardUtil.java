/*
 * Shows and hides the soft keyboard for an input field or for whichever view has focus.
 */
package com.pelsavio.bravimex.baike.logic.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
	/** 输入框获取焦点并弹出软键盘 */
	public static void showSoftKeyboard(EditText editText, Activity activity) {
		// Focus first: showSoftInput acts only on the focused view.
		editText.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/** 隐藏当前焦点的软键盘 */
	public static void hideSoftKeyboard(Activity activity) {
		// The window token comes from the focused view; with no focus there is nothing to hide.
		View view = activity.getWindow().getDecorView().findFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 软键盘是否正为该输入框打开 */
	public static boolean isOpenSoftKeyboard(EditText editText, Context context) {
		// Checks focus only: a focused field whose keyboard was dismissed still returns true.
		return editText.isFocused();
	}
}
