/*
 * Gives a view a rectangular GradientDrawable background that can be set from XML attributes or
 * from setters: a solid colour, an optionally dashed stroke, one radius or four corner radii, and
 * a two- or three-colour gradient. The constructors that take attributes read them into fields,
 * install a fresh drawable as the background, then apply the style. Every setter except setBounds
 * fetches the current background again and casts it to GradientDrawable. They therefore rely on
 * the drawable from initDrawable still being the view's background.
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
import android.view.View;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;

/**
 * 可以直接作为背景颜色使用,不用另外建xml
 * 解决item背景为圆角，左右,上下或四周闭合时的情况，
 */
public class MyView extends View {
    /**
     * Gradient direction code read from XML; setColor maps 0 to 7 onto the eight GradientDrawable
     * orientations.
     */
    private int orientation = 0;
    private int cornerRadius = 0;
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomLeftRadius = 0;
    private int bottomRightRadius = 0;
    /**
     * Colour defaults are ARGB ints with zero alpha, so an unset colour draws nothing visible.
     */
    private int backgroundColor = 0xffffff;
    private int borderColor = 0xffffff;
    private int borderWidth = 0;
    /**
     * These flags are set only when the matching attribute appears in XML, so applyStyle can tell
     * "absent" apart from "set to the default".
     */
    private boolean hasStartColor = false;
    private boolean hasMiddleColor = false;
    private boolean hasEndColor = false;
    private int startColor = 0xffffff;
    private int middleColor = 0xffffff;
    private int endColor = 0xffffff;

    /**
     * Dash length and gap in pixels; with both at 0 the stroke is drawn as a solid line.
     */
    private int strokeDashWidth;
    private int strokeDashGap;

    /**
     * Kept in step with getBackground() by each setter, so setBounds acts on the last drawable
     * fetched.
     */
    protected GradientDrawable background;

    /**
     * No attributes here and no applyStyle call, so the view starts as a bare rectangle drawable
     * with the platform's default fill.
     */
    public MyView(Context context) {
        super(context);
        initDrawable();
    }

