/*
 * RecyclerView adapter with exactly two rows, each holding a whole nested list: position 1 shows
 * the kaodian list and every other position shows the question list. getItemDataType,
 * getListItemView, createHolder and initItemView all switch on the same two type constants, so a
 * row's layout, holder and data stay matched. setQuestions and setKaodians only store references,
 * so they are called before binding.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.LogUtil;

import java.util.List;

public class StuDetailScoreAdapter extends BaseRecyclerAdapter {

	private List<QuestionModel> questions;

	private List<KeyPointModel> kaodians;

	private final int TYPE_KAODIAN = 1;

	private final int TYPE_ITEM_SCORE = 2;

	public StuDetailScoreAdapter(Activity context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	@Override
	protected BaseViewHolder createHolder(int type, View v) {

		BaseViewHolder holder;

		switch (type) {
		case TYPE_KAODIAN:

			holder = new StudentKaodianGetHolder(v);

			break;
		case TYPE_ITEM_SCORE:

			holder = new StudentScoreGetHolder(v);
			break;

		// An unknown type still gets a plain holder after a warning, and initItemView then binds
		// nothing to it.
		default:
			LogUtil.logWarnWithTag("ZENVORO_TAG", "not right type");
			holder = new BaseViewHolder(v);
		}

		return holder;

	}

	@Override
	public int getDataCount() {
		// The count is fixed at 2 whatever the lists contain, because each row renders a full
		// list.
		return 2;
	}

	@Override
	public int getItemDataType(int position) {
		if (position == 1) {
			return TYPE_KAODIAN;
		}
		return TYPE_ITEM_SCORE;
	}

	@Override
	protected View getListItemView(ViewGroup parent, int viewType) {

		int layout = 0;

		switch (viewType) {
		case TYPE_ITEM_SCORE:
			layout = R.layout.holder_stu_pques_score;
			break;
		case TYPE_KAODIAN:
			layout = R.layout.holder_stu_kaodian_score;
			break;
		default:
			break;
		}
		// A layout of 0 marks an unknown view type; a bare TextView is returned instead of
		// inflating.
		return layout == 0 ? new TextView(context) : LayoutInflater.from(context).inflate(layout, null);
	}

	@Override
	protected void initItemView(int type, BaseViewHolder baseHolder, int position) {
		// Dispatches on the holder's class rather than the type; a null list passes through, and
		// either holder then sizes its ListView to zero height.
		if (baseHolder instanceof StudentKaodianGetHolder) {
			((StudentKaodianGetHolder) baseHolder).bindData(kaodians);
		} else if (baseHolder instanceof StudentScoreGetHolder) {
			((StudentScoreGetHolder) baseHolder).bindData(questions);
		}

	}

	public void setKaodians(List<KeyPointModel> kaodians) {
		this.kaodians = kaodians;
	}

	public void setQuestions(List<QuestionModel> questions) {
		this.questions = questions;
	}

}
