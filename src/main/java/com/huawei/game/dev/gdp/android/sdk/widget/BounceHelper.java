/*
 * Gives a pager an edge bounce. The host forwards its intercept and touch events to the helper.
 * The helper claims a gesture once it is a mostly horizontal drag past the slop toward an edge
 * that allows bouncing. It then shifts the host view's translationX by a fraction of the drag and
 * animates it back to 0 on up or cancel.
 */
package com.huawei.game.dev.gdp.android.sdk.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Edge bounce of a pager: a horizontal drag past the first page (rightwards) or the last page
 * (leftwards) is the helper's own; it moves the host's content with the drag, damped, and springs
 * it back when the finger lifts.
 */
public class BounceHelper {
    /**
     * How much of the drag the content follows.
     */
    public static final float DAMPING = 0.4f;

    /**
     * Duration of the spring-back animation in milliseconds.
     */
    public static final long SPRING_BACK_MS = 250L;

    /**
     * What the helper asks its pager.
     */
    public interface BounceHost {
        boolean isAtFirstPage();

        boolean isAtLastPage();

        /**
         * @return true when the host bounces at its start even away from the first page
         */
        boolean canBounceStart();

        /**
         * @return true when the host bounces at its end even away from the last page
         */
        boolean canBounceEnd();
    }

    private final BounceHost host;

    private final View content;

    private final int touchSlop;

    /**
     * Where the current gesture went down; every drag offset is measured from here, not from where
     * the slop was crossed.
     */
    private float downX;

    private float downY;

    /**
     * Set once a bounce drag has been claimed; reset on down and after the spring back.
     */
    private boolean dragging;

    /**
     * @param host the pager, which is also the view that moves
     */
    public BounceHelper(BounceHost host) {
        this.host = host;
        // The host must itself be a View, or this cast throws ClassCastException.
        this.content = (View) host;
        // The system's scaled slop; smaller moves never count as a drag.
        this.touchSlop = ViewConfiguration.get(content.getContext()).getScaledTouchSlop();
    }

    /**
     * @return true when a drag past an edge starts, which the helper takes over
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once set, it stays set for the rest of the gesture, so a drag that later turns
                // vertical is not handed back.
                dragging = dragging || startsBounce(ev);
                return dragging;
            default:
                // For up and cancel, intercepting depends only on whether the helper already owns
                // the gesture.
                return dragging;
        }
    }

    /**
     * @return true when the event was the helper's
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaching the helper directly goes through the intercept path, which
                // records the start point and clears dragging.
                return onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || startsBounce(ev);
                if (dragging) {
                    float dx = ev.getX() - downX;
                    // the content follows only outwards: rightwards at the start, leftwards at the end
                    float offset = dx > 0 ? (startAllowed() ? dx : 0) : (endAllowed() ? dx : 0);
                    // Example: dragging right by 100 px on the first page gives translationX 40;
                    // dragging left there gives 0, which holds the content still.
                    content.setTranslationX(offset * DAMPING);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Returning true consumes the up, so the host does not also treat it as a tap or a
                // fling.
                content.animate().translationX(0f).setDuration(SPRING_BACK_MS).start();
                return true;
            default:
                return dragging;
        }
    }

    private boolean startAllowed() {
        return host.isAtFirstPage() || host.canBounceStart();
    }

    private boolean endAllowed() {
        return host.isAtLastPage() || host.canBounceEnd();
    }

    private boolean startsBounce(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Example: with a slop of 24 px, a move of dx 30 and dy 10 starts a bounce; dx 30 and dy
        // 40 does not, which leaves vertical scrolling alone.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // The direction picks the edge: a rightward drag needs the start edge, a leftward drag
        // needs the end edge.
        return dx > 0 ? startAllowed() : endAllowed();
    }
}
