/*
 * Holder for a row containing a nested ListView of KeyPointModel items, shown through a
 * ScoreContentValueAdapter whose content color is fixed to green_2 in the constructor. bindData
 * sets the ListView's height to fit every item before handing over the list, so the nested list is
 * laid out in full inside the outer row.
 */
package com.zenvoro.app.exam.widget;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class StudentKaodianGetHolder extends BaseRecyclerAdapter.BaseViewHolder {

	private ListView lvScore;

	private ScoreContentValueAdapter adapter;

	public StudentKaodianGetHolder(View view) {
		super(view);
		lvScore = (ListView) view.findViewById(R.id.lv_score);
		adapter = new ScoreContentValueAdapter<KeyPointModel>(mContext);
		adapter.setContentColor(ContextCompat.getColor(mContext, R.color.green_2));
		lvScore.setAdapter(adapter);
	}

	public void bindData(List<KeyPointModel> lists) {
		int count = StringUtil.isEmpty(lists) ? 0 : lists.size();
		float density = mContext.getResources().getDisplayMetrics().density;
		// Allows 35dp per row plus a 0.5dp gap between rows, converted to pixels: 4 items at
		// density 2 gives (140 + 1.5) * 2 = 283 px.
		int height = (int) (((35 * count) + (count - 1) * 0.5) * density);
		// With no items the gap term becomes (0 - 1) * 0.5, a negative height, so it is clamped to
		// zero.
		if (height <= 0) {
			height = 0;
		}
		ViewGroup.LayoutParams p = lvScore.getLayoutParams();
		p.height = height;
		lvScore.setLayoutParams(p);
		adapter.setData(lists);
		adapter.notifyDataSetChanged();

	}
}
