/*
 * A recycler view holder that finds the comparison view once at construction and passes each bound
 * union exam result to it.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

public class UnionCompareHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private ScoreTargetCompareView compareView;
    public UnionCompareHolder(View itemView) {
        super(itemView);
        // The item layout's compare_target_view must be a ScoreTargetCompareView, or the cast
        // fails.
        compareView= (ScoreTargetCompareView) itemView.findViewById(R.id.compare_target_view);
    }
    public void bindData(UnionExamBean data){
        compareView.setUnionExamResult(data);
    }
}
