package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.library.util.ViewUtils;

/**
 * Adapter for a list of filter conditions. Each row shows a condition name and an indicator bar
 * whose drawable is chosen by position. The row at selectPosition gets that position's color and a
 * visible bar; every other row gets black text and a hidden bar. drawIds and selectColors both
 * have five entries indexed by position, so at most five conditions can be displayed.
 */
public class ExcersizeConditionAdapter extends BaseAdapter {

	/**
	 *  筛选条件
	 */
	private String[] conditions = null;

	/**
	 * 选中条件
	 */
	private int selectPosition;
	
	/**
	 * 条件切换图片
	 */
	private int[] drawIds;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * Layout实例化
	 */
	private LayoutInflater layoutInflater;
	
	/**
	 * Text colors for the selected row, in the same order as drawIds, so position 1 pairs the
	 * purple drawable with the purple color.
	 */
	private int[] selectColors;

	public ExcersizeConditionAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		drawIds = new int[]{R.drawable.condition_green, R.drawable.condition_purple, R.drawable.condition_blue, R.drawable.condition_yellow, R.drawable.condition_orange};
		selectColors = new int[]{ContextCompat.getColor(context, R.color.green_1), ContextCompat.getColor(context, R.color.purple_5),
				ContextCompat.getColor(context, R.color.blue_6), ContextCompat.getColor(context, R.color.yellow_3),
				ContextCompat.getColor(context, R.color.orange_2)};
	}

	/**
	 * selectPosition starts at 0, so the first condition shows as selected until this is called.
	 * It does not notify the list, so the caller must refresh.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	/**
	 * Notifies right away, so the list redraws with the new conditions.
	 */
	public void setConditions(String[] conditions) {
		this.conditions = conditions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No conditions means no rows.
		return conditions == null ? 0 : conditions.length;
	}

	@Override
	public String getItem(int position) {
		// Requires conditions to be set, because it indexes the array directly.
		return conditions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered, and keeps the looked-up views in the tag
		// for reuse.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.holder_excersize_condition, null);
			convertView.setTag(new ViewHolder(convertView));
		}

		// Every row is rebound, because a recycled view may still show an earlier selected or
		// unselected state.
		initializeViews(position, (ViewHolder) convertView.getTag());

		return convertView;
	}

	private void initializeViews(int position, ViewHolder holder) {
		holder.tvCondition.setText(conditions[position]);
		// The drawable is set on every row; the selection only changes its visibility.
		Drawable drawable = ContextCompat.getDrawable(context, drawIds[position]);
		ViewUtils.setBackground(holder.vConditionIndicator, drawable);
		// For example, with selectPosition 2, row 2 gets the blue_6 text color and a visible bar,
		// and every other row is black with the bar gone.
		if(position == selectPosition) {
			holder.tvCondition.setTextColor(selectColors[position]);
			holder.vConditionIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.tvCondition.setTextColor(ContextCompat.getColor(context, R.color.black_1));
			holder.vConditionIndicator.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Caches the two child views of a condition row.
	 */
	protected class ViewHolder {
		/**
		 * 条件名称
		 */
		private TextView tvCondition;

		/**
		 * 指示条
		 */
		private View vConditionIndicator;

		/**
		 * initialize the views
		 */
		public ViewHolder(View headerView) {
			tvCondition = (TextView) headerView.findViewById(R.id.tv_condition);
			vConditionIndicator = headerView.findViewById(R.id.v_condition_indicator);
		}
	}
}
