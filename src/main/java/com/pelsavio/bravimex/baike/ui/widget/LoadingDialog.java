/*
 * Shows a modal loading dialog with an optional message. The key listener cancels the dialog on
 * the back key even when it was built as not cancelable, and it consumes every other key. The text
 * view exists only after onCreate has run on the first show, so the message is set just after
 * super.show().
 */
package com.pelsavio.bravimex.baike.ui.widget;

import bravimex.baike.bri.com.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 自定义Loading提示框
 * 
 */
public class LoadingDialog extends Dialog{

	private TextView loadingText;

    public LoadingDialog(Context context, int theme, boolean cancelable){
        super(context, theme);
        init(cancelable);
    }
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		init(false);
	}
	
	private void init(boolean cancelable) {
		this.setCancelable(cancelable);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					cancel();
				}
				// Returning true for every key, not only back, keeps all key events from reaching
				// the dialog's default handling.
				return true;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_load);
		loadingText = (TextView) findViewById(R.id.loading_text);
	}
	
	/**
	 * 显示
	 * @param str loading的提示字符串
	 */
	public void show(String str) {
		if(!isShowing()) {
			// super.show() runs first so onCreate has set loadingText. If the dialog is already
			// showing, the message is left unchanged.
			super.show();
			if(loadingText != null) loadingText.setText(str);
		}
	}
	
	@Override
	public void show() {
		if(!isShowing())
			super.show();
	}
	
	
}
