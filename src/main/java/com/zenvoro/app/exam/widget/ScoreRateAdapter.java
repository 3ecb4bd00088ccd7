/*
 * Binds a list of items into ListView rows, each with a label, a percentage and a progress bar.
 * getView reuses a recycled row when one is passed in, keeps a ViewHolder in the view's tag and
 * fills it from the item at that position. Only IconLabelModel items are drawn; any other type
 * leaves the row's earlier content in place. The two rate methods map a fraction to a color id or
 * a progress-drawable id using the same bands. setData swaps the list without notifying, so
 * callers follow it with notifyDataSetChanged.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.IconLabelModel;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreRateAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> objects = new ArrayList<T>();
	private LayoutInflater layoutInflater;

	public ScoreRateAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	protected class ViewHolder {
		public TextView tvIndex;

		public TextView tvValue;

		public ProgressBar progressValue;

		public ViewHolder(View view) {
			this.tvIndex = (TextView) view.findViewById(R.id.tv_index);
			this.tvValue = (TextView) view.findViewById(R.id.tv_value);
			this.progressValue = (ProgressBar) view.findViewById(R.id.progress_value);
		}

	}

	private int dataType;

	/**
	 * model.count drives both the text and the bar: a count of 72 shows "72%" and sets progress 72
	 * against the bar's max.
	 */
	private void initializeViews(int position, T item, ViewHolder holder) {
		if (item instanceof IconLabelModel) {
			IconLabelModel model = (IconLabelModel) item;
			holder.tvIndex.setText(model.label);
			holder.tvValue.setText(StringUtil.formatInt(model.count) + "%");
			holder.progressValue.setProgressDrawable(model.icon);
			holder.progressValue.setProgress(model.count);

		}
	}

	/**
	 * Thresholds are fractions, not percentages: 0.59 gives red, 0.6 to 0.69 orange, 0.7 up to
	 * just under 0.85 yellow, and 0.85 or more green; the result is a resource id, not a resolved
	 * color.
	 */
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
		return res;

	}

	/**
	 * Uses the same bands as getColorByRate, so one rate picks a matching color and drawable.
	 */
	public int getColorDrawableByRate(float rate) {

		int res;
		if (rate < 0.6F) {
			res = R.drawable.progress_red;
		} else if (rate < 0.7F) {
			res = R.drawable.progress_orange;
		} else if (rate < 0.85F) {
			res = R.drawable.progress_yellow;
		} else {
			res = R.drawable.progress_green;
		}
		return res;

	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public T getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.holder_score_rate, null);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
		}
		// The tag was set to a ViewHolder when the row was inflated, so the cast holds for every
		// view this adapter created.
		ViewHolder mHolder = (ViewHolder) view.getTag();
		T item = getItem(position);
		initializeViews(position, item, mHolder);
		return view;
	}

	/**
	 * The list must not be null, since getCount calls size() on it directly.
	 */
	public void setData(List<T> objects) {
		this.objects = objects;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

}
