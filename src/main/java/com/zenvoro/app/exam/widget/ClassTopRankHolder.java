/*
 * Recycler view holder that fills four text views from a TopRankModel: the class's top and bottom
 * students, and the students whose rank rose or fell.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.TopRankModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

/**
 * 显示班级前后排名、上升下降人数
 */
public class ClassTopRankHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private TextView tvTopStu;
    private TextView tvLastStu;
    private TextView tvUpStu;
    private TextView tvDownStu;
    private LinearLayout top1;
    private LinearLayout top2;
    private LinearLayout top3;
    private LinearLayout top4;

    public ClassTopRankHolder(View itemView) {
        super(itemView);
        this.tvTopStu = (TextView) itemView.findViewById(R.id.tv_top_stu);
        this.tvLastStu = (TextView) itemView.findViewById(R.id.tv_last_stu);
        this.tvUpStu = (TextView) itemView.findViewById(R.id.tv_up_stu);
        this.tvDownStu = (TextView) itemView.findViewById(R.id.tv_down_stu);
    }

    public void bindData(TopRankModel data) {
        // Null data leaves the texts unchanged, so a recycled row keeps the previous row's values.
        if (data != null) {
            tvTopStu.setText(data.fTops);
            tvLastStu.setText(data.lTops);
            tvUpStu.setText(data.upTops);
            tvDownStu.setText(data.downTops);
        }
    }
}
