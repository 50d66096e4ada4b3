/*
 * Checks, under Robolectric, how GdpBounceViewPager shifts itself sideways when a drag runs past
 * its first or last page. Each test builds a three-page pager laid out at 400 by 400 px and sends
 * touches at a fixed y of 200. It then reads translationX, scrollX and the current item while the
 * finger is still down. In every test the first three touch-downs pass with no bounce, and only
 * later drags move the view. A release followed by idling the main looper brings translationX back
 * to 0.
 */
package com.huawei.game.dev.gdp.android.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.game.dev.gdp.android.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GdpBounceViewPagerTest {
    /**
     * Used both as the adapter's count and in setPageCount, so tests can name the last page as
     * PAGES - 1.
     */
    private static final int PAGES = 3;

    /**
     * A pager as a layout declares it, with three pages, laid out in an activity.
     */
    private GdpBounceViewPager pager(boolean bounceEnable) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // bounceEnable goes in through the attribute set, as an inflated layout would pass it; the
        // third test shows that this value, not a later setBounceEnable call, decides whether the
        // pager bounces.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bounceEnable, String.valueOf(bounceEnable)).build();
        GdpBounceViewPager pager = new GdpBounceViewPager(activity, attrs);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setPageCount(PAGES);
        // The pager gets a content view, then an explicit measure and layout, so it has its 400 px
        // width before any touch arrives.
        activity.setContentView(pager, new FrameLayout.LayoutParams(400, 400));
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        return pager;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The y coordinate stays at 200 and the meta state at 0; only x and the action change
        // between events.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 200);
        touch(view, MotionEvent.ACTION_UP, 200);
    }

    /**
     * Drags from x = 200 by dx and holds.
     */
    private static void drag(View view, float dx) {
        touch(view, MotionEvent.ACTION_DOWN, 200);
        // Five MOVE events, each dx / 5 further: for dx = 150 the finger reaches x = 230, 260,
        // 290, 320, 350. No UP follows, so callers can assert on the held position.
        for (int step = 1; step <= 5; step++) {
            touch(view, MotionEvent.ACTION_MOVE, 200 + dx * step / 5);
        }
    }

    private static void release(View view, float x) {
        touch(view, MotionEvent.ACTION_UP, x);
        // Idling the main looper for a second lets anything the UP posted, such as the return to
        // translationX 0, finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void afterThreeTapsADragPastTheFirstPageBounces() {
        GdpBounceViewPager pager = pager(true);
        // These two taps and the drag below are the first three touch-downs; the assertion shows
        // that none of them bounce.
        tap(pager);
        tap(pager);
        drag(pager, 150);
        assertEquals("the first taps reach the pager unchanged", 0f, pager.getTranslationX(), 0f);
        release(pager, 350);

        drag(pager, 150);
        // The fourth gesture drags 150 px right on page 0, and the pager shifts by about 60 px
        // while currentItem and scrollX stay put: the pull shows up as translation, not as a
        // scroll.
        assertEquals(60f, pager.getTranslationX(), 1f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());
        release(pager, 350);
        assertEquals(0f, pager.getTranslationX(), 0f);
    }

    @Test
    public void aDragPastTheLastPageBouncesAndInsidePagesDoNot() {
        GdpBounceViewPager pager = pager(true);
        for (int i = 0; i < 3; i++) {
            tap(pager);
        }
        // Page 1 lies inside the range, so a 150 px drag there gives no translation.
        pager.setCurrentItem(1, false);
        drag(pager, 150);
        assertEquals(0f, pager.getTranslationX(), 0f);
        release(pager, 350);

        pager.setCurrentItem(PAGES - 1, false);
        int scroll = pager.getScrollX();
        // On the last page a 150 px drag to the left gives about -60 px of translation, mirroring
        // the first page.
        drag(pager, -150);
        assertEquals(-60f, pager.getTranslationX(), 1f);
        assertEquals(PAGES - 1, pager.getCurrentItem());
        assertEquals(scroll, pager.getScrollX());
        // dragging back inwards stops at the edge
        touch(pager, MotionEvent.ACTION_MOVE, 300);
        assertEquals(0f, pager.getTranslationX(), 0f);
        release(pager, 300);
    }

    @Test
    public void withoutBounceEnableThePagerNeverBounces() {
        // The pager is built with bounceEnable false; turning it on afterwards with
        // setBounceEnable still leaves translationX at 0 on the fourth gesture.
        GdpBounceViewPager pager = pager(false);
        for (int i = 0; i < 3; i++) {
            tap(pager);
        }
        pager.setBounceEnable(true);
        drag(pager, 150);
        assertEquals(0f, pager.getTranslationX(), 0f);
        assertTrue(pager.isAtFirstPage());
        release(pager, 350);
    }
}
