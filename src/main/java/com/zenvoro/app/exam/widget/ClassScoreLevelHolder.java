/*
 * Recycler view holder that lists score bands in a nested ListView whose height is fixed at 142dp.
 * bindData hands the band list to an inner adapter that always reports four rows. Rows beyond the
 * list get a null item and keep whatever they were inflated or recycled with. Each filled row
 * shows the band's rate as a percentage, its head count, a "label(range)" title and, for the
 * viewer's own band, an icon after the title.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreLevelModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 实现分数段的显示
 */
public class ClassScoreLevelHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private ScoreLevelAdapter adapter;
    private ListView lvScore;

    public ClassScoreLevelHolder(View itemView) {
        super(itemView);
        this.lvScore = (ListView) itemView.findViewById(R.id.lv_score);
        adapter = new ScoreLevelAdapter(mContext);
        lvScore.setAdapter(adapter);
        // Converts 142dp to pixels, e.g. 284 at density 2.
        int height = (int) (mContext.getResources().getDisplayMetrics().density * 142);
        ViewGroup.LayoutParams layoutParams = lvScore.getLayoutParams();
        layoutParams.height = height;
        lvScore.setLayoutParams(layoutParams);
    }

    public void bindData(List<ScoreLevelModel> datas) {
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used as a raw type: the holder creates it without a type argument, and a row is filled only
     * when its item is a ScoreLevelModel.
     */
    private class ScoreLevelAdapter<T> extends BaseAdapter {
        private Context mContext;
        private LayoutInflater layoutInflater;
        private List<T> objects;

        public ScoreLevelAdapter(Context context) {
            this.mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
        }

        private void initializeViews(T object, ViewHolder holder) {
            if (object instanceof ScoreLevelModel) {
                ScoreLevelModel model = (ScoreLevelModel) object;
                // For example, rate 25 shows "25%" and quantity 12 shows "12人".
                holder.setTvContentValue(model.rate + "%");
                holder.setCount(model.quantity);
                holder.setTvContentTitle(model.levelLabel + "(" + model.levelRange + ")");
                // The other branch clears the drawable because a recycled row may still carry the
                // icon from an earlier band.
                if (model.isMyPosition == 1) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_myposition);
                    holder.tvContentTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    holder.tvContentTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }

        @Override
        public int getCount() {
            // Fixed at four rows whatever the data size, so only the first four models appear.
            return 4;
        }

        @Override
        public T getItem(int position) {
            // Returns null for missing data or a position past the list; initializeViews skips
            // such rows.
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Inflates and tags a ViewHolder only for a new row view; recycled views reuse the
            // tagged holder.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_score_levels, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            T object = getItem(position);
            initializeViews(object, (ViewHolder) convertView.getTag());
            return convertView;
        }

        public void setData(List<T> objects) {
            this.objects = objects;
        }

        protected class ViewHolder {
            private TextView tvContentValue;
            private TextView tvCount;
            public TextView tvContentTitle;

            public ViewHolder(View convertView) {
                tvContentTitle = (TextView) convertView.findViewById(R.id.tv_content_title);
                tvContentValue = (TextView) convertView.findViewById(R.id.tv_content_value);
                tvCount = (TextView) convertView.findViewById(R.id.tv_content_count);
            }

            public void setCount(int count) {
                tvCount.setText(count + "人");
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
        }
    }
}
