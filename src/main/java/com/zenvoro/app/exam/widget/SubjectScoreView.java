/*
 * Shows one subject score as a titled circular progress ring with a value and unit, colored
 * together. The attribute constructor inflates the layout through init, then applies color, title,
 * unit and inner icon from the RankView attributes. After that, callers drive it through
 * setProgress and setValue.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.library.R;

public class SubjectScoreView extends RelativeLayout
{
    private TextView tvTitle;
    private RelativeLayout container;
    private CircleProgressView progressView;
    private TextView tvValue;
    private TextView tvUnit;
    private int color;

    public SubjectScoreView(Context context,AttributeSet attrs) {
        super(context, attrs);
        // init must come first, because the attribute block below writes into the views it finds.
        init(context);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RankView);
        if(null != a){
            // The color defaults to opaque green; the icon is the ring's inner drawable.
            int color = a.getColor(R.styleable.RankView_rank_color, 0xFF00FF00);
            String title = a.getString(R.styleable.RankView_rank_title);
            // Unlike the rank view, a missing unit is not normalized here; TextView.setText(null)
            // simply shows nothing.
            String unit = a.getString(R.styleable.RankView_rank_unit);
            Drawable drawable = a.getDrawable(R.styleable.RankView_rank_icon);
            a.recycle();
            setColor(color);
            tvTitle.setText(title);
            tvUnit.setText(unit);
            progressView.setInnerDrawable(drawable);
        }

    }

    /**
     * This constructor skips init and leaves the child view fields null.
     */
    public SubjectScoreView(Context context) {
        super(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.zenvoro.app.R.layout.holder_subject_score_item,null);
        addView(view,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        tvTitle = view.findViewById(com.zenvoro.app.R.id.tv_title);
        container = view.findViewById(com.zenvoro.app.R.id.container);
        progressView = view.findViewById(com.zenvoro.app.R.id.progress_view);
        tvValue = view.findViewById(com.zenvoro.app.R.id.tv_value);
        tvUnit = view.findViewById(com.zenvoro.app.R.id.tv_unit);

    }

    /**
     * The unit text is colored along with the value and the ring; the stored color field is not
     * read anywhere else in this class.
     */
    public void setColor(int color){
        this.color = color;
        tvValue.setTextColor(color);
        tvUnit.setTextColor(color);
        progressView.setProgressColor(color);
    }


    public void setProgress(int progress){
        progressView.setProgress(progress);
    }


    public void setValue(String value) {
        tvValue.setText(value);
    }

}
