/*
 * Compound view showing a rank badge. It inflates view_union_rank into itself and lets callers set
 * the badge fill colour, a range title, a formatted rank value, and a student count with a
 * percentage. Only the constructor that takes an AttributeSet reads the RankView attributes; the
 * other two keep the inflated layout as it is.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.view.TextViewWithCorners;

public class UnionExamRankView extends RelativeLayout {
    private FrameLayout rankLayout;
    private TextViewWithCorners rankBg;
    private TextView rankValue,rankRange;
    private LinearLayout lineLayout;
    private TextView tvStuNum, tvRate;

    public UnionExamRankView(Context context) {
        super(context);
        initView(context);
    }

    public UnionExamRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Reads the corner radius (default 15dp converted to pixels), background colour, title,
        // and whether to show the rank value, which stays hidden unless rank_show_value is true.
        // The TypedArray is recycled before the values are applied.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.RankView);
        if (null != ta) {
            int raduis = ta.getDimensionPixelSize(
                    R.styleable.RankView_rank_radius,
                    (int) (15 * getResources().getDisplayMetrics().density));
            int backgroundColor = ta.getColor(
                    R.styleable.RankView_rank_color,
                    0xFF00FF00);
            String range = ta.getString(R.styleable.RankView_rank_title);
            boolean isShowRankValue = ta.getBoolean(R.styleable.RankView_rank_show_value,false);
            ta.recycle();

            rankBg.setRaduis(raduis);
            rankBg.setBackgroundColor(backgroundColor);
            rankRange.setText(range);
            rankValue.setVisibility(isShowRankValue?VISIBLE:GONE);
        }

    }

    public UnionExamRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * findViewById runs after addView because the ids live in the inflated child; the child is
     * added with WRAP_CONTENT in both directions.
     */
    public void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(com.zenvoro.app.R.layout.view_union_rank, null);
        addView(v, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rankLayout = (FrameLayout) findViewById(com.zenvoro.app.R.id.rank_layout);
        rankBg = (TextViewWithCorners) findViewById(com.zenvoro.app.R.id.rank_bg);
        lineLayout = (LinearLayout) findViewById(com.zenvoro.app.R.id.ln1);
        tvStuNum = (TextView) findViewById(com.zenvoro.app.R.id.tv_stu_num);
        tvRate = (TextView) findViewById(com.zenvoro.app.R.id.tv_rate);
        rankValue = (TextView) findViewById(com.zenvoro.app.R.id.rank_value);
        rankRange = (TextView) findViewById(com.zenvoro.app.R.id.rank_range);
    }

    public void setBgColor(int color) {
        rankBg.setFillColor(color);
    }

    /**
     * A count of 30 and a rate of 12.5 show as 30人 and 12.5%.
     */
    public void setCountAndRate(int count, float rate) {
        tvStuNum.setText(count + "人");
        tvRate.setText(rate + "%");
    }

    public void setRange(String range) {
        rankRange.setText(range);
    }

    /**
     * value fills the format argument of the score_result_rank string.
     */
    public void setRankValue(int value) {
        rankValue.setText(String.format(getContext()
                .getString(com.zenvoro.app.R.string.score_result_rank), value));
    }
}
