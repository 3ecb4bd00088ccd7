/*
 * A horizontal scroll view that becomes its own touch listener once a ScrollViewListener is set.
 * Touches are reported to that listener. After a gesture ends, a polling loop on a Handler
 * repeatedly calls release. Touches are observed only: onTouch returns false, so normal scrolling
 * still runs. Equality and hash code use a string tag set with setId(String).
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * ScrollView滚动监听器
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener {

    private ScrollViewListener scrollListener = null;

    private Handler handler = new Handler();
    private int downX = -1, downY = -1;
    /**
     * Poll budget. At one poll per 10 ms, 1000 ticks is roughly ten seconds of checking.
     */
    private int remainingTicks = 1000;
    private int lastScrollX = -1;
    private String scrollTag;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void handleTouchDown(MotionEvent ev) {
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        scrollListener.onScrollChanged(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObservableHorizontalScrollView) {
            // Two views are equal when their tags match. The tag must be set through setId(String)
            // before equals or hashCode runs, because calling a method on a null tag throws.
            return this.scrollTag.equals(((ObservableHorizontalScrollView) o).scrollTag);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return this.scrollTag.hashCode();
    }

    // 滚动检测循环
    private Runnable scrollCheckRunnable = new Runnable() {

        @Override
        public void run() {
            // Thanks to short-circuiting, the budget is spent only while the listener reports
            // isScrollable(). Otherwise the loop keeps releasing and reposting every 10 ms. Once
            // the budget runs out, the loop stops and the tick count and last scroll x are reset.
            if (scrollListener.isScrollable() && --remainingTicks < 0) {
                handler.removeCallbacks(this);
                remainingTicks = 1000;
                lastScrollX = -1;
            } else {
                scrollListener.release();
                handler.postDelayed(this, 10);
                lastScrollX = getScrollX();
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                // A move that comes without a recorded down position, which downX of -1 marks, is
                // treated as the start of the gesture.
                if (downX < 0) {
                    handleTouchDown(event);
                }
                if (downX >= 0) {
                    scrollListener.release();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    return false;
                }
                break;
            // There is no break, so UP also falls into the reset branch and starts the polling
            // loop, as CANCEL and other actions do.
            case MotionEvent.ACTION_UP:
                handleTouchDown(event);
            default:
                remainingTicks = 1000;
                downX = -1;
                downY = -1;
                lastScrollX = -1;
                handler.post(scrollCheckRunnable);
                return false;
        }
        return false;
    }

    /**
     * 设置用于 equals/hashCode 比较的标识
     *
     * @param id
     */
    public void setId(String id) {
        this.scrollTag = id;
    }

    /**
     * 设置ScrollView滚动监听器
     */
    public void setObservableHorizontalScrollViewListener(ScrollViewListener listener) {
        // Registering the touch listener here means no touch tracking happens until a listener is
        // supplied.
        scrollListener = listener;
        setOnTouchListener(this);
    }
}
