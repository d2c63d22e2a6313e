package com.pelsavio.bravimex.baike.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 引导页连接线: the opposite diagonal of {@link LineView}, top-right to bottom-left.
 */
public class LineView2 extends LineView {

	public LineView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isMirrored() {
		return true;
	}
}
