/*
 * Lists students' union scores in a RecyclerView with a single row type. Each row is a
 * UnionStuScoreHolder filled from the ScoreModel at its data position. setData only stores the
 * list and triggers no refresh.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class UnionStuScoreAdapter extends BaseRecyclerAdapter {
    public UnionStuScoreAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Null until setData is called; getDataCount treats null and empty the same way, as zero rows.
     */
    List<ScoreModel> datas;
    @Override
    protected BaseRecyclerAdapter.BaseViewHolder createHolder(int viewType, View itemView) {
        return new UnionStuScoreHolder(itemView);
    }

    @Override
    public int getDataCount() {
        if(StringUtil.isEmpty(datas))
            return 0;
        return datas.size();
    }

    @Override
    public int getItemDataType(int position) {
        // Every row uses the same type, so createHolder always returns a UnionStuScoreHolder.
        return 0;
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_stu_union_score, null);
        return view;
    }

    @Override
    protected void initItemView(int viewType, BaseRecyclerAdapter.BaseViewHolder holder, int dataPosition) {
        // dataPosition indexes datas directly, with no header offset.
        if (holder instanceof UnionStuScoreHolder) {
            ((UnionStuScoreHolder) holder).bindData(datas.get(dataPosition));
        }
    }

    public void setData(List<ScoreModel> scores) {
        this.datas = scores;
    }
}
