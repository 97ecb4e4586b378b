/*
 * Extends ViewPager with a swipe switch, checked in both touch hooks, and a duration-scaling
 * scroller that every constructor swaps in through reflection.
 */
package com.ixtenix.promo.news.ui.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The news pager: swiping can be turned off, and page changes can be slowed down by a factor.
 */
public class NewsViewPager extends ViewPager {

    /**
     * When this is false, both hooks return false, so the pager neither intercepts nor handles
     * drags while its pages still get their touches.
     */
    private boolean swipeable = true;

    private DurationScroller scroller;

    public NewsViewPager(Context context) {
        super(context);
        installScroller();
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    public void setViewPagerSwipable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    /**
     * Page change animations take this many times their usual duration.
     */
    public void setScrollDurationFactor(double factor) {
        // For example, factor 2.0 makes a 300 ms page change take 600 ms; the call does nothing if
        // the reflective swap failed.
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    /**
     * ViewPager keeps its scroller private, so it is replaced through reflection; without it pages
     * change at the usual speed.
     */
    private void installScroller() {
        try {
            // sInterpolator is static, so get(null) reads it; reusing it keeps ViewPager's usual
            // easing.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            // Replaces the scroller that ViewPager made in its constructor, which is why this runs
            // after super().
            scrollerField.set(this, scroller);
        } catch (Exception ignored) {
            // Any reflection failure keeps ViewPager's own scroller and leaves this field null.
            scroller = null;
        }
    }

    private static final class DurationScroller extends Scroller {

        /**
         * 1.0 keeps durations as ViewPager asks; setScrollDurationFactor writes this field
         * directly.
         */
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration is scaled, then truncated to an int: 333 ms at a factor of 1.5 gives
            // 499 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
