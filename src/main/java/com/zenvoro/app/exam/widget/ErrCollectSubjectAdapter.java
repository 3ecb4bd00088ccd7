/*
 * Recycler adapter listing subjects with collected wrong answers, one row per SubjectErrModel.
 * Each row shows a subject icon, the subject label and the mistake count. All rows share one item
 * type, and setData swaps the list without triggering a refresh.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.SubjectErrModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

import java.util.List;

public class ErrCollectSubjectAdapter extends BaseRecyclerAdapter {
    private List<SubjectErrModel> datas;
    /**
     * Nine icons in subject order; bindData picks one by subject number.
     */
    private int[] icons;

    public ErrCollectSubjectAdapter(Activity context, RecyclerView mRecyclerView) {
        super(context, mRecyclerView);
        icons = new int[]{
                R.drawable.ic_chinese_little,
                R.drawable.ic_mathematics_little,
                R.drawable.ic_english_little,
                R.drawable.ic_physics_little,
                R.drawable.ic_chemistry_little,
                R.drawable.ic_biology_little,
                R.drawable.ic_politics_little,
                R.drawable.ic_history_little,
                R.drawable.icon_geography_little
        };
    }

    @Override
    protected BaseViewHolder createHolder(int itemType, View itemView) {
        return new ErrCollectItemHolder(itemView);
    }

    @Override
    public int getDataCount() {
        // With no data set, the list shows no rows.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public int getItemDataType(int position) {
        return 2;
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.item_err_collect_subject, null);
        return itemView;
    }

    @Override
    protected void initItemView(int position, BaseViewHolder viewHolder, int realPosition) {
        if (viewHolder instanceof ErrCollectItemHolder) {
            ErrCollectItemHolder holder = (ErrCollectItemHolder) viewHolder;
            // realPosition indexes datas directly because this list has no header row.
            holder.bindData(datas.get(realPosition));
        }
    }

    public void setData(List<SubjectErrModel> datas) {
        this.datas = datas;
    }

    private class ErrCollectItemHolder extends BaseRecyclerAdapter.BaseViewHolder {
        private ImageView ivIcon;
        private TextView tvLabel;
        private TextView tvCount;

        public ErrCollectItemHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }

        public void bindData(SubjectErrModel model) {
            // Subjects count from 1: subject 1 maps to index 0, subject 9 to 8, and subject 10
            // wraps back to index 0.
            int iconIndex = (model.subject - 1) % icons.length;
            ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, icons[iconIndex]));
            tvLabel.setText(model.subjectLabel);
            tvCount.setText(model.mistakeFavorite);
        }
    }
}
