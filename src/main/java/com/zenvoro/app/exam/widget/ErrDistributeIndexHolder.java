/*
 * Header row holder with the switch that toggles question sort order. The listener is passed
 * straight to the switch, so its checked changes go to whatever listener the adapter registered.
 */
package com.zenvoro.app.exam.widget;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.zenvoro.app.R;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

/**
 * 切换排序
 */
public class ErrDistributeIndexHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private SwitchCompat boxSortScore;

    public ErrDistributeIndexHolder(View itemView) {
        super(itemView);
        this.boxSortScore = (SwitchCompat) itemView.findViewById(R.id.box_sort_score);
    }

    public void setOnOrderChangeListener(CompoundButton.OnCheckedChangeListener mListener) {
        boxSortScore.setOnCheckedChangeListener(mListener);
    }
}
