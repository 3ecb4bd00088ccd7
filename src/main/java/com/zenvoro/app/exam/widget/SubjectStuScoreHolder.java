/*
 * Binds one student's class score to a recycler row: avatar, nickname, formatted class rank, score
 * with unit, and rank change with a rise or decline icon. The constructor finds the views once,
 * and bindData fills them on each bind using mContext from the base holder.
 */
package com.zenvoro.app.exam.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.util.ImageLoader;

public class SubjectStuScoreHolder extends BaseRecyclerAdapter.BaseViewHolder
{

    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvRank;
    private TextView tvScore;
    private TextView tvGrowth;

    /**
     * Instantiates a new Base view holder.
     *
     * @param view the view
     */
    public SubjectStuScoreHolder(View view) {
        super(view);
        ivHeader = view.findViewById(R.id.iv_header);
        tvName = view.findViewById(R.id.tv_name);
        tvRank = view.findViewById(R.id.tv_rank);
        tvScore = view.findViewById(R.id.tv_score);
        tvGrowth = view.findViewById(R.id.tv_growth);
    }


    public void bindData(ScoreModel stuScore){
        // With a photo URL, the loader shows the default head drawable as a placeholder and crops
        // the image to a circle. With no photo, the default is set directly, so a recycled row
        // never keeps an earlier student's avatar.
        if(!TextUtils.isEmpty(stuScore.info.photo)){
            ImageLoader.loadWithStrategy(mContext,
                    stuScore.info.photo,
                    R.drawable.icon_head_portrait136,
                    new CropCircleTransformation(mContext),
                    ivHeader);
        } else {
            ivHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_head_portrait136));
        }
        tvName.setText(stuScore.info.nickname);
        String sourceStr = String.format(mContext.getString(R.string.score_result_rank),stuScore.classRank);
        tvRank.setText(sourceStr);
        // The score is concatenated with the unit_score string; a score of 95 shows 95 followed by
        // that unit.
        tvScore.setText(stuScore.score + mContext.getString(R.string.unit_score));
        // Zero counts as a rise: a change of 0 shows 0 with the rise icon, while -3 shows -3 with
        // the decline icon. The minus sign comes from the number itself.
        if (stuScore.classRankChange >= 0){
            tvGrowth.setText((stuScore.classRankChange) + "");
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_rise);
            tvGrowth.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tvGrowth.setText((stuScore.classRankChange) + "");
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_decline);
            tvGrowth.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
