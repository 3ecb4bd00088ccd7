/*
 * Holder for a row containing a nested ListView of QuestionModel items, shown through a
 * ScoreContentValueAdapter with its default content color. bindData sizes the ListView to fit
 * every item and then hands the list to the adapter.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class StudentScoreGetHolder extends BaseRecyclerAdapter.BaseViewHolder {

	private ListView lvScore;

	private ScoreContentValueAdapter adapter;

	public StudentScoreGetHolder(View view) {
		super(view);
		lvScore = (ListView) view.findViewById(R.id.lv_score);
		adapter = new ScoreContentValueAdapter<QuestionModel>(mContext);
		lvScore.setAdapter(adapter);
	}

	public void bindData(List<QuestionModel> lists) {
		int count = StringUtil.isEmpty(lists) ? 0 : lists.size();
		float density = mContext.getResources().getDisplayMetrics().density;
		// 35dp per row with no gap term: 3 items at density 3 give 315 px, and a null or empty
		// list gives 0.
		int height = (int) ((35 * count) * density);
		ViewGroup.LayoutParams p = lvScore.getLayoutParams();
		p.height = height;
		lvScore.setLayoutParams(p);
		adapter.setData(lists);
		adapter.notifyDataSetChanged();
	}
}
