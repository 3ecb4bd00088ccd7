/*
 * Binds one subject score row in the union result list: a colored subject badge, the score and
 * target score with a unit, and the whole-rank change with a rise or decline icon.
 * UnionExamResultAdapter creates this holder for score rows and calls bindData on every bind.
 * Because the holder is recycled, bindData sets every view each time.
 */
package com.zenvoro.app.exam.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.ViewUtils;
import com.zenvoro.app.library.view.TextNumView;

public class UnionScoreItemHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private TextView tvMajor;
    private TextNumView tvScore;
    private TextNumView tvTargetScore;
    private TextView tvGrowth;
    private ScoreModel curModel;

    public UnionScoreItemHolder(View view) {
        super(view);
        tvMajor = (TextView) view.findViewById(R.id.tv_major);
        tvScore = (TextNumView) view.findViewById(R.id.tv_score);
        tvTargetScore = (TextNumView) view.findViewById(R.id.tv_target_score);
        tvGrowth = (TextView) view.findViewById(R.id.tv_cls_rank);
    }

    public void bindData(ScoreModel scoreModel) {
        this.curModel = scoreModel;
        // The badge text comes from getMajorLabel on the subject number, not from subjectLabel.
        tvMajor.setText(getMajorLabel(scoreModel.subject));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // If setting the background fails, the exception is printed and the previous background
        // stays in place.
        try {
            drawable.setColor(HomeworkResourceUtil.getCardColor(scoreModel.subject));
            drawable.setBounds(0, 0, tvMajor.getWidth(), tvMajor.getHeight());
            ViewUtils.setBackground(tvMajor, drawable);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        tvScore.setUnit("分");
        tvScore.setNumber(scoreModel.score);
        tvTargetScore.setUnit("分");
        tvTargetScore.setNumber(scoreModel.targetScore);
        int resId = 0;
        // The change shows "--" with no icon when the score is missing (-1), isFirst is 1, or the
        // target score is negative.
        if (scoreModel.score == -1 || scoreModel.isFirst == 1 || scoreModel.targetScore < 0) {
            tvGrowth.setText("--");
        } else {
            // Zero counts as a rise. A drop shows its absolute value, so -4 appears as "4" beside
            // the decline icon.
            if (scoreModel.wholeRankChange >= 0) {
                tvGrowth.setText(scoreModel.wholeRankChange + "");
                resId = R.drawable.icon_rise;
            } else {
                tvGrowth.setText(Math.abs(scoreModel.wholeRankChange) + "");
                resId = R.drawable.icon_decline;
            }
        }
        // resId stays 0 only in the "--" case; clearing the drawables then stops a recycled row
        // from keeping an old icon.
        if (resId != 0) {
            Drawable draw = ContextCompat.getDrawable(mContext, resId);
            tvGrowth.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
        } else {
            tvGrowth.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Maps a subject number starting at 1 onto nine one-character labels by index; for example, 3
     * gives index 2 and 11 wraps round to index 1.
     */
    public String getMajorLabel(int major) {
        String[] gradeArrays = {"语", "数", "英", "物", "化", "生", "政", "史", "地"};
        return gradeArrays[(major - 1) % gradeArrays.length];
    }
}
