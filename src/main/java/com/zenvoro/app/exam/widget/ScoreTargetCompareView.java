/*
 * Compound view that inflates one layout into itself and shows a student's exam score and rank
 * beside a reference score and rank. Each of the three constructors calls init. init inflates
 * getContentResource at full width and wrap-content height, adds it as the only child, then calls
 * onViewCreated to look up the child views. A subclass can override getContentResource to supply
 * another layout, as long as it keeps the same ids. setUnionExamResult is called after
 * construction and fills the text and number views from a UnionExamBean.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.library.view.TextNumView;

public class ScoreTargetCompareView extends RelativeLayout {

	private View baseView;

	private RelativeLayout rvLeft;

	private RelativeLayout rvRight;

	private TextView tvTargetName;

	private TextView tvButtomIndicator;

	private LinearLayout lCenter;

	private TextNumView tvMyScore;

	private TextView tvLevel;

	private TextNumView tvMyRank;

	private TextView tvLastExamStr;

	private TextNumView tvTargetRank;

	private TextNumView tvRankInClass;

	private TextNumView tvAvgScoreClass;

	private TextNumView tvTargetScore;

	private TextView tvTargetScoreDes;

	public ScoreTargetCompareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ScoreTargetCompareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ScoreTargetCompareView(Context context) {
		super(context);
		init(context);

	}

	private void init(Context context) {
		// Inflating with a null parent drops the layout root's own layout params, so the params
		// built below decide its size.
		View view = LayoutInflater.from(context).inflate(getContentResource(), null);
		baseView = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
		onViewCreated(view);
	}

	protected int getContentResource() {
		return R.layout.view_union_score_compare;
	}

	/**
	 * Each lookup casts to a fixed class, so a replacement layout must give these ids the same
	 * view types or a ClassCastException follows.
	 */
	public void onViewCreated(View view) {
		rvLeft = (RelativeLayout) view.findViewById(R.id.rv_left);
		rvRight = (RelativeLayout) view.findViewById(R.id.rv_right);
		tvTargetName = (TextView) view.findViewById(R.id.tv_target_name);
		tvButtomIndicator = (TextView) view.findViewById(R.id.tv_buttom_indicator);
		lCenter = (LinearLayout) view.findViewById(R.id.l_center);
		tvMyScore = (TextNumView) view.findViewById(R.id.tv_my_score);
		tvLevel = (TextView) view.findViewById(R.id.tv_level);
		tvMyRank = (TextNumView) view.findViewById(R.id.tv_my_rank);
		tvLastExamStr = (TextView) view.findViewById(R.id.tv_last_exam_str);
		tvTargetRank = (TextNumView) view.findViewById(R.id.tv_target_rank);
		tvRankInClass = (TextNumView) view.findViewById(R.id.tv_rank_in_class);
		tvAvgScoreClass = (TextNumView) view.findViewById(R.id.tv_avg_score_class);
		tvTargetScore = (TextNumView) view.findViewById(R.id.tv_target_score);
		tvTargetScoreDes = (TextView) view.findViewById(R.id.tv_target_score_des);
	}

	/**
	 * targetType picks the label set: any non-zero value uses the last-exam strings and 0 uses the
	 * target-score strings. The numbers are filled the same way in both cases, and result must not
	 * be null.
	 */
	public void setUnionExamResult(UnionExamBean result) {
		if (result.targetType != 0) {
			tvTargetName.setText(R.string.str_last_exam);
			tvTargetScoreDes.setText(R.string.str_last_exam_score);
			tvLastExamStr.setText("上次考试名次:");
		} else {
			tvLastExamStr.setText("目标名次:");
			tvTargetName.setText(R.string.str_target_score);
			tvTargetScoreDes.setText(R.string.str_target_score_des);
		}
		// Both rank views get the same unit suffix on every call, set before their numbers.
		tvTargetRank.setUnit("名");
		tvTargetScore.setNumber(result.targetScore);
		tvTargetRank.setNumber(result.targetRank);
		tvMyRank.setUnit("名");
		tvMyScore.setNumber(result.score);
		tvMyRank.setNumber(result.wholeRank);
		tvAvgScoreClass.setNumber(result.averageScore);
		tvRankInClass.setNumber(result.classRank);
		tvLevel.setText(result.wholeLevel);

	}

}
