/*
 * Holds a recycler row that embeds a ListView of score rates backed by QuestionRightRateAdapter
 * and shows a no-data message when the bound list is empty.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreDetailValueModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

/**
 * 答题情况
 */

public class QuestionRightRateHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TextView tvNodata;

    private ListView lvScore;

    private QuestionRightRateAdapter adapter;


    public QuestionRightRateHolder(View itemView) {
        super(itemView);

        tvNodata = (TextView) itemView.findViewById(R.id.tv_no_data);
        lvScore = (ListView) itemView.findViewById(R.id.lv_score);

        // Uses the mContext inherited from BaseRecyclerAdapter.BaseViewHolder.
        adapter = new QuestionRightRateAdapter<>(mContext);
        lvScore.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void bindData(List<ScoreDetailValueModel> list) {

        // For an empty list just the message is shown; the adapter keeps any rows from an earlier
        // bind.
        if (StringUtil.isEmpty(list)) {
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            tvNodata.setVisibility(View.INVISIBLE);

            // size the list to fit every row (90.5dp each)
            float scale = mContext.getResources().getDisplayMetrics().density;
            // Fixes the height to hold every row: four rows at density 2.0 give 4 × 90.5 × 2 = 724
            // px, cast down to whole pixels.
            int trans = (int) (list.size() * 90.5f * scale);
            ViewGroup.LayoutParams params = lvScore.getLayoutParams();
            params.height = trans;
            lvScore.setLayoutParams(params);

            adapter.setObjects(list);
            adapter.notifyDataSetChanged();
        }
    }
}
