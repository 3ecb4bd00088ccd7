/*
 * Text view whose background is a rounded GradientDrawable, so colour, corner radius and stroke
 * can change without losing the shape. The constructors install that drawable and centre the text.
 * Every colour, radius and stroke setter fetches the current background and casts it back to
 * GradientDrawable, so the background must not be replaced with another drawable type.
 */
package com.zenvoro.app.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;

public class TextViewWithCorners extends AppCompatTextView {
    private int radius;
    /**
     * This has a full alpha byte, so as a colour int it is fully opaque.
     */
    private int defaultColor = 0xFF2ABA66;
    private int borderColor;
    protected GradientDrawable drawable;

    public TextViewWithCorners(Context context) {
        super(context);
        initBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Fills the rounded shape instead of replacing the background, which keeps the corners.
        drawable = (GradientDrawable) getBackground();
        drawable.setColor(color);
    }

    /**
     * GradientDrawable takes a ColorStateList only from API 21.
     */
    @TargetApi(21)
    public void setBackgroundColor(ColorStateList colorStateList) {
        drawable = (GradientDrawable) getBackground();
        drawable.setColor(colorStateList);
    }

    public TextViewWithCorners(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initBackground();
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.TextViewCorner);
        if (typedArray != null) {
            // The default radius is 12 dp converted to pixels, for example 24 px at density 2.
            radius = typedArray.getDimensionPixelSize(R.styleable.TextViewCorner_border_raduis, (int) (12 * getResources().getDisplayMetrics().density));
            // This colour becomes the fill of the shape, not a stroke.
            borderColor = typedArray.getColor(R.styleable.TextViewCorner_border_color_in, defaultColor);
            typedArray.recycle();
            setRaduis(radius);
            setBackgroundColor(borderColor);
        }
    }

    private void initBackground() {
        setGravity(Gravity.CENTER);
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(this, drawable);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
    }

    public void setFillColor(int color) {
        drawable = (GradientDrawable) getBackground();
        drawable.setColor(color);
    }

    /**
     * Arguments come in left, right, top, bottom order. After dp-to-pixel conversion they are
     * passed on as left, top, right, bottom.
     */
    public void setPadding(float left, float right, float top, float bottom) {
        setPadding(DensityUtil.dpToPx(getContext(), left), DensityUtil.dpToPx(getContext(), top), DensityUtil.dpToPx(getContext(), right), DensityUtil.dpToPx(getContext(), bottom));
    }

    public void setRaduis(float radius) {
        drawable = (GradientDrawable) getBackground();
        drawable.setCornerRadius(radius);
        invalidate();
    }

    public void setStroke(int width, int color) {
        drawable = (GradientDrawable) getBackground();
        drawable.setStroke(width, color);
    }
}
