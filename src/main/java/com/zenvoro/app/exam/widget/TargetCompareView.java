/*
 * Displays a student's exam score and rank next to a target score and rank, filled from either a
 * per-subject result or a union exam result. Each constructor calls init, which inflates the
 * layout from getContentResource, adds it at full width, and then has onViewCreated look up every
 * number and label view. Both setters depend on that lookup having found all views. Each setter
 * chooses the comparison label by targetType, fills own, class and target numbers, and clears the
 * rank and score units when targetScore is -1.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.library.view.TextNumView;

public class TargetCompareView extends RelativeLayout {
    private View baseView;

    private TextNumView tvMyScore;
    private TextNumView tvMyRank;
    private TextNumView tvRankInClass;
    private TextNumView tvAvgScoreClass;

    private RelativeLayout rvTopLayout;
    private TextNumView tvTargetScore;
    private TextNumView tvTargetRank;
    private TextView tvTargetName;
    private TextView tvTargetRankUnit;
    private TextView tvTargetScoreUnit;
    public TargetCompareView(Context context) {
        super(context);
        init(context);
    }

    public TargetCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TargetCompareView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null root drops any layout params on the layout's root element, so the
        // MATCH_PARENT by WRAP_CONTENT params given to addView are the ones that apply.
        View view = LayoutInflater.from(context).inflate(getContentResource(), null);
        baseView = view;
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        onViewCreated(view);
    }

    /**
     * A subclass may return another layout, but it must contain every id that onViewCreated looks
     * up, or the setters throw a NullPointerException on the missing view.
     */
    protected int getContentResource() {
        return R.layout.view_compare_self_target;
    }

    /**
     * Hides only the inflated content child; this container itself keeps its visibility.
     */
    public void hideBaseView(){
        baseView.setVisibility(GONE);
    }

    /**
     * Runs once from init during construction and stores the views in fields for the setters to
     * reuse.
     */
    public void onViewCreated(View rootView) {
        tvMyScore = (TextNumView) rootView.findViewById(R.id.tv_my_score);
        tvMyRank = (TextNumView) rootView.findViewById(R.id.tv_my_rank);
        tvTargetScore = (TextNumView) rootView.findViewById(R.id.tv_target_score);
        tvTargetRank = (TextNumView) rootView.findViewById(R.id.tv_target_rank);
        tvAvgScoreClass = (TextNumView) rootView.findViewById(R.id.tv_avg_score_class);
        tvRankInClass = (TextNumView) rootView.findViewById(R.id.tv_rank_in_class);
        tvTargetName = (TextView) rootView.findViewById(R.id.tv_target_name);
        tvTargetRankUnit = (TextView) rootView.findViewById(R.id.tv_unit_target_rank);
        tvTargetScoreUnit = (TextView) rootView.findViewById(R.id.tv_unit_target_score);

    }

    /**
     * A targetType of 0 selects the target-score label; any other value, for example 1, selects
     * the last-exam label. Only own score and rank get onPhaseChanged(1000); class and target
     * numbers are just set.
     */
    public void setExamResult(SubjectExamResultBean targetResult){
        if (targetResult.targetType!=0){
            tvTargetName.setText(R.string.str_last_exam);
        }else {
            tvTargetName.setText(R.string.str_target_score);
        }
        tvMyScore.setNumber(targetResult.score);
        tvMyRank.setNumber(targetResult.wholeRank);
        tvTargetScore.setNumber(targetResult.targetScore);
        tvTargetRank.setNumber(targetResult.targetRank);
        tvMyScore.setNumber(targetResult.score);
        tvMyRank.setNumber(targetResult.wholeRank);
        tvMyScore.onPhaseChanged(1000);
        tvMyRank.onPhaseChanged(1000);

        tvAvgScoreClass.setNumber(targetResult.classAverageScore);
        tvRankInClass.setNumber(targetResult.classRank);

        // -1 means no target score is set
        if (targetResult.targetScore == -1){
            tvTargetRankUnit.setText("");
            tvTargetScoreUnit.setText("");
        }else {
            tvTargetRankUnit.setText("名");
            tvTargetScoreUnit.setText("分");
        }
    }
    /**
     * Uses averageScore where setExamResult uses classAverageScore. Target values and units are
     * set before own score and rank.
     */
    public void setUnionExamResult(UnionExamBean targetResult){
        if (tvTargetName!=null&&targetResult.targetType!=0){
            tvTargetName.setText(R.string.str_last_exam);
        }else {
            tvTargetName.setText(R.string.str_target_score);
        }
        tvTargetScore.setNumber(targetResult.targetScore);
        tvTargetRank.setNumber(targetResult.targetRank);
        if (targetResult.targetScore == -1){
            tvTargetRankUnit.setText("");
            tvTargetScoreUnit.setText("");
        }else {
            tvTargetRankUnit.setText("名");
            tvTargetScoreUnit.setText("分");
        }

        tvMyScore.setNumber(targetResult.score);
        tvMyRank.setNumber(targetResult.wholeRank);
        tvMyScore.onPhaseChanged(1000);
        tvMyRank.onPhaseChanged(1000);

        tvAvgScoreClass.setNumber(targetResult.averageScore);
        tvRankInClass.setNumber(targetResult.classRank);
    }

}
