/*
 * Draws one dot per page of a bound ViewPager and fills the dot of the current page. setViewPager
 * registers the indicator as the pager's page change listener, so onPageSelected moves the filled
 * dot as the user swipes. The page count is read from the pager's adapter on every measure and
 * draw. notifyDataSetChanged remeasures, because the width depends on that count.
 */
package com.pelsavio.bravimex.baike.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器: one dot per page of the bound ViewPager, centred in a row, the current page's
 * dot filled dark. Bind it after the pager has its adapter.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The radius is 4 dp in pixels; at density 2 this gives 8 px.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(Color.LTGRAY);
        mFillPaint.setColor(Color.DKGRAY);
    }

    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is count dots of diameter 2r plus count−1 gaps of 2r, which is (4·count−2)·r. For
        // 3 pages at r = 8 px that gives 10·8 = 80 px plus padding. The +1 covers the fraction
        // dropped by the int cast, and Math.max keeps 0 pages at 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(count * 4 - 2, 0) * mRadius) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        // resolveSize keeps this size unless the parent gives an exact size or a smaller maximum.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centres 4 radii apart, the row centred in the padded area.
        float step = 4 * mRadius;
        // left is the centre of the first dot. For 3 dots at r = 8 in a width of 81 with no
        // padding, it is (81 − 64) / 2 = 8.5, so the centres are at 8.5, 40.5 and 72.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // The pager's single-listener setter replaces any listener already set on it.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // This needs a pager bound by setViewPager first; the value is stored here as well, so the
        // dot is right without waiting for the pager's callback.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // nothing in the app listens through the indicator
    }

    @Override
    public void notifyDataSetChanged() {
        // The layout is requested as well as a redraw, because a new page count changes the
        // measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
