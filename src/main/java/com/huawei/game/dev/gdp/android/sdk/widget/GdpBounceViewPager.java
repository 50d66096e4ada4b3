/*
 * Extends HwViewPager with an optional bounce effect that a BounceHelper drives once bouncing is
 * allowed. The bounceEnable attribute is read at construction and decides whether a helper exists
 * at all. The position callback `a` keeps the last pixel offset, and the first-page and last-page
 * checks combine it with the current item and pageCount. Both touch handlers share touchCount and
 * give events to the helper only after more than two finger lifts; otherwise they fall back to the
 * superclass.
 */
package com.huawei.game.dev.gdp.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.obs.GdpLog;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class GdpBounceViewPager extends HwViewPager implements BounceHelper.BounceHost {
    private static final String TAG = "GdpBounceViewPager";

    protected boolean bounceEnable;

    /**
     * Last positionOffsetPixels passed to `a`; zero means the pager rests exactly on a page, which
     * both edge checks require.
     */
    private int scrollOffsetPixels;

    /**
     * Number of pages the last-page check assumes; it defaults to 2 and changes only through
     * setPageCount.
     */
    private int pageCount;

    /**
     * Stays null unless bounceEnable was true when parseAttributes ran, so both touch paths test
     * it before use.
     */
    private BounceHelper bounceHelper;

    /**
     * Counts ACTION_UP events seen by either touch handler; it stops growing at 3 because it only
     * increments while it is at most 2.
     */
    private int touchCount;

    // 是否启用回弹处理（计数超过两次且已开启回弹）
    private boolean bouncing;

    public GdpBounceViewPager(Context context) {
        super(context);
        bounceEnable = false;
        pageCount = 2;
        bounceHelper = null;
        touchCount = 0;
        bouncing = false;
        parseAttributes(null);
    }

    public GdpBounceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounceEnable = false;
        pageCount = 2;
        bounceHelper = null;
        touchCount = 0;
        bouncing = false;
        parseAttributes(attrs);
    }

    /**
     * With null attrs the attribute read is skipped and the constructor's false stays; any
     * exception while reading is logged, and the TypedArray is still recycled in finally.
     */
    private void parseAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.GdpBounceViewPager);
                bounceEnable =
                    typedArray.getBoolean(R.styleable.GdpBounceViewPager_bounceEnable, false);
            } catch (Exception e) {
                GdpLog.error(TAG, "init(AttributeSet attrs) " + e.toString());
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        if (bounceEnable) {
            bounceHelper = new BounceHelper(this);
        }
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        this.scrollOffsetPixels = positionOffsetPixels;
        super.a(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean isAtLastPage() {
        // Example: with pageCount 3, item 2 and offset 0 this gives true; in mid-swipe with offset
        // 40 it gives false.
        return (getCurrentItem() == pageCount - 1) && (scrollOffsetPixels == 0);
    }

    @Override
    public boolean canBounceStart() {
        return false;
    }

    @Override
    public boolean canBounceEnd() {
        return false;
    }

    @Override
    public boolean isAtFirstPage() {
        return (getCurrentItem() == 0) && (scrollOffsetPixels == 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int count = 2;

        // Both touch handlers share this counter, so a single lift that reaches both of them may
        // add two.
        if (touchCount <= count) {
            // 如果抬起手指，则是一次点击操作，计数+1
            if (MotionEvent.ACTION_UP == ev.getAction()) {
                touchCount++;
            }
        }
        // 当计数超过两次，则证明不是点击事件，使能处理粘性效果
        bouncing = (touchCount > count) && bounceEnable;
        // When the helper claims the event, the superclass still sees it so its own touch state
        // follows the gesture, but its answer is ignored and the event is intercepted.
        if (bouncing && bounceHelper != null && bounceHelper.onInterceptTouchEvent(ev)) {
            try {
                super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                GdpLog.warn(TAG, "onInterceptTouchEvent  IllegalArgumentException:" + e.toString());
            }
            return true;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = 2;

        if (touchCount <= count) {
            if (MotionEvent.ACTION_UP == ev.getAction()) {
                touchCount++;
            }
        }
        // Example: after the third ACTION_UP touchCount is 3, so with bounceEnable true every
        // later event goes to the helper first.
        bouncing = (touchCount > count) && bounceEnable;
        try {
            if (bouncing && bounceHelper != null && bounceHelper.onTouchEvent(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            GdpLog.error(TAG, "onTouchEvent(MotionEvent ev) " + e.toString());
        }

        return false;
    }

    /**
     * Only the flag changes and no helper is made here, so turning bouncing on has an effect only
     * if a helper was created at construction.
     */
    public void setBounceEnable(boolean enable) {
        this.bounceEnable = enable;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
