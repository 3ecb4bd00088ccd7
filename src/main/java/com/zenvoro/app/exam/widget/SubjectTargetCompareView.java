/*
 * Shows how a student's exam result compares with either a set target score or the previous exam.
 * Every constructor runs init, which inflates the layout named by getContentResource, adds it at
 * full width and wrapped height, and passes it to onViewCreated to look up the child views.
 * setExamResult then fills those views from a SubjectExamResultBean. It writes -1 into the bean's
 * objective and subjective scores when their URLs are missing or shorter than five characters.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.view.TextNumView;

public class SubjectTargetCompareView extends RelativeLayout
{

    private View baseView;
    private RelativeLayout rvLeft;
    private RelativeLayout rvRight;
    private TextView tvTargetName;
    private TextView tvButtomIndicator;
    private LinearLayout lCenter;
    private TextNumView tvMyScore;
    private TextNumView tvMyRank;
    private TextView tvUnitMyRank;
    private TextNumView tvTargetRank;
    private TextView tvUnitTargetRank;
    private TextNumView tvRankInClass;
    private TextNumView tvAvgScoreClass;
    private TextNumView tvTargetScore;
    private TextView tvTargetScoreDes;
    private TextNumView tvScoreObjective;
    private TextNumView tvScoreSubjective;

    public SubjectTargetCompareView(Context context) {
        super(context);
        init(context);
    }

    public SubjectTargetCompareView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubjectTargetCompareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }


    /**
     * init runs from the constructors, so an override of getContentResource or onViewCreated
     * executes before a subclass's own field initializers have run.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        baseView = inflater.inflate(getContentResource(), null);
        addView(baseView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        onViewCreated(baseView);
    }

    /**
     * @return 视图的布局界面
     */
    protected int getContentResource() {
        return R.layout.view_subject_score_compare;
    }

    /**
     * Each field is bound to a view inside the inflated layout; an absent id leaves that field
     * null.
     */
    public void onViewCreated(View view) {
        rvLeft = view.findViewById(R.id.rv_left);
        rvRight = view.findViewById(R.id.rv_right);
        tvTargetName = view.findViewById(R.id.tv_target_name);
        tvButtomIndicator = view.findViewById(R.id.tv_buttom_indicator);
        lCenter = view.findViewById(R.id.l_center);
        tvMyScore = view.findViewById(R.id.tv_my_score);
        tvMyRank = view.findViewById(R.id.tv_my_rank);
        tvUnitMyRank = view.findViewById(R.id.tv_unit_my_rank);
        tvTargetRank = view.findViewById(R.id.tv_target_rank);
        tvUnitTargetRank = view.findViewById(R.id.tv_unit_target_rank);
        tvRankInClass = view.findViewById(R.id.tv_rank_in_class);
        tvAvgScoreClass = view.findViewById(R.id.tv_avg_score_class);
        tvTargetScore = view.findViewById(R.id.tv_target_score);
        tvTargetScoreDes = view.findViewById(R.id.tv_target_score_des);
        tvScoreObjective = view.findViewById(R.id.tv_score_objective);
        tvScoreSubjective = view.findViewById(R.id.tv_score_subjective);
    }

    @Deprecated
    private void addExamingView(SubjectExamResultBean content) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.subject_examing_summary, null);
        addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvScoreObjective = v.findViewById(R.id.tv_score_objective);
        tvScoreSubjective = v.findViewById(R.id.tv_score_subjective);
        tvScoreObjective.setUnit("分");
        tvScoreObjective.setNumber(content.objectiveScore);
        tvScoreSubjective.setUnit("分");
    }

    public void setExamResult(SubjectExamResultBean content) {
        // Any nonzero targetType makes the previous exam the comparison; only 0 uses the target
        // score labels.
        if (content.targetType != 0){
            tvTargetName.setText(R.string.str_last_exam);
            tvTargetScoreDes.setText(R.string.str_last_exam_score);
        } else {
            tvTargetName.setText(R.string.str_target_score);
            tvTargetScoreDes.setText(R.string.str_target_score_des);
        }
        tvMyScore.setNumber(content.score);
        tvMyRank.setNumber(content.wholeRank);
        tvTargetScore.setNumber(content.targetScore);

        // setNumber reports whether the target rank was shown, and that result alone decides
        // whether the 名 unit follows it.
        boolean showCount = tvTargetRank.setNumber(content.targetRank);
        tvUnitTargetRank.setText(showCount? "名":"");
        // onPhaseChanged(1000) is applied only to the score and rank views, after their numbers
        // are set.
        tvMyScore.onPhaseChanged(1000);
        tvMyRank.onPhaseChanged(1000);

        tvAvgScoreClass.setNumber(content.classAverageScore);
        tvRankInClass.setNumber(content.classRank);

        // Same five-character threshold: a null URL, or one such as "abcd", writes -1 into the
        // bean's objectiveScore before it is displayed.
        if (content.objAnswerUrl == null
                || content.objAnswerUrl.length() < 5){
            content.objectiveScore = -1;
        }

        if (content.sujScoreUrl == null
                ||content.sujScoreUrl.length() < 5){
            content.subjectiveScore = -1;
        }

        tvScoreObjective.setNumber(content.objectiveScore);
        tvScoreSubjective.setNumber(content.subjectiveScore);

        // Here the units are applied after the numbers are set.
        tvScoreObjective.setUnit("分");
        tvScoreSubjective.setUnit("分");
    }

}
