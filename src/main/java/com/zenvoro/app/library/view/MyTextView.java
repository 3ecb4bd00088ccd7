/*
 * A text view whose background is a GradientDrawable configured from mtv_ XML attributes or by
 * setters at run time. The attribute constructor reads the attributes into fields, installs a
 * plain rectangle drawable, then applies the fields in a fixed order: shape, stroke, solid colour,
 * corner radii, gradient. Every setter fetches the current background again and casts it to
 * GradientDrawable, so the background must stay a GradientDrawable. The dip variants convert
 * through DensityUtil.dipToPx before passing pixel values on.
 */
package com.zenvoro.app.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;

public class MyTextView extends AppCompatTextView {
	protected GradientDrawable background;
	private int gradientOrientation    = 0;
	private int cornerRadius           = 0;
	private int topLeftRadius          = 0;
	private int topRightRadius         = 0;
	private int bottomLeftRadius       = 0;
	private int bottomRightRadius      = 0;
	/**
	 * 0xFFFFFF has a zero alpha byte, so these colour defaults are fully transparent white.
	 */
	private int backgroundColor        = 0xFFFFFF;
	private int borderColor            = 0xFFFFFF;
	private int borderWidth            = 0;
	private int strokeDashWidth;
	private int strokeDashGap;
	private boolean hasStartColor      = false;
	private boolean hasMiddleColor     = false;
	private boolean hasEndColor        = false;
	private boolean hasBackgroundColor = false;
	private int startColor             = 0xFFFFFF;
	private int middleColor            = 0xFFFFFF;
	private int endColor               = 0xFFFFFF;
	/**
	 * -1 means no shape attribute was given; any other value goes straight to
	 * GradientDrawable.setShape.
	 */
	private int shapeType              = -1;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read before they are applied. The drawable must be installed in
		// between, because every setter casts getBackground().
		readAttributes(context, attrs);
		initDrawable();
		applyAttributes();
	}

	/**
	 * Later steps override earlier ones on the same drawable: per-corner radii replace a uniform
	 * radius, and gradient colours replace the solid fill. A gradient needs both a start and an
	 * end colour, and a middle colour alone has no effect.
	 */
	private void applyAttributes() {
		if (shapeType != -1) {
			setShape(shapeType);
		}

		// Dash width and gap default to 0, which draws a solid border.
		if (borderWidth > 0) {
			setStroke(borderWidth, strokeDashWidth, strokeDashGap, borderColor);
		}

		if (hasBackgroundColor) {
			setBackgroundColor(backgroundColor);
		}

		if (cornerRadius > 0) {
			setRaduis(cornerRadius);
		}

		if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
			// This is the 8-value x/y form setCornerRadii expects, clockwise from top-left.
			// Corners left unset stay 0 and are square.
			setRaduis(new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
					bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius });
		}

		if (hasStartColor && hasEndColor) {
			if (hasMiddleColor) {
				setColor(new int[] { startColor, middleColor, endColor });
			} else {
				setColor(new int[] { startColor, endColor });
			}
			return;
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
		// getIndexCount covers only the attributes actually present, so each has* flag records
		// that the attribute was written, even when its value equals the default.
		int count = typedArray.getIndexCount();
		int index;
		for (int i = 0; i < count; i++) {
			index = typedArray.getIndex(i);
			if (index == R.styleable.MyTextView_mtv_border_color) {
				borderColor = typedArray.getColor(R.styleable.MyTextView_mtv_border_color, borderColor);
			} else if (index == R.styleable.MyTextView_mtv_border_width) {
				borderWidth = typedArray.getDimensionPixelSize(R.styleable.MyTextView_mtv_border_width, borderWidth);
			} else if (index == R.styleable.MyTextView_mtv_corners_raduis) {
				cornerRadius = typedArray.getDimensionPixelSize(R.styleable.MyTextView_mtv_corners_raduis, 0);
			} else if (index == R.styleable.MyTextView_mtv_corners_topLeftRadius) {
				topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.MyTextView_mtv_corners_topLeftRadius, 0);
			} else if (index == R.styleable.MyTextView_mtv_corners_topRightRadius) {
				topRightRadius = typedArray.getDimensionPixelSize(R.styleable.MyTextView_mtv_corners_topRightRadius, 0);
			} else if (index == R.styleable.MyTextView_mtv_corners_bottomLeftRadius) {
				bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.MyTextView_mtv_corners_bottomLeftRadius, 0);
			} else if (index == R.styleable.MyTextView_mtv_corners_bottomRightRadius) {
				bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.
						MyTextView_mtv_corners_bottomRightRadius, 0);
			} else if (index == R.styleable.MyTextView_mtv_background_color) {
				backgroundColor = typedArray.getColor(R.styleable.MyTextView_mtv_background_color, 0xFFFFFF);
				hasBackgroundColor = true;
			} else if (index == R.styleable.MyTextView_mtv_bg_color_start) {
				startColor = typedArray.getColor(R.styleable.MyTextView_mtv_bg_color_start, 0xFFFFFF);
				hasStartColor = true;
			} else if (index == R.styleable.MyTextView_mtv_bg_color_middle) {
				middleColor = typedArray.getColor(R.styleable.MyTextView_mtv_bg_color_middle, 0xFFFFFF);
				hasMiddleColor = true;
			} else if (index == R.styleable.MyTextView_mtv_bg_color_end) {
				endColor = typedArray.getColor(R.styleable.MyTextView_mtv_bg_color_end, 0xFFFFFF);
				hasEndColor = true;
			} else if (index == R.styleable.MyTextView_mtv_bg_color_orientation) {
				gradientOrientation = typedArray.getInt(R.styleable.MyTextView_mtv_bg_color_orientation, 0);
			} else if (index == R.styleable.MyTextView_mtv_shapeType) {
				shapeType = typedArray.getInt(R.styleable.MyTextView_mtv_shapeType, -1);
			}else if (index == R.styleable.MyTextView_mtv_strokeDashWidth) {
				strokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.MyTextView_mtv_strokeDashWidth, 0);
			}else if (index == R.styleable.MyTextView_mtv_strokeDashGap) {
				strokeDashGap = typedArray.getDimensionPixelSize(R.styleable.MyTextView_mtv_strokeDashGap, 0);
			}
		}
		typedArray.recycle();
	}

	private void initDrawable() {
		background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		ViewCompat.setBackground(MyTextView.this, background);
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		background = (GradientDrawable) getBackground();
		background.setColor(backgroundColor);
	}

	/**
	 * GradientDrawable.setColor(ColorStateList) exists only from API 21, so this overload is for
	 * those devices.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setBackgroundColor(ColorStateList colorStateList) {
		background = (GradientDrawable)getBackground();
		background.setColor(colorStateList);
	}

	/**
	 * No attributes are applied here, so the background is a blank rectangle until the setters
	 * run.
	 */
	public MyTextView(Context context) {
		super(context);
		initDrawable();
	}

	public void setBounds(int left, int top, int right, int bottom) {
		background.setBounds(left, top, right, bottom);
	}

	/**
	 * Orientations 0 to 7 move the gradient's start point clockwise in 45-degree steps from top
	 * (TOP_BOTTOM) through right (RIGHT_LEFT); any other value keeps the current orientation.
	 * Before Jelly Bean only colors[0] is used, as a solid fill, so the array needs at least one
	 * entry.
	 */
	public void setColor(int[] colors) {
		background = (GradientDrawable) getBackground();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			switch (gradientOrientation) {
			case 0:
				background.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
				break;
			case 1:
				background.setOrientation(GradientDrawable.Orientation.TR_BL);
				break;
			case 2:
				background.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
				break;
			case 3:
				background.setOrientation(GradientDrawable.Orientation.BR_TL);
				break;
			case 4:
				background.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
				break;
			case 5:
				background.setOrientation(GradientDrawable.Orientation.BL_TR);
				break;
			case 6:
				background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				break;
			case 7:
				background.setOrientation(GradientDrawable.Orientation.TL_BR);
				break;
			}
			background.setColors(colors);
		} else {
			background.setColor(colors[0]);
		}

		this.invalidate();
	}

	public void setPaddingByDip(float left, float top, float right, float bottom) {
		this.setPadding(DensityUtil.dipToPx(getContext(), left), DensityUtil.dipToPx(getContext(), top),
				DensityUtil.dipToPx(getContext(), right), DensityUtil.dipToPx(getContext(), bottom));
	}

	public void setRaduis(float radius) {
		background = (GradientDrawable) getBackground();
		background.setCornerRadius(radius);
		this.invalidate();
	}

	/**
	 * A 4-value array is read as top-left, top-right, bottom-right, bottom-left, and each value is
	 * doubled for x and y, so {4, 8, 0, 0} becomes {4, 4, 8, 8, 0, 0, 0, 0}. Arrays of any other
	 * length pass through unchanged.
	 */
	public void setRaduis(float[] radius) {
		if (radius.length == 4) {
			float[] tmp = new float[8];
			for (int i = 0; i < radius.length; i++) {
				tmp[i * 2] = radius[i];
				tmp[i * 2 + 1] = radius[i];
			}
			radius = tmp;
		}
		background = (GradientDrawable) getBackground();
		background.setCornerRadii(radius);
		this.invalidate();
	}

	public void setRaduisByDip(float radius) {
		background = (GradientDrawable) getBackground();
		background.setCornerRadius(DensityUtil.dipToPx(getContext(), radius));
		this.invalidate();
	}

	/**
	 * After the same 4-to-8 expansion, each entry is converted from dip in place. An 8-value array
	 * from the caller is therefore overwritten with pixel values, while a 4-value one is left
	 * alone because a new array is built.
	 */
	public void setRaduisByDip(float[] radius) {
		if (radius.length == 4) {
			float[] tmp = new float[8];
			for (int i = 0; i < radius.length; i++) {
				tmp[i * 2] = radius[i];
				tmp[i * 2 + 1] = radius[i];
			}
			radius = tmp;
		}
		for (int i = 0; i < radius.length; i++) {
			radius[i] = DensityUtil.dipToPx(getContext(), radius[i]);
		}
		background = (GradientDrawable) getBackground();
		background.setCornerRadii(radius);
		this.invalidate();
	}

	public void setShape(int shapeType) {
		this.background = (GradientDrawable) getBackground();
		background.setShape(shapeType);
	}

	public void setStroke(int borderwidth, int bordercolor) {
		background = (GradientDrawable) getBackground();
		background.setStroke(borderwidth, bordercolor);
	}

	/**
	 * GradientDrawable.setStroke takes the colour before the dash width and gap, so the arguments
	 * are reordered here.
	 */
	public void setStroke(int borderwidth, int dashWidth, int dashGap, int bordercolor) {
		background = (GradientDrawable) getBackground();
		background.setStroke(borderwidth, bordercolor, dashWidth, dashGap);
	}

	/**
	 * Only the width is converted from dip; the colour passes through unchanged.
	 */
	public void setStrokeByDip(float borderwidth, int bordercolor) {
		background = (GradientDrawable) getBackground();
		background.setStroke(DensityUtil.dipToPx(getContext(), borderwidth), bordercolor);
	}

}
