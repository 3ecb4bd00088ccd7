/*
 * Row holder that shows a question label above a grid of its child questions. Tapping a cell flips
 * that child's isSelect flag and redraws the grid. bindData sets the grid height explicitly, at
 * 40dp per row of six cells, and hides the grid when there are no children.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class ExamPaperFeedBackHolder extends BaseRecyclerAdapter.BaseViewHolder{
    private TextView tvIndex;
    private GridView gvRate;
    private GridView gvChildRate;
    private QuestionFeedbackAdapter gridAdapter;

    public ExamPaperFeedBackHolder(View view) {
        super(view);
        tvIndex = (TextView) view.findViewById(R.id.tv_index);
        gvRate = (GridView) view.findViewById(R.id.gv_rate);
        gridAdapter = new QuestionFeedbackAdapter(mContext);
        gvRate.setAdapter(gridAdapter);
        gvRate.setSelector(R.drawable.bg_orange_select);
        gvRate.setSelector(R.color.transparent);
        // Registered once in the constructor. It reads the model from the adapter at click time,
        // so it keeps working after the holder is rebound to other data.
        gvRate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionModel model = (QuestionModel) parent.getAdapter().getItem(position);
                // toggle the selection flag
                model.isSelect ^= 1;
                // Redraws every cell so the flipped cell shows its new state.
                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    public void bindData(String itemLabel, List<QuestionModel> children, boolean isEditable) {
        tvIndex.setText(itemLabel);
        // The empty list is still handed to the adapter, so a recycled holder does not keep cells
        // from an earlier binding.
        if (StringUtil.isEmpty(children)) {
            LogUtil.logInfo("ZENVORO_TAG", "err title:"+itemLabel);
            gridAdapter.setData(children);
            gvRate.setVisibility(View.GONE);
        } else {
            gvRate.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = gvRate.getLayoutParams();
            // Divides by six and rounds up. 13 children give 13 % 6 = 1, so 13 / 6 + 1 = 3 rows;
            // 12 children give 0, so 12 / 6 = 2 rows.
            int row = children.size() % 6;
            if (row == 0) {
                row = children.size() / 6;
            } else {
                row = children.size() / 6 + 1;
            }
            // For example, 3 rows give a height of 3 × 40dp in pixels.
            params.height = row * DensityUtil.dpToPx(mContext, 40F);
            gvRate.setLayoutParams(params);

            // A disabled GridView delivers no item clicks, which turns off the toggle above.
            gvRate.setEnabled(isEditable);
            gridAdapter.setData(children);
            gridAdapter.notifyDataSetChanged();
        }
    }
}
