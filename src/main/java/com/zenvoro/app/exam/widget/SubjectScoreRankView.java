/*
 * Shows one ranked summary item: a titled circular progress ring, a colored value, a unit-suffixed
 * comparison value, and a rank line with a crown for the top three. The attribute constructor
 * inflates the layout through init, then reads color, title, unit and icon from XML and applies
 * them. setColor stores the color that setRank later uses to highlight part of the rank text, so
 * the rank takes whichever color was set last. The unit read from XML is kept in a field and
 * appended by setYearValue.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.ViewUtils;

public class SubjectScoreRankView extends RelativeLayout
{

    private TextView tvTitle;
    private RelativeLayout container;
    private CircleProgressView progressView;
    private TextView tvValue;
    private ImageView iconIndicator;
    private TextView tvValueCom;
    private TextView tvUnit;
    private int color;
    private String unit;
    private TextView tvRank;
    private ImageView ivCrown;

    public SubjectScoreRankView(Context context,AttributeSet attrs) {
        super(context, attrs);
        // init must run before the attributes are applied, because setColor and the setText calls
        // below use the views it looks up.
        init(context);
        // The attributes are those of R.styleable.RankView, which this class shares with
        // SubjectScoreView.
        TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.RankView);
        if(null != a){
            int color = a.getColor(R.styleable.RankView_rank_color, 0xFF00FF00);
            String title = a.getString(R.styleable.RankView_rank_title);
            unit = a.getString(R.styleable.RankView_rank_unit);
            Drawable drawable = a.getDrawable(R.styleable.RankView_rank_icon);
            // A missing or empty unit becomes an empty string, so setYearValue never appends the
            // text null; for example, a value of 85 with no unit shows 85.
            if(TextUtils.isEmpty(unit)){
                unit = "";
            }
            // The array is recycled only after every attribute has been read, and it may not be
            // touched afterwards.
            a.recycle();
            setColor(color);
            tvTitle.setText(title);
            tvUnit.setText(unit);
            progressView.setInnerDrawable(drawable);
        }

    }

    /**
     * This constructor does not call init, so the child view fields stay null until init is
     * called.
     */
    public SubjectScoreRankView(Context context) {
        super(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, then added with MATCH_PARENT params so the item
        // fills this view.
        View view = inflater.inflate(com.zenvoro.app.R.layout.holder_subject_sumary_item,null);
        addView(view,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        tvTitle = view.findViewById(com.zenvoro.app.R.id.tv_title);
        container = view.findViewById(com.zenvoro.app.R.id.container);
        progressView = view.findViewById(com.zenvoro.app.R.id.progress_view);
        tvValue = view.findViewById(com.zenvoro.app.R.id.tv_value);
        tvRank = view.findViewById(com.zenvoro.app.R.id.tv_rank);
        iconIndicator = view.findViewById(com.zenvoro.app.R.id.icon_indicator);
        tvValueCom = view.findViewById(com.zenvoro.app.R.id.tv_value_com);
        ivCrown = view.findViewById(com.zenvoro.app.R.id.iv_crown);
        tvUnit = view.findViewById(com.zenvoro.app.R.id.tv_unit);
    }


    public void setColor(int color){
        this.color = color;
        setDotVindicatorColor(color);
        tvValue.setTextColor(color);
        progressView.setProgressColor(color);
    }


    public void setDotVindicatorColor(int indicatorColor){
        // A new oval drawable is built on every call rather than recoloring the previous one.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.OVAL);
        myGrad.setColor(indicatorColor);
        //设置drawable
        ViewUtils.setBackground(iconIndicator,myGrad);
    }


    public void setProgress(int progress){
        progressView.setProgress(progress);
    }


    public void setRank(int rank){
        // Ranks 1, 2 and 3 get the gold, silver and copper crowns. Any other value hides the
        // crown, including 0 or a negative rank, which reach the inner default branch.
        if(rank <= 3){
            ivCrown.setVisibility(VISIBLE);
            switch (rank){
                case 1:
                    ivCrown.setImageResource(com.zenvoro.app.R.drawable.icon_crown_gold);
                    break;
                case 2:
                    ivCrown.setImageResource(com.zenvoro.app.R.drawable.icon_crown_silver);
                    break;
                case 3:
                    ivCrown.setImageResource(com.zenvoro.app.R.drawable.icon_crown_copper);
                    break;
                default:
                    ivCrown.setVisibility(GONE);
                    break;
            }
        } else {
            ivCrown.setVisibility(GONE);
        }

        // The rank number is substituted into the score_result_rank format string.
        String sourceStr = String.format(getContext().getString(com.zenvoro.app.R.string.score_result_rank), rank);
        SpannableStringBuilder style = new SpannableStringBuilder(sourceStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan blackColor = new ForegroundColorSpan(ContextCompat.getColor(getContext(), com.zenvoro.app.R.color.black_2));
        //当前排名
        style.setSpan(blackColor, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans use fixed offsets, not the rank's position in the string. Exactly the
        // character at offset 1 takes the view's color, and offsets 2 to the end take black_2. The
        // formatted string must be at least two characters long, or setSpan throws.
        style.setSpan(colorSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(blackColor, 2, sourceStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRank.setText(style);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }

    public void setYearValue(String value) {
        // Plain concatenation: a value of "12" with unit "分" shows "12分", and with no unit it
        // shows "12".
        tvValueCom.setText(value + unit);
    }
}
