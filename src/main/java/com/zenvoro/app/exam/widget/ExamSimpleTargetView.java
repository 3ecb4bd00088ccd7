package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.view.TextNumView;

import java.text.DecimalFormat;

/**
 * Compound layout that summarizes one exam result: score, rank, class size, class rank, class
 * average, and objective and subjective scores. Every constructor inflates the base layout and
 * looks up its number views. setExamResult fills those views, sizing the score and rank views to
 * their text before setting them. When the subjective score is -1, it instead adds a separate
 * summary layout and hides the base one.
 */
public class ExamSimpleTargetView extends RelativeLayout {
	
	private TextNumView tvScoreObjective, tvScoreSubjective, tvMyScore, tvMyRank, tvRankInClass, tvAvgScoreClass;
	/**
	 * At most one decimal place and no trailing zeros, so 90.0 formats as "90".
	 */
	private DecimalFormat format = new DecimalFormat("##.#");
	private TextView tvJoinExam;
	private RelativeLayout rvTopLayout, lvTopLayout;
	private View baseView;

	public ExamSimpleTargetView(Context context) {
		super(context);
		init(context);
	}

	public ExamSimpleTargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExamSimpleTargetView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
    
    private void addExamingView(SubjectExamResultBean bean) {
		// The new summary is added beside the hidden base layout, and the objective and subjective
		// fields are re-pointed to its views.
		View exaggingView = LayoutInflater.from(getContext()).inflate(R.layout.subject_examing_summary, null);
		addView(exaggingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		tvScoreObjective = (TextNumView) exaggingView.findViewById(R.id.tv_score_objective);
		tvScoreSubjective = (TextNumView) exaggingView.findViewById(R.id.tv_score_subjective);
		baseView.setVisibility(View.GONE);
		
		// Only the objective score is filled on this path.
		tvScoreObjective.setNumber(bean.objectiveScore);
	}
	
	private void init(Context mContext) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.view_exam_simple_target, null);
		// baseView is kept so addExamingView can hide it later.
		addView(mView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		baseView = mView;
		onViewCreated(mView);
	}
	
	private void setWidAndValue(TextNumView view, float number){
		String num = format.format(number);
		// The cast relies on the view's parent being a RelativeLayout.
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		// The width is the measured pixel width of the formatted text, for example of "90" for a
		// score of 90.0.
		lp.width = (int)view.getPaint().measureText(num);
		view.setLayoutParams(lp);
		view.setNumber(number);
	}
	
	public void onViewCreated(View mView) {
		tvMyScore = (TextNumView) mView.findViewById(R.id.tv_my_score);
		tvMyRank = (TextNumView) mView.findViewById(R.id.tv_my_rank);
		tvJoinExam = (TextView) mView.findViewById(R.id.tv_join_exam);
		rvTopLayout = (RelativeLayout) mView.findViewById(R.id.rv_top_layout);

		tvRankInClass = (TextNumView) mView.findViewById(R.id.tv_rank_in_class);
		lvTopLayout = (RelativeLayout) mView.findViewById(R.id.lv_top_layout);
		tvAvgScoreClass = (TextNumView) mView.findViewById(R.id.tv_avg_score_class);
		
		tvScoreObjective = (TextNumView) mView.findViewById(R.id.tv_score_objective);
		tvScoreSubjective = (TextNumView) mView.findViewById(R.id.tv_score_subjective);
	}
	
	
	
	public void setExamResult(SubjectExamResultBean examResult){

		// A subjective score of exactly -1 selects the summary path. None of the base views are
		// filled on that path.
		if(-1.0f == examResult.subjectiveScore){
			addExamingView(examResult);
			return;
		}
		
		tvScoreObjective.setNumber(examResult.objectiveScore);
		tvScoreSubjective.setNumber(examResult.subjectiveScore);
		// Shown as "/" followed by the class size, for example "/45".
		tvJoinExam.setText("/"+examResult.classStudents);
		tvRankInClass.setNumber(examResult.classRank);
		
		tvAvgScoreClass.setNumber(examResult.wholeAverageScore);
		
		
		setWidAndValue(tvMyScore, examResult.score);
		setWidAndValue(tvMyRank, examResult.wholeRank);
		
		// Called only after the values have been set, and only on the two views sized by
		// setWidAndValue.
		tvMyScore.onPhaseChanged(1000);
		tvMyRank.onPhaseChanged(1000);
	}
}
