/*
 * Composes a white card from an inflated layout holding a colored dot, a title, a value text and a
 * ScoreChartView, and forwards chart data to that chart. Both constructors run initView, so the
 * child fields are set before any setter is called, and the setters then only restyle or refill
 * those children.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.library.util.ViewUtils;

public class GrowthContentView extends RelativeLayout {
	private View dotVindicator;
	private TextView tvTitle;
	private TextView tvValue;
	private ScoreChartView chartView;
	private Context mContext;
	
	public GrowthContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public GrowthContentView(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * Adds the inflated layout as the single child filling this view, then caches its children by
	 * id; the setters below rely on these lookups having succeeded.
	 */
	public void initView(Context context){
		mContext=context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.holder_subject_growth_view, null);
		this.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotVindicator = view.findViewById(R.id.dot_indicator);
		tvTitle=(TextView) view.findViewById(R.id.item_title);
		tvValue=(TextView) view.findViewById(R.id.item_value);
		chartView=(ScoreChartView) view.findViewById(R.id.chart_view);
		setBackgroundColor(Color.WHITE);
	}
	/**
	 * Replaces the dot's background with a new oval filled with the given color, so each call
	 * yields a round dot whatever background it had before.
	 */
	public void setDotVindicatorColor(int color){
    	GradientDrawable colorDrawable=new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.OVAL);
        colorDrawable.setColor(color);
        ViewUtils.setBackground(dotVindicator,colorDrawable);
	}
	public void setScoreValues(ScoreLine[] list){
		setScoreValues( list, null, null);
	}
	public void setScoreValues(ScoreLine[] list, String[] yVals){
		setScoreValues( list, yVals, null);
	}
	public void setTitleColor(int color){
		tvTitle.setTextColor(color);
	}
	public void setTvTitle(String title){
		tvTitle.setText(title);
	}
	public void setValue(String value){
		tvValue.setText(value);
	}
	public void setValueColor(int color){
		tvValue.setTextColor(color);
	}
	/**
	 * Axis labels go to the chart before the data; the shorter overloads pass null for the labels
	 * they omit.
	 */
	public void setScoreValues(ScoreLine[] list, String[] yVals,String xTitles[]){
		chartView.setYAxisVlaues(yVals);
		chartView.setXAxisValues(xTitles);
		chartView.setDatas(list);
	}
	/**
	 * One chart line: a values array, a ratios array and a color, kept by reference as given.
	 */
	public static class ScoreLine{
		public ScoreLine(float[] values, float[] ratios, int color) {
			super();
			this.values = values;
			this.ratios = ratios;
			this.color = color;
		}
		public float[] values;
		public float[] ratios;
		public int color;
	}

}
