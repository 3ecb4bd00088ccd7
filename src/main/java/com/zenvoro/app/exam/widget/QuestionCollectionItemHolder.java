/*
 * Shows one question row and reports the row's delete, hang-up and title taps to an
 * OnItemChangeListener. bindData records the adapter position and model that onClick later uses,
 * so a tap refers to the last bound question.
 */
package com.zenvoro.app.exam.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.exam.widget.QuestionCollectionAdapter.OnItemChangeListener;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.ViewUtils;

public class QuestionCollectionItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
    private RelativeLayout rvDelete;
    private RelativeLayout rvHangUp;
    private TextView tvChapter; // TODO 章节
    private TextView tvKeyPoint;
    private TextView tvIndex;
    private RatingBar rateBar;
    private TextView tvQuestionTitle; // 题目的题干
    private OnItemChangeListener onItemChangeListener;
    private int position;
    private QuestionModel model;

    public QuestionCollectionItemHolder(View itemView) {
        super(itemView);

        tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
        tvKeyPoint = (TextView) itemView.findViewById(R.id.tv_key_point);
        rateBar = (RatingBar) itemView.findViewById(R.id.rate_bar);
        tvChapter = (TextView) itemView.findViewById(R.id.tv_chapter);
        tvQuestionTitle = (TextView) itemView.findViewById(R.id.tv_question_title);

        rvDelete = (RelativeLayout) itemView.findViewById(R.id.rv_delete);
        rvHangUp = (RelativeLayout) itemView.findViewById(R.id.rv_hang_up);


        rvDelete.setOnClickListener(this);
        rvHangUp.setOnClickListener(this);
        tvQuestionTitle.setOnClickListener(this);

    }

    /**
     * position is the adapter position, which counts the search header at 0, so it is shown as a
     * one-based index and turned back into a list index in onClick.
     */
    public void bindData(int position, QuestionModel model) {

        this.position = position;
        this.model = model;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the right side is rounded; 19dp is converted to pixels, e.g. 38px at
        // density 2.
        float radius = 19 * mContext.getResources().getDisplayMetrics().density;
        drawable.setCornerRadii(
                new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        drawable.setColor(0x33fdd400);
        ViewUtils.setBackground(tvIndex, drawable);

        tvIndex.setText(position + "");
        rateBar.setRating(model.difficulty);

        tvQuestionTitle.setText(model.summary);
    }

    @Override
    public void onClick(View v) {
        // Each action is dropped when no listener is set; delete and hang-up report position − 1,
        // e.g. the row showing 1 reports index 0.
        switch (v.getId()) {
            case R.id.rv_delete:
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemChange(OnItemChangeListener.ACTION_DELETE, position - 1);
                }
                break;
            case R.id.rv_hang_up:
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemChange(OnItemChangeListener.ACTION_HANGUP, position - 1);
                }
                break;
            case R.id.tv_question_title:
                if (onItemChangeListener != null) {
                    onItemChangeListener.seeDetail(model);
                }
                break;
        }
    }

    /**
     * The adapter sets this when it creates the holder; a listener set later replaces it for every
     * following tap.
     */
    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }
}
