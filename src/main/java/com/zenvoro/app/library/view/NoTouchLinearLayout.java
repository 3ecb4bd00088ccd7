/*
 * A LinearLayout that intercepts every touch event, so its children never get touches; all touches
 * go to the layout's own onTouchEvent.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 不响应子视图的触摸事件
 */
public class NoTouchLinearLayout extends LinearLayout {
    public NoTouchLinearLayout(Context context) {
        super(context);
    }

    public NoTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当InterceptTouchEvent 时是否解析Touch事件到自己本身或者UP、Move等动作
     * 返回true则不再向下分派，（false）子View也会处理Touch事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on every event, including ACTION_DOWN, takes the whole gesture away from
        // the children.
        return true;
    }
}
