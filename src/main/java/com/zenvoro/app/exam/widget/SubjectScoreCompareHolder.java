/*
 * Binds one subject's exam result to a recycler row. The constructor looks up every child view
 * once, and bindData copies values from a SubjectExamResultBean into them on each bind. The
 * comparison labels switch between two string resource pairs depending on targetType. The
 * objective and subjective scores are blanked to -1 when their URL fields are missing or shorter
 * than five characters. bindData writes those -1 values back into the bean it is given, so the
 * caller's object changes too.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.TextNumView;

public class SubjectScoreCompareHolder extends BaseRecyclerAdapter.BaseViewHolder
{

    private TextView title;
    private TextView tvJoinNum;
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

    /**
     * Instantiates a new Base view holder.
     *
     * @param view the view
     */
    public SubjectScoreCompareHolder(View view) {
        super(view);
        // Each lookup expects the row layout to contain that id; findViewById returns null for an
        // absent id, and the matching call in bindData would then throw.
        title = view.findViewById(R.id.title);
        tvJoinNum = view.findViewById(R.id.tv_join_num);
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

    public void bindData(SubjectExamResultBean content) {
        title.setText(StringUtil.isEmpty(content.examName)? "":content.examName);
        // The %d specifier requires wholeStudents to be an integral type; a value of 320 renders
        // the grade participant label followed by 320.
        tvJoinNum.setText(String.format("年级参与考试人数：%d",content.wholeStudents));
        // Any nonzero targetType selects the last-exam labels, not only 1; only 0 selects the
        // target-score labels.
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
        tvTargetRank.setNumber(content.targetRank);
        tvMyScore.setNumber(content.score);
        tvMyRank.setNumber(content.wholeRank);
        // onPhaseChanged(1000) is called only on the score and rank views, and only after their
        // numbers have been set.
        tvMyScore.onPhaseChanged(1000);
        tvMyRank.onPhaseChanged(1000);
        tvAvgScoreClass.setNumber(content.classAverageScore);
        tvRankInClass.setNumber(content.classRank);
        // The unit after the target rank depends on targetScore, not targetRank: a targetScore of
        // -1 leaves it blank, and any other value shows 名.
        tvUnitTargetRank.setText(content.targetScore == -1? "":"名");
        // A URL shorter than five characters counts as absent. For example, null or "abcd" (length
        // 4) sets objectiveScore to -1 in the bean itself, not just on screen.
        if (content.objAnswerUrl == null
                || content.objAnswerUrl.length() < 5){
            content.objectiveScore = -1;
        }

        if (content.sujScoreUrl == null
                ||content.sujScoreUrl.length() < 5){
            content.subjectiveScore = -1;
        }
        // Both score views get the 分 unit before their numbers are set.
        tvScoreObjective.setUnit("分");
        tvScoreSubjective.setUnit("分");
        tvScoreObjective.setNumber(content.objectiveScore);
        tvScoreSubjective.setNumber(content.subjectiveScore);
    }
}
