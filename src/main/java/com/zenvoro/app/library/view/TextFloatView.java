/*
 * Text view that shows a float in Java's default string form, for example 3.5f as 3.5 and 2f as
 * 2.0.
 */
package com.zenvoro.app.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 浮点数显示
 */

public class TextFloatView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {
    private float value;

    public TextFloatView(Context context) {
        super(context);
    }

    public TextFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setValue(float value) {
        this.value = value;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.setText(value + "");
    }

    public void setTextNum(float value) {
        this.value = value;
        this.setText(value + "");
    }
}
