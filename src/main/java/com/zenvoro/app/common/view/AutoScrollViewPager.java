/*
 * Turns pages with a main-thread Handler. startAutoScroll posts the next runnable after interval,
 * and each run advances one page and reposts itself, so only one step is pending at a time.
 * Detaching from the window stops the loop. When scrolling is off, both touch paths return false,
 * so swipes are ignored while the timed turns go on.
 */
package com.zenvoro.app.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval once started, wrapping to the first; swiping
 * can be switched off.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 4000;
    private boolean scrollable = true;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // The loop ends when stopped, without an adapter, or with fewer than two pages;
            // startAutoScroll must be called again to resume.
            if (!autoScroll || adapter == null || adapter.getCount() < 2) {
                return;
            }
            // Example: with 3 pages, item 2 goes to (2 + 1) % 3 = 0, wrapping to the first page
            // with animation.
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        // A new interval takes effect from the next posted step.
        this.interval = interval;
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from running two loops at once, which would turn
        // pages twice as often.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScroll = false;
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
