/*
 * RecyclerView adapter with one row per ScoreModel, each inflated from the same layout and bound
 * by a SubjectStuScoreHolder. setScores only stores the list reference. getDataCount treats a null
 * or empty list as zero rows, so initItemView reads scores only for positions below a real size.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class SubjectScoreAdapter extends BaseRecyclerAdapter {

	/**
	 * Package-private and set here only through setScores.
	 */
	List<ScoreModel> scores;

	public SubjectScoreAdapter(Activity context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	@Override
	protected BaseViewHolder createHolder(int type, View v) {
		return new SubjectStuScoreHolder(v);

	}

	@Override
	public int getDataCount() {
		return StringUtil.isEmpty(scores) ? 0 : scores.size();
	}

	@Override
	public int getItemDataType(int position) {
		return 0;
	}

	@Override
	protected View getListItemView(ViewGroup parent, int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.holder_stu_subject_score, null);
	}

	@Override
	protected void initItemView(int type, BaseViewHolder baseHolder, int position) {
		// The position indexes scores directly, which holds while the list is no shorter than the
		// count last reported.
		if (baseHolder instanceof SubjectStuScoreHolder) {
			((SubjectStuScoreHolder) baseHolder).bindData(scores.get(position));
		}

	}

	public void setScores(List<ScoreModel> scores) {
		this.scores = scores;
	}

}
