/*
 * Text view drawn rotated about its centre and then shifted, with the angle and shift taken from
 * XML attributes or from setters. onDraw rotates the canvas by the degree value around the
 * measured centre, translates it, and lets the normal text drawing run inside that transform.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.LogUtil;

public class TextRotateView extends AppCompatTextView {
    private int rotateDegree = 0;
    private float transX = 0, transY = 0;

    public TextRotateView(Context context) {
        super(context);
    }

    public TextRotateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewRotate);
        if(typedArray!=null){
            rotateDegree = typedArray.getInt(R.styleable.TextViewRotate_rotate_degree,0);
            // XML offsets are read as pixel dimensions, whereas setTransX and setTransY take dp
            // and convert them.
            transX = typedArray.getDimensionPixelSize(R.styleable.TextViewRotate_rotate_transX,0);
            transY = typedArray.getDimensionPixelSize(R.styleable.TextViewRotate_rotate_transY,0);
        }
    }

    public TextRotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        LogUtil.logErrorWithTag("ZENVORO_TAG", "sin " + Math.sin(Math.PI * rotateDegree / 180));
        canvas.rotate(rotateDegree, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // The shift is applied after rotating, so it runs along the rotated axes: at 90 degrees, a
        // transX of 10 moves the text 10 px down on screen.
        canvas.translate(transX, transY);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setRoateDegree(int degree) {
        this.rotateDegree = degree;
    }

    public void setTransX(float tran) {
        this.transX = DensityUtil.dpToPx(getContext(), tran);
    }

    public void setTransY(float tran) {
        this.transY = DensityUtil.dpToPx(getContext(), tran);
    }
}
