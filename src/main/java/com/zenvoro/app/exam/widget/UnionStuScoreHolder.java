/*
 * Fills one student row with name, student number, score, class rank, whole rank and class-rank
 * change. The change text keeps its sign, and the icon beside it is chosen from that sign.
 */
package com.zenvoro.app.exam.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

public class UnionStuScoreHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private TextView tvName;
    private TextView tvNum;
    private TextView tvScore;
    private TextView tvClsRank;
    private TextView tvGrowth;
    private TextView tvYearRank;

    public UnionStuScoreHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        tvScore = (TextView) itemView.findViewById(R.id.tv_score);
        tvClsRank = (TextView) itemView.findViewById(R.id.tv_cls_rank);
        tvGrowth = (TextView) itemView.findViewById(R.id.tv_growth);
        tvYearRank = (TextView) itemView.findViewById(R.id.tv_year_rank);
    }

    public void bindData(ScoreModel model) {
        // model.info must be non-null, because name and number are read from it without a check.
        tvName.setText(model.info.nickname);
        tvNum.setText(model.info.userNumber);
        // Numbers are joined to an empty string so that setText gets text; passing an int would
        // make TextView treat it as a string resource id.
        tvScore.setText(model.score + "");
        tvClsRank.setText(model.classRank + "");
        tvYearRank.setText(model.wholeRank + "");
        int resId = 0;
        // Zero or more shows the rise icon and anything below zero the decline icon; -3 shows as
        // "-3".
        if (model.classRankChange >= 0) {
            tvGrowth.setText(model.classRankChange + "");
            resId = R.drawable.icon_rise;
        } else {
            tvGrowth.setText(model.classRankChange + "");
            resId = R.drawable.icon_decline;
        }
        Drawable draw = ContextCompat.getDrawable(mContext, resId);
        tvGrowth.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
    }

}
