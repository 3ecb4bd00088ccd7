/*
 * setTexts builds one equal-width TextView per text, each tagged with its index, and showSelection
 * repaints all of them from selectedIndex and gradient. A tap selects and notifies the listener,
 * while a page change on the linked ViewPager only selects, so the listener hears only taps. Every
 * repaint makes fresh rounded, outlined backgrounds.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;

/**
 * Row of segments, one selected at a time; a tap reports the segment, and a linked ViewPager keeps
 * the selection in step when swiped.
 */
public class SegmentControlView extends LinearLayout implements View.OnClickListener {
    private String[] texts = new String[0];
    /**
     * Not checked against the segment count; an index outside it leaves every segment unselected,
     * and it is kept across setTexts.
     */
    private int selectedIndex;
    private boolean gradient;
    private OnSegmentChangedListener listener;

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int pos);
    }

    public SegmentControlView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        removeAllViews();
        // 6 dp vertical and 12 dp horizontal padding per segment.
        int pad = DensityUtil.dip2px(getContext(), 6);
        for (int i = 0; i < texts.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            segment.setPadding(pad * 2, pad, pad * 2, pad);
            segment.setTag(i);
            segment.setOnClickListener(this);
            // Width 0 with weight 1 gives every segment the same width.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelection();
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // A page change only updates the selection and never reaches OnSegmentChangedListener, so
        // a listener that switches pages isn't called back.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedIndex(position);
            }
        });
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        showSelection();
    }

    /**
     * The selected segment is filled with a left-to-right gradient instead of one colour.
     */
    public void setGradient(boolean gradient) {
        this.gradient = gradient;
        showSelection();
    }

    @Override
    public void onClick(View v) {
        // The tag set in setTexts is the segment's index.
        int index = (Integer) v.getTag();
        setSelectedIndex(index);
        if (listener != null) {
            listener.onSegmentChanged(index);
        }
    }

    private void showSelection() {
        int green = getResources().getColor(R.color.green_2);
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            // A new drawable for each segment, so no two segments share one background.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dip2px(getContext(), 4));
            // The outline is 1 pixel, not 1 dp.
            background.setStroke(1, green);
            // Only the selected segment gets the gradient; the others stay white with green text.
            if (selected && gradient) {
                background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                background.setColors(new int[]{getResources().getColor(R.color.green_1), green});
            } else {
                background.setColor(selected ? green : Color.WHITE);
            }
            segment.setBackgroundDrawable(background);
            segment.setTextColor(selected ? Color.WHITE : green);
            segment.setSelected(selected);
        }
    }
}
