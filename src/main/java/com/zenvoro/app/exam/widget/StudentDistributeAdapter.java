/*
 * RecyclerView adapter that shows three rows, each with a score-range title, a unit and a joined
 * list of student names, all built inside initItemView. Every row uses the same layout and a
 * StudentDistributeHolder. Unlike ScoreRateAdapter's version, getColorByRate here resolves the
 * color through ContextCompat.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentDistributeAdapter extends BaseRecyclerAdapter {

	private int quetionType = 1;

	private String[] titles;

	public StudentDistributeAdapter(Activity context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	@Override
	protected BaseViewHolder createHolder(int type, View v) {

		return new StudentDistributeHolder(v);
	}

	public int getColorByRate(float rate) {

		int res;
		if (rate < 0.6F) {
			res = R.color.red;
		} else if (rate < 0.7F) {
			res = R.color.orange_2;
		} else if (rate < 0.85F) {
			res = R.color.yellow_1;
		} else {
			res = R.color.green_2;
		}
		// Returns a resolved color int, ready for setTextColor, using the bands 0.6, 0.7 and 0.85.
		return ContextCompat.getColor(context, res);
	}

	@Override
	public int getDataCount() {
		return 3;
	}

	@Override
	public int getItemDataType(int position) {
		return 0;
	}

	@Override
	protected View getListItemView(ViewGroup parent, int viewType) {

		return LayoutInflater.from(context).inflate(R.layout.holder_student_distribute, null);
	}

	@Override
	protected void initItemView(int type, BaseViewHolder baseHolder, int position) {
		if (baseHolder instanceof StudentDistributeHolder) {
			List<String> studentNames = new ArrayList<String>();
			for (int i = 0; i < 5; i++) {
				studentNames.add("学生" + i);
			}
			// Titles step by 3 per position: position 0 gives "0~3", 1 gives "3~6" and 2 gives
			// "6~9".
			String title = String.format("%d~%d", 3 * position, 3 * (position + 1));

			((StudentDistributeHolder) baseHolder).bindData(getColorByRate((float) Math.random()), title, "分", studentNames);
		}
	}

	public void setQuetionType(int quetionType) {
		this.quetionType = quetionType;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

}
