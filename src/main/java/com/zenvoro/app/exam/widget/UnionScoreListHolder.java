/*
 * Shows a block of subject scores as a ListView inside a RecyclerView row, and opens
 * SubjectExamSummaryActivity when a subject is tapped. bindData sizes the ListView so every row
 * fits, hands the list to a UnionScoreHolderAdapter and refreshes it.
 */
package com.zenvoro.app.exam.widget;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.ui.SubjectExamSummaryActivity;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.DensityUtil;

import java.util.List;

public class UnionScoreListHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private ListView mRecyclerView;
    private UnionScoreHolderAdapter adapter = null;

    public UnionScoreListHolder(View itemView) {
        super(itemView);
        mRecyclerView = (ListView) itemView.findViewById(R.id.recycler_view);
        // The adapter is created once per holder and reused by every later bind.
        adapter = new UnionScoreHolderAdapter<ScoreModel>(mContext);
        mRecyclerView.setAdapter(adapter);
    }

    private SubjectExamResultBean convertScoreMode(ScoreModel score){
        SubjectExamResultBean rlt = new SubjectExamResultBean();

        return rlt;
    }

    public void bindData(final List<ScoreModel> scoreModelList) {
        // A null or empty list returns early, leaving the previous rows and height in place.
        if(scoreModelList == null) return;
        if(scoreModelList.size() == 0)return;
        // The height is fixed so every row shows: n rows of 49.6dp less 0.6dp, so 3 rows give
        // 148.2dp before conversion to pixels.
        int rootHeight = DensityUtil.dip2px(mContext, scoreModelList.size() * 49.6F - 0.6F);
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.height = rootHeight;
        mRecyclerView.setLayoutParams(params);
        adapter.setObjects(scoreModelList);
        adapter.notifyDataSetChanged();
        // The listener is replaced on each bind. It reads from the list captured here, indexed by
        // the clicked position.
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(mContext, SubjectExamSummaryActivity.class);
                intent.putExtra("data", convertScoreMode(scoreModelList.get(position)));
                mContext.startActivity(intent);
            }
        });
    }
}
