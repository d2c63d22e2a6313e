package com.pelsavio.bravimex.baike.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页连接线: a diagonal across its own bounds, top-left to bottom-right. DirectionFrameLayout
 * sizes it; {@link LineView2} draws the other diagonal.
 */
public class LineView extends View {

	private Paint paint;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * True draws top-right to bottom-left.
	 */
	protected boolean isMirrored() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = paint.getStrokeWidth() / 2;
		float right = getWidth() - half;
		float bottom = getHeight() - half;
		if (isMirrored()) {
			canvas.drawLine(right, half, half, bottom, paint);
		} else {
			canvas.drawLine(half, half, right, bottom, paint);
		}
	}
}
