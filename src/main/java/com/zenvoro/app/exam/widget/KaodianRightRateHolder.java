/*
 * Binds a list of ScoreDetailValueModel rows into a ListView that sits inside an outer
 * RecyclerView row, and shows a no-data text when the list is empty. bindData hands the list to a
 * private BaseAdapter, then inflates and measures every row itself and fixes the ListView height
 * to their sum, so the whole list shows without inner scrolling. Each row shows the class rate and
 * the student rate as percentages and the total score with no unit.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreDetailValueModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.TextNumView;

import java.util.List;

public class KaodianRightRateHolder  extends BaseRecyclerAdapter.BaseViewHolder {

	private ListView lvScore; // 本人知识点得分情况
	private TextView tvNodata; // 无数据

	private KaodianRightAdapter adapter;
	private RecyclerView recyclerView;

	public KaodianRightRateHolder(View itemView, RecyclerView recyclerView) {
		super(itemView);
		tvNodata = (TextView) itemView.findViewById(R.id.tv_no_data);
		lvScore = (ListView) itemView.findViewById(R.id.lv_score);
		// The adapter is created once per holder and reused by every bindData call.
		adapter = new KaodianRightAdapter(mContext);
		this.recyclerView = recyclerView;
	}

	public void bindData(List<ScoreDetailValueModel> models) {

		// Null and empty lists are both treated as zero rows.
		int len = StringUtil.isEmpty(models) ? 0 : models.size();

		if(len == 0) {
			tvNodata.setVisibility(View.VISIBLE);
		} else {
			tvNodata.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams layoutParams = lvScore.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lvScore.setLayoutParams(layoutParams);

		lvScore.setAdapter(adapter);
		adapter.setData(models);
		adapter.notifyDataSetChanged();

		// The outer list measures with unspecified height, so the full height of all rows is set.
		int totalHeight = lvScore.getPaddingTop() + lvScore.getPaddingBottom();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// convertView is null here, so getView inflates a fresh row for each position just for
			// measuring.
			View item = adapter.getView(i, null, lvScore);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// Dividers sit only between rows, so n rows add n − 1 divider heights; e.g. three rows of
		// 40px with 1px dividers and no padding give 120 + 2 = 122.
		if (count > 1) {
			totalHeight += lvScore.getDividerHeight() * (count - 1);
		}
		layoutParams.height = totalHeight;
		lvScore.setLayoutParams(layoutParams);

	}

	private class KaodianRightAdapter<T> extends BaseAdapter {

		private LayoutInflater layoutInflater;

		private List<T> objects;

		private Context mContext;

		public KaodianRightAdapter(Context context) {
			this.mContext = context;
			layoutInflater = LayoutInflater.from(mContext);
		}

		public void setData(List<T> data) {
			objects = data;
		}

		@Override
		public int getCount() {
			return StringUtil.isEmpty(objects) ? 0 : objects.size();
		}

		@Override
		public T getItem(int position) {
			// Returns null for a null list or a position past the end instead of throwing.
			return (objects == null || position >= objects.size()) ? null
					: objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_kaodian_person_cls_compare, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			initializeViews(getItem(position), (ViewHolder) convertView.getTag());
			return convertView;
		}

		@SuppressWarnings("unchecked")
		private void initializeViews(T object, final ViewHolder holder) {
			if (object instanceof ScoreDetailValueModel) {
				ScoreDetailValueModel model = (ScoreDetailValueModel) object;

				holder.setTvContentValue((float) (model.getClassRate() * 100));
				holder.setCount((float) model.getStudentRate() * 100);
				holder.setTvContentTitle(model.getItemLabel());
				holder.setStudentScore(model.getTotalScore());
			}
		}

		protected class ViewHolder {
			private TextView tvContentTitle;
			private TextNumView tvContentValue;
			private TextNumView tvCount;
			private TextNumView tv_student_score;
			/**
			 * Units are set once, when the row is built: percent for the two rate fields and none
			 * for the student score.
			 */
			public ViewHolder(View view) {
				tvContentTitle = (TextView) view.findViewById(R.id.tv_content_title);
				tvContentValue = (TextNumView) view.findViewById(R.id.tv_content_value);
				tvContentValue.setUnit("%");
				tvCount = (TextNumView) view .findViewById(R.id.tv_content_count);
				tvCount.setUnit("%");
				tv_student_score = (TextNumView) view.findViewById(R.id.tv_student_score);
				tv_student_score.setUnit("");

			}

			public void setCount(float rate){
				tvCount.setNumber(rate);
			}

			public void setStudentScore(float score) {
				tv_student_score.setNumber(score);
			}

			public void setTvContentTitle(String title) {
				tvContentTitle.setText(title);
			}

			public void setTvContentValue(float contentValue) {
				tvContentValue.setNumber(contentValue);
			}

			public void setTvContentValueColor(int color) {
				tvContentValue.setTextColor(color);
			}
		}
	}

}
