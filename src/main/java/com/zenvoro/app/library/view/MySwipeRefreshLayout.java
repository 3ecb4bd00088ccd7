/*
 * Defers setRefreshing until the layout has been measured once. Calls made earlier only record the
 * requested state, and the first onMeasure replays it through the real SwipeRefreshLayout
 * implementation. From then on every call goes straight to the superclass.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.zenvoro.app.library.R;

/**
 * SwipeRefreshLayout在第一次调用setRefreshing时不会显示刷新动画
 * 的解决办法：把它放在onMeasure()之后执行
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean measured = false;
    private boolean pendingRefreshing = false;

    public MySwipeRefreshLayout(Context context) {
        super(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.green);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            measured = true;
            // Only the last value set before measuring survives, and false is replayed if
            // setRefreshing was never called.
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefreshing = refreshing;
        }
    }
}
