/*
 * A LinearLayout whose background is a rectangular GradientDrawable with a solid or gradient fill,
 * a stroke and rounded corners, set from XML attributes or from setters. The attribute
 * constructors run readAttributes to fill the fields, then initBackground to install the drawable,
 * then applyStyle to push the fields into it. applyStyle must follow initBackground because the
 * color, radius and stroke setters re-fetch getBackground() and cast it, so the background has to
 * stay a GradientDrawable. The one-argument constructor installs the drawable but applies no
 * style.
 */
package com.zenvoro.app.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;

public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context) {
        super(context);
        initBackground();

    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initBackground();
        applyStyle();
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initBackground();
        applyStyle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initBackground();
        applyStyle();
    }
    /**
     * Picks the gradient direction in setColor: values 0 to 7 step through the eight
     * GradientDrawable orientations, and any other value leaves the drawable's current
     * orientation.
     */
    private int gradientOrientation=0;
    private int cornerRadius = 0;
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomLeftRadius = 0;
    private int bottomRightRadius = 0;

    /**
     * In Android's ARGB packing 0xffffff has a zero alpha byte, so until an attribute sets them
     * these colors are transparent.
     */
    private int backgroundColor = 0xffffff;

    private int borderColor = 0xffffff;
    private int borderWidth = 0;
    /**
     * Set only when the matching attribute appears in XML; applyStyle needs both start and end to
     * draw a gradient, and the middle color is used only alongside them.
     */
    private boolean hasStartColor = false;
    private boolean hasMiddleColor = false;
    private boolean hasEndColor = false;
    private int startColor = 0xffffff;
    private int middleColor = 0xffffff;
    private int endColor = 0xffffff;

    /**
     * Refreshed from getBackground() by the color, radius and stroke setters; setBounds uses it as
     * last stored.
     */
    protected GradientDrawable shape;

    /**
     * 设置样式
     */
    private void applyStyle() {
        // Stroke, fill, uniform radius, per-corner radii and gradient are applied in this order,
        // so later steps win: per-corner radii replace the uniform one, and a gradient replaces
        // the solid fill.
        if (borderWidth > 0) {
            setStroke(borderWidth, borderColor);
        }

        setBackgroundColor(backgroundColor);

        if (cornerRadius > 0) {
            setRaduis(cornerRadius);
        }

        // When any corner is set, corners left at 0 are square even if cornerRadius is set; e.g.
        // cornerRadius 8 with only topLeftRadius 4 gives {4,4,0,0,0,0,0,0}, rounding just the
        // top-left.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            //上面两个角,底部两个角 和 setRadius一致
            setRaduis(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }

        if (hasStartColor && hasEndColor) {
            if (hasMiddleColor) {
                setColor(new int[]{startColor, middleColor, endColor});
            } else {
                setColor(new int[]{startColor, endColor});
            }
        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.MyLinearLayout);
        // getIndexCount and getIndex visit only the attributes actually present, so absent ones
        // keep their field defaults and the has*Color flags record which colors were given.
        int count = attributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = attributes.getIndex(i);
            if (attr == R.styleable.MyLinearLayout_mll_border_color) {

                borderColor = attributes.getColor(R.styleable.MyLinearLayout_mll_border_color, borderColor);
            }else if (attr == R.styleable.MyLinearLayout_mll_border_width) {

                borderWidth = attributes.getDimensionPixelSize(R.styleable.MyLinearLayout_mll_border_width, borderWidth);
            } else if (attr == R.styleable.MyLinearLayout_mll_corners_raduis) {
                cornerRadius = attributes.getDimensionPixelSize(R.styleable.MyLinearLayout_mll_corners_raduis, 0);

            } else if (attr == R.styleable.MyLinearLayout_mll_corners_topLeftRadius) {
                topLeftRadius = attributes.getDimensionPixelSize(R.styleable.MyLinearLayout_mll_corners_topLeftRadius, 0);
            } else if (attr == R.styleable.MyLinearLayout_mll_corners_topRightRadius) {
                topRightRadius = attributes.getDimensionPixelSize(R.styleable.MyLinearLayout_mll_corners_topRightRadius, 0);
            } else if (attr == R.styleable.MyLinearLayout_mll_corners_bottomLeftRadius) {
                bottomLeftRadius = attributes.getDimensionPixelSize(R.styleable.MyLinearLayout_mll_corners_bottomLeftRadius, 0);
            } else if (attr == R.styleable.MyLinearLayout_mll_corners_bottomRightRadius) {
                bottomRightRadius = attributes.getDimensionPixelSize(R.styleable.MyLinearLayout_mll_corners_bottomRightRadius, 0);
            } else if (attr == R.styleable.MyLinearLayout_mll_background_color) {
                backgroundColor = attributes.getColor(R.styleable.MyLinearLayout_mll_background_color, 0xffffff);
            } else if (attr == R.styleable.MyLinearLayout_mll_bg_color_start) {
                startColor = attributes.getColor(R.styleable.MyLinearLayout_mll_bg_color_start, 0xffffff);
                hasStartColor = true;
            } else if (attr == R.styleable.MyLinearLayout_mll_bg_color_middle) {
                middleColor = attributes.getColor(R.styleable.MyLinearLayout_mll_bg_color_middle, 0xffffff);
                hasMiddleColor = true;
            } else if (attr == R.styleable.MyLinearLayout_mll_bg_color_end) {
                endColor = attributes.getColor(R.styleable.MyLinearLayout_mll_bg_color_end, 0xffffff);
                hasEndColor = true;
            }else if (attr == R.styleable.MyLinearLayout_mll_bg_color_orientation) {
                gradientOrientation = attributes.getInt(R.styleable.MyLinearLayout_mll_bg_color_orientation, 0);
            }

        }
        // The TypedArray goes back to the pool here and must not be read afterwards.
        attributes.recycle();
    }


    private void initBackground() {
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(this, shape);
    }


    /**
     * GradientDrawable.setColor(ColorStateList) exists from API 21 on; the fill then follows the
     * view's state.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setBackgroundColor(ColorStateList colorStateList) {
        shape = (GradientDrawable) getBackground();
        shape.setColor(colorStateList);

    }

    @Override
    public void setBackgroundColor(int colorValue) {
        shape = (GradientDrawable) getBackground();
        shape.setColor(colorValue);

    }

    public void setBounds(int left, int top, int right, int bottom) {
        shape.setBounds(left, top, right, bottom);
    }

    public void setColor(int[] colors) {
        shape = (GradientDrawable) getBackground();// 加载背景

        // setOrientation and setColors on an existing GradientDrawable need API 16; below that
        // only the first color is used as a solid fill, so colors must hold at least one entry.
        if (Build.VERSION.SDK_INT >= 16) {
            switch (gradientOrientation) {
                case 0:
                    shape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    break;
                case 1:
                    shape.setOrientation(GradientDrawable.Orientation.TR_BL);
                    break;
                case 2:
                    shape.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                    break;
                case 3:
                    shape.setOrientation(GradientDrawable.Orientation.BR_TL);
                    break;
                case 4:
                    shape.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                    break;
                case 5:
                    shape.setOrientation(GradientDrawable.Orientation.BL_TR);
                    break;
                case 6:
                    shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    break;
                case 7:
                    shape.setOrientation(GradientDrawable.Orientation.TL_BR);
                    break;
            }

            shape.setColors(colors);// 添加渐变色
        } else {
            shape.setColor(colors[0]);
        }
        invalidate();
    }

    public void setPaddingByDip(float left, float right, float top, float bottom) {
        // Parameters arrive as left, right, top, bottom but setPadding takes left, top, right,
        // bottom, so the call reorders them after converting each from dp to px.
        setPadding(DensityUtil.dip2px(getContext(), left), DensityUtil.dip2px(getContext(), top), DensityUtil.dip2px(getContext(), right), DensityUtil.dip2px(getContext(), bottom));
    }

    public void setRaduis(float raduis) {
        shape = (GradientDrawable) getBackground();

        shape.setCornerRadius(raduis);
        invalidate();
    }

    /**
     * A 4-value array is read as top-left, top-right, bottom-right, bottom-left, and each value is
     * doubled into the x and y radius GradientDrawable expects; e.g. {1,2,3,4} becomes
     * {1,1,2,2,3,3,4,4}. Any other length is passed through unchanged.
     */
    public void setRaduis(float[] radii) {
        if (radii.length == 4) {
            float[] r = new float[8];
            for (int i = 0; i < radii.length; i++) {
                r[i * 2] = radii[i];
                r[i * 2 + 1] = radii[i];
            }
            radii = r;
        }

        shape = (GradientDrawable) getBackground();

        shape.setCornerRadii(radii);
        invalidate();
    }

    public void setRaduisByDip(float raduis) {
        shape = (GradientDrawable) getBackground();

        shape.setCornerRadius(DensityUtil.dip2px(getContext(), raduis));
        invalidate();
    }

    public void setRaduisByDip(float[] radii) {
        if (radii.length == 4) {
            float[] r = new float[8];
            for (int i = 0; i < radii.length; i++) {
                r[i * 2] = radii[i];
                r[i * 2 + 1] = radii[i];
            }
            radii = r;
        }
        // Converts in place: for an 8-value array this rewrites the caller's own array in px,
        // while a 4-value array was already copied into a new one above.
        for (int i = 0; i < radii.length; i++) {
            radii[i] = DensityUtil.dip2px(getContext(), radii[i]);
        }
        shape = (GradientDrawable) getBackground();

        shape.setCornerRadii(radii);
        invalidate();
    }

    /**
     * Width is in pixels and applied as given; setStrokeByDip converts from dp first.
     */
    public void setStroke(int width, int color) {
        shape = (GradientDrawable) getBackground();
        shape.setStroke(width, color);
    }

    public void setStrokeByDip(float width, int color) {
        shape = (GradientDrawable) getBackground();
        shape.setStroke(DensityUtil.dip2px(getContext(), width), color);
    }
}