    public MyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initDrawable();
        applyStyle();
    }

    public MyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initDrawable();
        applyStyle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initDrawable();
        applyStyle();
    }

    /**
     * Later steps override earlier ones on the same drawable. Per-corner radii run after the
     * uniform radius and replace it. The gradient runs after the solid colour and replaces it.
     */
    private void applyStyle() {
        //描边
        if (borderWidth > 0) {
            setStroke(borderWidth, strokeDashWidth, strokeDashGap, borderColor);
        }
        //背景色
        setBackgroundColor(backgroundColor);
        //圆角
        if (cornerRadius > 0) {
            setRaduis(cornerRadius);
        }
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            // GradientDrawable expects x/y pairs ordered top-left, top-right, bottom-right,
            // bottom-left, so each radius is written twice in that order.
            setRaduis(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }
        // A gradient needs both ends. A middle colour is used only alongside them, giving three
        // stops instead of two.
        if (hasStartColor && hasEndColor) {
            setColor(
                    hasMiddleColor
                            ? new int[]{startColor, middleColor, endColor}
                            : new int[]{startColor, endColor}
            );
        }
    }

    /**
     * getIndexCount/getIndex visit only the attributes actually present, so fields keep their
     * initial values for anything not given.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        int typeCount = ta.getIndexCount();
        for (int i = 0; i < typeCount; i++) {
            int index = ta.getIndex(i);
            if (index == R.styleable.MyView_mv_border_color) {
                borderColor = ta.getColor(R.styleable.MyView_mv_border_color, borderColor);
            } else if (index == R.styleable.MyView_mv_border_width) {
                borderWidth = ta.getDimensionPixelSize(R.styleable.MyView_mv_border_width, borderWidth);
            } else if (index == R.styleable.MyView_mv_corners_raduis) {
                cornerRadius = ta.getDimensionPixelSize(R.styleable.MyView_mv_corners_raduis, 0);
            } else if (index == R.styleable.MyView_mv_corners_topLeftRadius) {
                topLeftRadius = ta.getDimensionPixelSize(R.styleable.MyView_mv_corners_topLeftRadius, 0);
            } else if (index == R.styleable.MyView_mv_corners_topRightRadius) {
                topRightRadius = ta.getDimensionPixelSize(R.styleable.MyView_mv_corners_topRightRadius, 0);
            } else if (index == R.styleable.MyView_mv_corners_bottomLeftRadius) {
                bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.MyView_mv_corners_bottomLeftRadius, 0);
            } else if (index == R.styleable.MyView_mv_corners_bottomRightRadius) {
                bottomRightRadius = ta.getDimensionPixelSize(R.styleable.MyView_mv_corners_bottomRightRadius, 0);
            } else if (index == R.styleable.MyView_mv_background_color) {
                backgroundColor = ta.getColor(R.styleable.MyView_mv_background_color, 0xffffff);
            } else if (index == R.styleable.MyView_mv_bg_color_start) {
                startColor = ta.getColor(R.styleable.MyView_mv_bg_color_start, 0xffffff);
                hasStartColor = true;
            } else if (index == R.styleable.MyView_mv_bg_color_middle) {
                middleColor = ta.getColor(R.styleable.MyView_mv_bg_color_middle, 0xffffff);
                hasMiddleColor = true;
            } else if (index == R.styleable.MyView_mv_bg_color_end) {
                endColor = ta.getColor(R.styleable.MyView_mv_bg_color_end, 0xffffff);
                hasEndColor = true;
            } else if (index == R.styleable.MyView_mv_bg_color_orientation) {
                orientation = ta.getInt(R.styleable.MyView_mv_bg_color_orientation, 0);
            } else if (index == R.styleable.MyView_mv_strokeDashWidth) {
                strokeDashWidth = ta.getDimensionPixelSize(R.styleable.MyView_mv_strokeDashWidth, 0);
            } else if (index == R.styleable.MyView_mv_strokeDashGap) {
                strokeDashGap = ta.getDimensionPixelSize(R.styleable.MyView_mv_strokeDashGap, 0);
            }
        }
        // The TypedArray must be recycled once all values are read out of it.
        ta.recycle();
    }

    /**
     * Must run before applyStyle or any setter, since they all cast getBackground() to
     * GradientDrawable.
     */
    private void initDrawable() {
        background = new GradientDrawable();
        // 矩形
        background.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(this, background);
    }

    // 设置view背景色
    @Override
    public void setBackgroundColor(int color) {
        // Replaces any gradient with a solid fill, because setColor on the drawable supersedes
        // earlier setColors.
        background = (GradientDrawable) this.getBackground();
        background.setColor(color);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setBackgroundColor(ColorStateList colorStateList) {
        background = (GradientDrawable) this.getBackground();
        background.setColor(colorStateList);
    }

    // 设置drawable的大小范围
    public void setBounds(int left, int top, int right, int bottom) {
        // Uses the cached field without re-fetching, so it acts on whichever drawable the last
        // setter or initDrawable stored.
        background.setBounds(left, top, right, bottom);
    }

    // 设置一组渐变颜色
    public void setColor(int[] colors) {
        background = (GradientDrawable) this.getBackground();
        // Below JELLY_BEAN setColors and setOrientation are unavailable, so only the first colour
        // is used as a solid fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The codes step clockwise by 45 degrees from top-to-bottom. For example, 6 yields
            // LEFT_RIGHT. A value outside 0 to 7 leaves the drawable's current orientation
            // unchanged.
            switch (orientation) {
                case 0:
                    background
                            .setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    break;
                case 1:
                    background.setOrientation(GradientDrawable.Orientation.TR_BL);
                    break;
                case 2:
                    background
                            .setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                    break;
                case 3:
                    background.setOrientation(GradientDrawable.Orientation.BR_TL);
                    break;
                case 4:
                    background
                            .setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                    break;
                case 5:
                    background.setOrientation(GradientDrawable.Orientation.BL_TR);
                    break;
                case 6:
                    background
                            .setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    break;
                case 7:
                    background.setOrientation(GradientDrawable.Orientation.TL_BR);
                    break;
            }
            background.setColors(colors);
        } else {
            background.setColor(colors[0]);
        }
        invalidate();
    }

    // 设置padding
    public void setPaddingByDip(float l, float r, float t, float b) {
        // Values are converted from dip to pixels and reordered to match setPadding's left, top,
        // right, bottom order.
        setPadding(DensityUtil.dip2px(getContext(), l),
                DensityUtil.dip2px(getContext(), t),
                DensityUtil.dip2px(getContext(), r),
                DensityUtil.dip2px(getContext(), b));
    }

    // 设置圆角弧度
    public void setRaduis(float r) {
        background = (GradientDrawable) this.getBackground();
        // A later setCornerRadii call overrides this single radius on the drawable.
        background.setCornerRadius(r);
        invalidate();
    }

    // 设置圆角弧度，一次性设置四个
    public void setRaduis(float[] r) {
        // A four-value array means one radius per corner and is widened to eight x/y values; for
        // example {4,8,12,16} becomes {4,4,8,8,12,12,16,16}. Any other length is passed to the
        // drawable unchanged.
        if (r.length == 4) {
            float[] tempr = new float[8];
            for (int i = 0; i < r.length; i++) {
                tempr[i * 2] = r[i];
                tempr[i * 2 + 1] = r[i];
            }
            r = tempr;
        }
        background = (GradientDrawable) this.getBackground();
        background.setCornerRadii(r);
        invalidate();
    }

    public void setRaduisByDip(float r) {
        background = (GradientDrawable) this.getBackground();
        background.setCornerRadius(DensityUtil.dip2px(getContext(), r));
        invalidate();
    }

    // 设置圆角弧度，一次性设置四个
    public void setRaduisByDip(float[] r) {
        if (r.length == 4) {
            float[] tempr = new float[8];
            for (int i = 0; i < r.length; i++) {
                tempr[i * 2] = r[i];
                tempr[i * 2 + 1] = r[i];
            }
            r = tempr;
        }
        // Converts in place, so an eight-element array from the caller is overwritten with pixel
        // values.
        for (int i = 0; i < r.length; i++) {
            r[i] = DensityUtil.dip2px(getContext(), r[i]);
        }
        background = (GradientDrawable) this.getBackground();
        background.setCornerRadii(r);
        invalidate();
    }

    // 设置描边的大小以及描边的颜色
    public void setStroke(int width, int color) {
        background = (GradientDrawable) this.getBackground();
        background.setStroke(width, color);
    }

    /**
     * r and g are passed to the drawable as the dash width and the dash gap, in pixels.
     */
    public void setStroke(int w, int r, int g, int color) {
        background = (GradientDrawable) this.getBackground();
        background.setStroke(w, color, r, g);
    }

    // 设置描边宽度
    public void setStrokeByDip(float width, int color) {
        background = (GradientDrawable) this.getBackground();
        background
                .setStroke(DensityUtil.dip2px(getContext(), width), color);
    }
}
