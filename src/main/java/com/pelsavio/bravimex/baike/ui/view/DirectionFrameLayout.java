/*
 * Runs a four-page vertical guide that the user pages through by dragging. The constructors call
 * init, which reads screen and touch metrics, derives the heights of the connecting line views,
 * and inflates and stacks the four pages below one another. Touch handling scrolls the layout and,
 * on release, hands a target offset to a Scroller; computeScroll drives that scroll frame by
 * frame. Each scroll change goes through onScrollChanged, which plays the entry animation of the
 * page being reached once. A Handler loop repeats the arrow hints until the view is detached, and
 * the start button on the last page reports to the StartListener.
 */
package com.pelsavio.bravimex.baike.ui.view;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.util.PhoneUtil;
import com.calneren.android.utils.log.LogUtil;

/**
 * Pages are laid out one screen below another, so the scroll offset runs from 0 to 3 * displayH
 * and page n (from 0) is fully shown at n * displayH.
 */
public class DirectionFrameLayout extends FrameLayout {

    /**
     * Duration in milliseconds of every snap scroll started by smoothScrollTo on release.
     */
    private static int SCROLL_TIME = 500;

    /**
     * Screen width in pixels. It is the distance text boxes are parked off screen and then slid in
     * from.
     */
    private int displayW;

    /**
     * Page height in pixels. Every page boundary, snap zone and animation trigger is a multiple of
     * this value.
     */
    private int displayH;

    private LinearLayout text1Box;

    private ImageView arrorwImg1;

    /**
     * Compared with the velocity from computeCurrentVelocity(1000, …), so the unit is pixels per
     * second.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * In density-independent units; initBaseData scales it to pixels into mFlingDistance.
     */
    private static final int MIN_DISTANCE_FOR_FLING = 25;

    /**
     * Vertical movement in pixels that a gesture must exceed before onInterceptTouchEvent takes it
     * from the children.
     */
    private int mTouchSlop;

    private int mMaximumVelocity;

    /**
     * Minimum vertical travel in pixels, from down to release, before a fast release counts as a
     * fling.
     */
    private int mFlingDistance;

    /**
     * The line heights and widths below are computed once in initData and applied to the line
     * views by one-shot layout listeners in initViews.
     */
    private int line1H;

    private int line2W;

    private int line2H;

    private int line3H;

    private int line4W;

    private int line4H;

    private int line5H;

    private int line6W;

    private int line6H;

    private int line7H;

    private int marginLR;

    /**
     * Root views of the four inflated pages, added in this order as children 0 to 3.
     */
    private View dView1;

    private View dView2;

    private View dView3;

    private View dView4;

    private LinearLayout text2Box;

    private LinearLayout text3Box;

    private LinearLayout text4Box;

    private ImageView text4Img;

    /**
     * Posts the delayed entry animation of the first page; the arrow loop uses mArrowHandler
     * instead.
     */
    private Handler mHandler = new Handler();

    private Scroller mScroller;

    private float mLastMotionY;

    private float mLastMotionX;

    /**
     * Y of the down event; the release compares against it to get the total drag direction and
     * length.
     */
    private float mInitialMotionY;

    /**
     * Reset to false on each down event and set to true once a move qualifies as a vertical drag;
     * its value is what onInterceptTouchEvent returns.
     */
    private boolean mIsBeingDragged = true;

    private VelocityTracker mVelocityTracker;

    /**
     * Pointer whose Y velocity is read on release; it is taken from the down event.
     */
    private int mPointerId;

    private TextView text3Text1;

    private TextView text3Text2;

    private TextView text3Text3;

    private TextView text4Text1;

    private TextView text4Text2;

    /**
     * Set when the page's entry animation starts and never cleared, so each of pages 2 to 4
     * animates in only once per view.
     */
    private boolean isText2Anim = false;

    private boolean isText3Anim = false;

    private boolean isText4Anim = false;

    /**
     * May stay null; the start button then does nothing.
     */
    private StartListener startListener;

    private ImageButton startBtn;

    private ImageView arrorwImg2;

    private ImageView arrorwImg3;

    /**
     * Message codes for mArrowHandler; each one drives the arrow on one page.
     */
    private final int ARROR1_WHAT = 1;

