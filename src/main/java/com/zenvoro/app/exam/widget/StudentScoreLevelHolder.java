/*
 * Holder for a score-level row with a rotating pointer image, a LevelIndicatorView, a label for
 * the student's own level and a nested ListView with one line per level. bindData walks the levels
 * once, adding up their rate fractions. At the first level flagged as the student's, it sets the
 * label and animates the pointer from 0 to the angle at the middle of that level's share of a full
 * turn. The same list then goes to the indicator view and to the private ScoreLevelAdapter.
 */
package com.zenvoro.app.exam.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreLevelModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class StudentScoreLevelHolder extends BaseRecyclerAdapter.BaseViewHolder {

	private LevelIndicatorView indicatorView;

	private ImageView ivIndicate;

	private TextView tvStuLevel;

	private ListView lvScore;

	private float degree = 0F;

	private ScoreLevelAdapter adapter;

	/**
	 * Rows take dots in order by position modulo 4, so position 4 (the fifth row) reuses the first
	 * dot.
	 */
	private int[] dotIds = new int[] { R.drawable.green_dot, R.drawable.blue_dot_2, R.drawable.yellow_dot, R.drawable.orange_dot_2 };

	public StudentScoreLevelHolder(View view) {
		super(view);
		indicatorView = (LevelIndicatorView) view.findViewById(R.id.position_view);
		ivIndicate = (ImageView) view.findViewById(R.id.iv_indicate);
		tvStuLevel = (TextView) view.findViewById(R.id.tv_stu_level);
		lvScore = (ListView) view.findViewById(R.id.lv_score);
		adapter = new ScoreLevelAdapter<ScoreLevelModel>(mContext);
		lvScore.setAdapter(adapter);
	}

	/**
	 * Called from the pointer animator's update listener in bindData on every frame.
	 */
	private void setDegree(float degree) {
		this.degree = degree;
		ivIndicate.setRotation(degree);
	}

	/**
	 * lists must not be null, since it is iterated directly. With rates 0.2, 0.3 and 0.5 and the
	 * student in the second level, total is 0.5 when the match is found, so the target is 360 *
	 * (0.5 - 0.15) = 126 degrees.
	 */
	public void bindData(List<ScoreLevelModel> lists) {
		float total = 0;
		for (ScoreLevelModel item : lists) {
			total += item.rate;
			// total already includes the current level, so subtracting half its rate lands on that
			// level's midpoint.
			if (item.isMyPosition != 1) {
				continue;
			}
			this.tvStuLevel.setText("所在分段:" + item.levelLabel);
			// The animation always starts from zero rotation, so each bind sweeps the pointer
			// again.
			ValueAnimator degreeAnim = ValueAnimator.ofFloat(0F, 360 * (total - item.rate / 2));
			degreeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setDegree((Float) animation.getAnimatedValue());
				}
			});
			degreeAnim.setDuration(1000);
			degreeAnim.start();
			// Only the first flagged level sets the label and pointer; if none is flagged, both
			// keep what they showed before.
			break;
		}
		indicatorView.setData(lists, 2);
		adapter.setData(lists);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Nested ListView adapter that draws only ScoreLevelModel items and picks each row's dot from
	 * the enclosing holder's dotIds.
	 */
	private class ScoreLevelAdapter<T> extends BaseAdapter {
		private Context mContext;

		private List<T> objects;

		private LayoutInflater layoutInflater;

		protected class ViewHolder {

			private TextView tvContentTitle;

			private TextView tvContentValue;

			private TextView tvCount;

			private TextView tvContentRange;

			public ImageView ivDot;

			public void setCount(int count) {
				tvCount.setText(count + "人");
			}

			public void setTvContentRange(String range) {
				tvContentRange.setText(range);
			}

			public void setTvContentTitle(String title) {
				tvContentTitle.setText(title);
			}

			public void setTvContentValue(String value) {
				tvContentValue.setText(value);
			}

			public void setTvContentValueColor(int color) {
				tvContentValue.setTextColor(color);
			}

			public ViewHolder(View view) {
				tvContentTitle = (TextView) view.findViewById(R.id.tv_content_title);
				tvContentValue = (TextView) view.findViewById(R.id.tv_content_value);
				tvCount = (TextView) view.findViewById(R.id.tv_content_count);
				tvContentRange = (TextView) view.findViewById(R.id.tv_content_range);
				ivDot = (ImageView) view.findViewById(R.id.iv_dot);
			}

		}

		public ScoreLevelAdapter(Context context) {
			this.mContext = context;

			layoutInflater = LayoutInflater.from(context);
		}

		private void initializeViews(T object, ViewHolder holder, int position) {

			if (object instanceof ScoreLevelModel) {
				ScoreLevelModel model = (ScoreLevelModel) object;
				// The rate fraction is shown as a percent, so a rate of 0.125 is formatted from
				// 12.5 before "%" is added.
				holder.setTvContentValue(StringUtil.formatFloat(model.rate * 100) + "%");
				holder.setCount(model.quantity);
				// A null range shows as empty text instead of passing null to the view.
				holder.setTvContentRange(model.levelRange == null ? "" : model.levelRange);
				holder.setTvContentTitle(model.levelLabel);
				holder.ivDot.setImageDrawable(ContextCompat.getDrawable(mContext, dotIds[position % dotIds.length]));

			}
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return StringUtil.isEmpty(objects) ? 0 : objects.size();
		}

		@Override
		public T getItem(int position) {
			// A null list or an out-of-range position returns null, which initializeViews skips
			// through its instanceof check.
			if (objects == null || position >= objects.size()) {
				return null;
			}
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
				view = layoutInflater.inflate(R.layout.item_stu_score_levels, null);
				ViewHolder holder = new ViewHolder(view);
				view.setTag(holder);
			}
			ViewHolder mHolder = (ViewHolder) view.getTag();
			T item = getItem(position);
			initializeViews(item, mHolder, position);
			return view;
		}

		public void setData(List<T> objects) {
			this.objects = objects;
		}

	}

}