    private final int ARROR2_WHAT = 2;

    private final int ARROR3_WHAT = 3;

    /**
     * Length in milliseconds of one arrow hint; the next hint for the same arrow is posted
     * ARROR_DURATION + ARROR_WAIT later, here every 2800 ms.
     */
    private final int ARROR_DURATION = 2000;

    private final int ARROR_WAIT = 800;

    public DirectionFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DirectionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DirectionFrameLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Base data must come first because initViews reads the screen sizes and line lengths it sets.
     */
    private void init(Context context) {
        initBaseData();
        initViews();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Initialize base data of layout.
     */
    private void initBaseData() {
        // 屏幕宽高
        displayW = PhoneUtil.getDisplayWidth(getContext());
        // The page height comes from the stored setting, not from the same source as the width, so
        // the two can differ in origin.
        displayH = SettingDBUtil.getInstance(getContext()).getDisplayHeight();
        // 得到Scroller
        mScroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // 翻页触摸阈值
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // 最大速度
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // 像素比率
        final float density = PhoneUtil.getDisplayDensity(getContext());
        // With density 3.0 this gives 25 * 3 = 75 pixels of travel needed for a fling.
        mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
        initData();
    }

    /**
     * Each line's height is the previous line's height-to-width ratio scaled by the
     * direction_width dimension, and the next page's line fills what is left of the screen.
     * Example with displayH 1920, displayW 1080, width 60, side margins summing to 120 and top
     * margin 100: line1H 106, line2W 960, line2H 1714, line3H 107, line4H 1813, line5H 113, line6H
     * 1807, line7H 112.
     */
    private void initData() {
        marginLR = getResources().getDimensionPixelSize(R.dimen.direction_margin_l_r);
        int width = getResources().getDimensionPixelSize(R.dimen.direction_width);
        // Integer arithmetic: 1920 * 60 / 1080 truncates 106.67 to 106.
        line1H = displayH * width / displayW;
        line2W = displayW - getResources().getDimensionPixelOffset(R.dimen.direction_margin_left) - getResources()
                .getDimensionPixelOffset(R.dimen.direction_margin_right);
        line2H = displayH - line1H - getResources().getDimensionPixelOffset(
                R.dimen.direction_margin_top);
        // Computed in double to keep the ratio, then truncated: 1714 / 960 * 60 = 107.1 gives 107.
        line3H = (int) ((double) line2H / (double) line2W * width);
        line4W = displayW - getResources().getDimensionPixelOffset(R.dimen.direction_margin_left) - getResources()
                .getDimensionPixelOffset(R.dimen.direction_margin_right);
        // The line on the next page takes the rest of the screen under the previous page's short
        // line.
        line4H = displayH - line3H;
        line5H = (int) ((double) line4H / (double) line4W * width);
        line6W = displayW - getResources().getDimensionPixelOffset(R.dimen.direction_margin_left) - getResources()
                .getDimensionPixelOffset(R.dimen.direction_margin_right);
        line6H = displayH - line5H;
        line7H = (int) ((double) line6H / (double) line6W * width);
    }

    /**
     * Inflates the four pages, parks their text views off screen so they can slide in later,
     * starts the three arrow loops, and adds the pages. Sizes that depend on measured views are
     * set in OnGlobalLayoutListeners that remove themselves after the first call, so each runs
     * once.
     */
    private void initViews() {
        dView1 = LayoutInflater.from(getContext()).inflate(R.layout.layout_direction1, null);
        final LineView line1View = (LineView) dView1.findViewById(R.id.line1_view);
        // Sets the line size on the first layout pass; the listener then unregisters so later
        // layouts keep it.
        line1View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line1View.getLayoutParams();
                        lp.height = line1H;
                        line1View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        final LineView2 line2View = (LineView2) dView1.findViewById(R.id.line2_view);
        line2View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line2View.getLayoutParams();
                        lp.width = line2W;
                        lp.height = line2H;
                        line2View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        // 第一屏
        text1Box = (LinearLayout) dView1.findViewById(R.id.text1_box);
        // Positioning waits for layout because it needs the box's measured width.
        text1Box.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text1Box
                                .getLayoutParams();
                        lp.topMargin = line1H;
                        // Centres the box in the width left after marginLR, then adds marginLR:
                        // with displayW 1080, marginLR 40 and width 400, the right margin is (1080
                        // − 40 − 400) / 2 + 40 = 360.
                        lp.rightMargin = ((displayW - marginLR - text1Box.getWidth()) / 2)
                                + marginLR;

                        text1Box.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        // Arrow hints start ARROR_WAIT (800 ms) after construction; each message then reschedules
        // itself.
        arrorwImg1 = (ImageView) dView1.findViewById(R.id.arror_view1);
        // mArrowHandler, ANIM_DURATION and OVER_SHOOT_TENSION are declared at the bottom. They are
        // instance initializers, so they are already set before the constructor calls init().
        mArrowHandler.sendEmptyMessageDelayed(ARROR1_WHAT, ARROR_WAIT);

        // text1的初始位置
        Animation text1BoxAnim = new TranslateAnimation(0, -displayW, 0, 0);
        // A zero-length translation with fillAfter holds the box one screen width to the left,
        // hidden until its entry animation starts.
        text1BoxAnim.setDuration(0);
        text1BoxAnim.setFillAfter(true);
        text1Box.startAnimation(text1BoxAnim);
        
        // Entry animation slides the box from −displayW back to 0 while fading in, with a slight
        // overshoot.
        AnimationSet as = new AnimationSet(true);
        Animation translateAnim = new TranslateAnimation(-displayW, 0, 0, 0);
        Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        as.addAnimation(translateAnim);
        as.addAnimation(alphaAnim);
        as.setDuration(ANIM_DURATION);
        as.setInterpolator(new OvershootInterpolator(OVER_SHOOT_TENSION));
        // The first page's entry runs 500 ms after construction, without waiting for any scroll.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                text1Box.startAnimation(as);

            }
        }, 500);
        addView(dView1);

        // The other pages are positioned by layout params, not by scroll: the params from the
        // inflated root are used when present, else new ones the size of the screen.
        dView2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_direction2, null);
        LayoutParams secondLp = (LayoutParams) dView2.getLayoutParams();
        if (secondLp == null) {
            secondLp = new LayoutParams(displayW, displayH);
        }
        secondLp.height = displayH;
        // With BOTTOM gravity, a negative bottom margin equal to the page height puts this page
        // exactly one screen below the first; pages 3 and 4 use two and three heights.
        secondLp.bottomMargin = -secondLp.height;
        secondLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        final LineView2 line3View = (LineView2) dView2.findViewById(R.id.line3_view);
        line3View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line3View.getLayoutParams();
                        lp.height = line3H;
                        line3View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        arrorwImg2 = (ImageView) dView2.findViewById(R.id.arror_view2);
        mArrowHandler.sendEmptyMessageDelayed(ARROR2_WHAT, ARROR_WAIT);
        //第二页
        text2Box = (LinearLayout) dView2.findViewById(R.id.text2_box);
        text2Box.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text2Box
                                .getLayoutParams();
                        lp.topMargin = (line3H - text2Box.getHeight() / 2);
                        lp.leftMargin = ((displayW - marginLR - text2Box.getWidth()) / 2)
                                + marginLR;
                        text2Box.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        // text2的初始位置
        Animation text2BoxAnim = new TranslateAnimation(0, displayW, 0, 0);
        // Parks the second page's box one screen width to the right; onScrollChanged later slides
        // it in from displayW.
        text2BoxAnim.setDuration(0);
        text2BoxAnim.setFillAfter(true);
        text2Box.startAnimation(text2BoxAnim);
        final LineView line4View = (LineView) dView2.findViewById(R.id.line4_view);
        line4View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line4View.getLayoutParams();
                        lp.width = line4W;
                        lp.height = line4H;
                        line4View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        addView(dView2, secondLp);

        dView3 = LayoutInflater.from(getContext()).inflate(R.layout.layout_direction3, null);
        LayoutParams thirdLp = (LayoutParams) dView3.getLayoutParams();
        if (thirdLp == null) {
            thirdLp = new LayoutParams(displayW, displayH);
        }
        arrorwImg3 = (ImageView) dView3.findViewById(R.id.arror_view3);
        mArrowHandler.sendEmptyMessageDelayed(ARROR3_WHAT, ARROR_WAIT);
        thirdLp.height = displayH;
        // Twice the page height puts the third page two screens below the first.
        thirdLp.bottomMargin = -thirdLp.height * 2;
        thirdLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        final LineView line5View = (LineView) dView3.findViewById(R.id.line5_view);
        line5View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line5View.getLayoutParams();
                        lp.height = line5H;
                        line5View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        final LineView2 line6View = (LineView2) dView3.findViewById(R.id.line6_view);
        line6View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line6View.getLayoutParams();
                        lp.width = line6W;
                        lp.height = line6H;
                        line6View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        //第三页
        text3Box = (LinearLayout) dView3.findViewById(R.id.text3_box);
        // The three texts on page 3 are parked and animated one by one rather than as a box.
        text3Text1 = (TextView) dView3.findViewById(R.id.text3_text1);
        text3Text2 = (TextView) dView3.findViewById(R.id.text3_text2);
        text3Text3 = (TextView) dView3.findViewById(R.id.text3_text3);
        text3Box.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)text3Box.getLayoutParams();
                        lp.topMargin = (line5H - text3Box.getHeight() / 2);
                        text3Box.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        // text3的初始位置
        Animation text3BoxAnim = new TranslateAnimation(0, -displayW, 0, 0);
        // One parking animation is shared by all three texts; all move left by displayW.
        text3BoxAnim.setDuration(0);
        text3BoxAnim.setFillAfter(true);
        text3Text1.startAnimation(text3BoxAnim);
        text3Text2.startAnimation(text3BoxAnim);
        text3Text3.startAnimation(text3BoxAnim);
        addView(dView3, thirdLp);

        dView4 = LayoutInflater.from(getContext()).inflate(R.layout.layout_direction4, null);
        LayoutParams fourthLp = (LayoutParams) dView4.getLayoutParams();
        if (fourthLp == null) {
            fourthLp = new LayoutParams(displayW, displayH);
        }
        fourthLp.height = displayH;
        // Three page heights put the last page at the bottom of the 0 to 3 * displayH scroll
        // range.
        fourthLp.bottomMargin = -fourthLp.height * 3;
        fourthLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        final LineView2 line7View = (LineView2) dView4.findViewById(R.id.line7_view);
        line7View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line7View.getLayoutParams();
                        lp.height = line7H;
                        line7View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        //第四页
        text4Box = (LinearLayout) dView4.findViewById(R.id.text4_box);
        text4Img = (ImageView) dView4.findViewById(R.id.text4_img);
        text4Text1 = (TextView) dView4.findViewById(R.id.text4_text1);
        text4Text2 = (TextView) dView4.findViewById(R.id.text4_text2);
        text4Box.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)text4Box.getLayoutParams();
                lp.topMargin = (line7H - text4Box.getHeight() / 2);
                text4Box.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // text4的初始位置
        Animation text4BoxAnim1 = new TranslateAnimation(0, -displayW, 0, 0);
        Animation text4BoxAnim2 = new TranslateAnimation(0, displayW, 0, 0);
        // The image is parked to the left and both texts to the right, so on entry they slide in
        // from opposite sides.
        text4BoxAnim1.setDuration(0);
        text4BoxAnim1.setFillAfter(true);
        text4BoxAnim2.setDuration(0);
        text4BoxAnim2.setFillAfter(true);
        text4Img.startAnimation(text4BoxAnim1);
        text4Text1.startAnimation(text4BoxAnim2);
        text4Text2.startAnimation(text4BoxAnim2);
        
        startBtn = (ImageButton) dView4.findViewById(R.id.start_btn);
        // The click is passed on only while a listener is set.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(startListener != null) {
                    startListener.listen();
                }
            }
        });
        addView(dView4, fourthLp);
    }

    /**
     * Callback for the start button on the last page.
     */
    public static interface StartListener {
        public void listen();
    }
    
    public StartListener getStartListener() {
        return startListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Takes the gesture from the children only for a vertical drag. On down the start point is
     * recorded; on a move the distance is measured from that point, and once vertical distance
     * exceeds both horizontal distance and mTouchSlop the drag begins. Events are also fed to the
     * velocity tracker here so the release can use them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                mIsBeingDragged = false;
                final int index = MotionEventCompat.getActionIndex(ev);
                mPointerId = MotionEventCompat.getPointerId(ev, index);
                mInitialMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float dx = x - mLastMotionX;
                final float dy = y - mLastMotionY;
                final float xDiff = Math.abs(dx);
                final float yDiff = Math.abs(dy);
                // mLastMotionY moves to the current Y when the drag begins, so onTouchEvent
                // scrolls from here and does not jump by the slop distance.
                if (yDiff > xDiff && yDiff > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                }
                break;
            }
        }

        // The tracker is created lazily and released on the up or cancel in onTouchEvent.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        return mIsBeingDragged;
    }

    /**
     * Scrolls the pages by the finger's vertical movement and, on release, chooses a page to snap
     * to. It returns true in every case, so this view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Be sure to abort any previous live animation.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                mLastMotionY = y;
                int index = MotionEventCompat.getActionIndex(event);
                mPointerId = MotionEventCompat.getPointerId(event, index);
                mInitialMotionY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Start to enable drawing cache
                enableChildrenCache();
                // Positive when the finger moves up, which scrolls the content down toward later
                // pages.
                final float deltaY = mLastMotionY - y;
                // Update mLast motion Y
                mLastMotionY = y;
                float oldScrollY = getScrollY();
                float scrollY = oldScrollY + deltaY;
                // Keeps the offset inside the pages: at offset 100 a finger moving 150 down gives
                // −50, clamped to 0.
                if(scrollY <= 0) {
                    scrollY = 0;
                } else if(scrollY >= displayH * 3) {
                    scrollY = displayH * 3;
                }
                // Logs every move with an empty tag.
                LogUtil.e("", "scrollY=" + scrollY);
                scrollTo(getScrollX(), (int) scrollY);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker,
                        mPointerId);
                // Negative when the finger ended above where it went down, meaning a move toward
                // the next page.
                int totalDelta = (int) (y - mInitialMotionY);
                int mOldScrollY = getScrollY();
                // Stays 0 when no branch matches, for example at offset 0. The view then stays where
                // it is.
                int dy = 0;
                //快速选择
                if (Math.abs(initialVelocity) > SNAP_VELOCITY && Math.abs(totalDelta) > mFlingDistance) {
                    // 符合快速滑动的要求
                    // Fast fling: moves to the page boundary on either side of the current
                    // offset, chosen only by direction. A short drag still turns the page.
                    if (mOldScrollY > 0 && mOldScrollY <= displayH) {
                        // Example with displayH 1920 at offset 1000 dragged upward: dy = 1920 −
                        // 1000 = 920, snapping to page 2.
                        if (totalDelta < 0) {
                            dy = displayH - mOldScrollY;
                        } else {
                            dy = 0 - mOldScrollY;
                        }
                    } else if (mOldScrollY > displayH && mOldScrollY <= displayH * 2.0) {
                        if (totalDelta < 0) {
                            dy = displayH*2 - mOldScrollY;
                        } else {
                            dy = displayH - mOldScrollY;
                        }
                    } else if (mOldScrollY > displayH * 2.0 && mOldScrollY <= displayH * 3.0) {
                        if (totalDelta < 0) {
                            dy = displayH*3 - mOldScrollY;
                        } else {
                            dy = displayH*2 - mOldScrollY;
                        }
                    }
                } else {//根据当前滑动位置选择
                    // Slow release, or a fast one that moved no more than mFlingDistance: in the
                    // first quarter of a page the drag returns to that page's top. With displayH
                    // 1920, offset 400 (≤ 480) snaps back by -400.
                    if(mOldScrollY > 0 && mOldScrollY <= displayH * 0.25) {
                        dy = 0 - mOldScrollY;
                    } else if (mOldScrollY > displayH * 0.25 && mOldScrollY <= displayH) {
                        if (totalDelta < 0) {
                            dy = displayH - mOldScrollY;
                        } else {
                            dy = 0 - mOldScrollY;
                        }
                    } else if(mOldScrollY > displayH && mOldScrollY <= displayH * 1.25) {
                        // Both branches give the same value: from the first quarter past page 2's
                        // top, the view returns to that top whichever way it was dragged.
                        if (totalDelta < 0) {
                            dy = displayH - mOldScrollY;
                        } else {
                            dy = displayH - mOldScrollY;
                        }
                    } else if(mOldScrollY > displayH * 1.25 && mOldScrollY <= displayH * 2) {
                        if (totalDelta < 0) {
                            dy = displayH*2 - mOldScrollY;
                        } else {
                            dy = displayH - mOldScrollY;
                        }
                    } else if(mOldScrollY > displayH * 2 && mOldScrollY <= displayH * 2.25) {
                        if (totalDelta < 0) {
                            dy = displayH*2 - mOldScrollY;
                        } else {
                            dy = displayH*2 - mOldScrollY;
                        }
                    } else if(mOldScrollY > displayH * 2.25 && mOldScrollY <= displayH * 3) {
                        // With displayH 1920 at offset 4500 (past 2.25 × 1920 = 4320): an upward
                        // drag gives 5760 − 4500 = 1260, otherwise 3840 − 4500 = −660.
                        if (totalDelta < 0) {
                            dy = displayH*3 - mOldScrollY;
                        } else {
                            dy = displayH*2 - mOldScrollY;
                        }
                    } 
                }
                // dy is a distance from the current offset, not a target position.
                smoothScrollTo(dy, SCROLL_TIME);
                clearChildrenCache();
                /* Release the drag */
                if (mVelocityTracker != null) {
                    // The tracker is dropped after each release so the next gesture starts fresh.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * Turns on the drawing cache of every page while dragging; clearChildrenCache turns it off
     * when a drag or snap ends.
     */
    private void enableChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View layout = getChildAt(i);
            layout.setDrawingCacheEnabled(true);
        }
    }

    private void clearChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View layout = getChildAt(i);
            layout.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Starts the Scroller from the current offset and moves it by dy over time ms. invalidate
     * leads to computeScroll, which applies each step.
     */
    private void smoothScrollTo(int dy, int time) {
        mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), dy, time);
        invalidate();
    }

    /**
     * Redraws after every scroll change, whether it comes from a drag or from computeScroll.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        postInvalidate();
    }

    /**
     * Called on each redraw. While the Scroller runs, each step is applied with scrollTo, which in
     * turn fires onScrollChanged and the page entry animations. Once the Scroller has finished,
     * the children's drawing cache is turned off.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();
                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                invalidate();
            } else {
                clearChildrenCache();
            }
        } else {
            clearChildrenCache();
        }
    }

    /**
     * Created as a field initializer, so it exists before init sends the first messages. Each
     * message code restarts one arrow's hint and schedules the next, so the three loops run on
     * their own until onDetachedFromWindow clears them.
     */
    private Handler mArrowHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A new set is built per message: the arrow fades in while moving up by
            // direction_arror_margin2, and fillAfter holds the end state until the next run
            // restarts it.
            AnimationSet as = new AnimationSet(true);
            Animation arrorAnim = new TranslateAnimation(0, 0, 0, 0
                    - getResources().getDimensionPixelSize(R.dimen.direction_arror_margin2));
            Animation alphaAnim = new AlphaAnimation(0, 1);
            as.addAnimation(alphaAnim);
            as.addAnimation(arrorAnim);
            as.setDuration(ARROR_DURATION);
            as.setFillAfter(true);
            switch (msg.what) {
                case ARROR1_WHAT:
                    arrorwImg1.startAnimation(as);
                    // Rescheduling from inside the handler is what keeps the loop going; removing
                    // the pending message stops it.
                    mArrowHandler.sendEmptyMessageDelayed(ARROR1_WHAT, ARROR_DURATION + ARROR_WAIT);
                    break;
                case ARROR2_WHAT:
                    arrorwImg2.startAnimation(as);
                    mArrowHandler.sendEmptyMessageDelayed(ARROR2_WHAT, ARROR_DURATION + ARROR_WAIT);
                    break;
                case ARROR3_WHAT:
                    arrorwImg3.startAnimation(as);
                    mArrowHandler.sendEmptyMessageDelayed(ARROR3_WHAT, ARROR_DURATION + ARROR_WAIT);
                    break;
            }
        }
    };

    /**
     * Stops the arrow hint loop once the guide is closed, so it no longer holds this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mArrowHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts each later page's entry animation once the scroll reaches the last tenth before that
     * page's top. With displayH 1920, page 2 starts when the offset is in (1728, 1920], page 3 in
     * (3456, 3840] and page 4 in (5184, 5760]. The isText flags keep each one from starting again.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollY = getScrollY();
        // An offset exactly on the previous page's top is outside every band, so nothing is
        // started at offset 0.
        if (scrollY > 0.9 * displayH && scrollY <= displayH) {
            if (!isText2Anim) {
                isText2Anim = true;
                AnimationSet as = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(displayW, 0, 0, 0);
                Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
                as.addAnimation(translateAnim);
                as.addAnimation(alphaAnim);
                as.setDuration(ANIM_DURATION);
                as.setInterpolator(new OvershootInterpolator(OVER_SHOOT_TENSION));
                as.setFillAfter(true);
                text2Box.startAnimation(as);
            }
        } else if (scrollY > 1.8 * displayH && scrollY <= displayH * 2) {
            if (!isText3Anim) {
                isText3Anim = true;
                AnimationSet as = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(-displayW, 0, 0, 0);
                Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
                as.addAnimation(translateAnim);
                as.addAnimation(alphaAnim);
                as.setDuration(ANIM_DURATION);
                as.setInterpolator(new OvershootInterpolator(OVER_SHOOT_TENSION));
                as.setFillAfter(true);
                text3Text1.startAnimation(as);
                text3Text2.startAnimation(as);
                text3Text3.startAnimation(as);
                as.setInterpolator(new OvershootInterpolator(OVER_SHOOT_TENSION));
            }
        } else if (scrollY > 2.7 * displayH && scrollY <= displayH * 3) {
            if (!isText4Anim) {
                isText4Anim = true;

                // On the last page, each of the three views gets its own set, because the image
                // slides in from the left and both texts from the right.
                AnimationSet text4ImgSet = new AnimationSet(true);
                Animation text4ImgTranslate = new TranslateAnimation(-displayW, 0, 0, 0);
                Animation text4ImgAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
                text4ImgSet.addAnimation(text4ImgTranslate);
                text4ImgSet.addAnimation(text4ImgAlpha);
                text4ImgSet.setDuration(ANIM_DURATION);
                text4ImgSet.setInterpolator(new OvershootInterpolator(OVER_SHOOT_TENSION));
                text4Img.startAnimation(text4ImgSet);

                AnimationSet text4Text1Set = new AnimationSet(true);
                Animation text4Text1Translate = new TranslateAnimation(displayW, 0, 0, 0);
                Animation text4Text1Alpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
                text4Text1Set.addAnimation(text4Text1Translate);
                text4Text1Set.addAnimation(text4Text1Alpha);
                text4Text1Set.setDuration(ANIM_DURATION);
                text4Text1Set.setInterpolator(new OvershootInterpolator(OVER_SHOOT_TENSION));
                text4Text1.startAnimation(text4Text1Set);

                AnimationSet text4Text2Set = new AnimationSet(true);
                Animation text4Text2Translate = new TranslateAnimation(displayW, 0, 0, 0);
                Animation text4Text2Alpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
                text4Text2Set.addAnimation(text4Text2Translate);
                text4Text2Set.addAnimation(text4Text2Alpha);
                text4Text2Set.setDuration(ANIM_DURATION);
                text4Text2Set.setInterpolator(new OvershootInterpolator(OVER_SHOOT_TENSION));
                text4Text2.startAnimation(text4Text2Set);
            }
        }
    }
    
    /**
     * Tension of every OvershootInterpolator used for the text entry animations; it is read by
     * initViews, which works because field initializers run before the constructor body.
     */
    float OVER_SHOOT_TENSION = 0.6f;

    /**
     * Length in milliseconds of each text entry animation.
     */
    int ANIM_DURATION = 600;
}
