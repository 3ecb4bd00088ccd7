/*
 * Recycler adapter for the wrong-answer distribution. Position 0 is a header holding the sort
 * switch, and each following row is an ErrDistributeHolder showing one QuestionModel's label and
 * child questions. The setters only store values. The header picks up the sort listener when it is
 * created, and each item holder receives the ids, JSON and order when it is bound.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Project : ZenvoRo
 * Package : com.zenvoro.app.exam.widget
 */
public class ErrDistributeAdapter extends BaseRecyclerAdapter {
    private final int TYPE_INDEX = 1;
    private final int TYPE_ITEM = 2;
    private List<QuestionModel> models;
    private int orderBy;
    private CompoundButton.OnCheckedChangeListener mSortListener;
    private String classId;
    private String examId;
    private String modelJSONs;

    public ErrDistributeAdapter(Activity context, RecyclerView mRecyclerView) {
        super(context, mRecyclerView);
    }

    @Override
    protected BaseViewHolder createHolder(int itemType, View itemView) {
        if (itemType == TYPE_INDEX) {
            ErrDistributeIndexHolder holder = new ErrDistributeIndexHolder(itemView);
            // The listener is read when the header holder is built, so setSortListener must be
            // called before then.
            holder.setOnOrderChangeListener(mSortListener);
            return holder;
        } else {
            return new ErrDistributeHolder(itemView);
        }
    }

    @Override
    public int getDataCount() {
        // Without models even the header is hidden. Otherwise the count is one more than the list
        // size, e.g. 5 models give 6 rows.
        if (models == null) {
            return 0;
        }
        return models.size() + 1;
    }

    @Override
    public int getItemDataType(int position) {
        if (position == 0) {
            return TYPE_INDEX;
        }
        return TYPE_ITEM;
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = null;
        View itemView = null;
        if (viewType == TYPE_INDEX) {
            layoutInflater = LayoutInflater.from(context);
            itemView = layoutInflater.inflate(R.layout.holder_err_distribute_index, null);
        } else {
            layoutInflater = LayoutInflater.from(context);
            itemView = layoutInflater.inflate(R.layout.holder_err_distribution, null);
        }
        return itemView;
    }

    @Override
    protected void initItemView(int position, BaseViewHolder viewHolder, int realPosition) {
        if (viewHolder instanceof ErrDistributeHolder) {
            ErrDistributeHolder holder = (ErrDistributeHolder) viewHolder;
            holder.setClassIdAndExamId(classId, examId, modelJSONs);
            // realPosition 0 is the header, so the model index is shifted by one: realPosition 3
            // reads models[2]. orderBy 0 sorts questions by index; any other value sorts them by
            // score rate.
            holder.setDatas(models.get(realPosition - 1).itemLabel, models.get(realPosition - 1).children, orderBy);
        }
    }

    public void setClassIdAndExamId(String classId, String examId) {
        this.classId = classId;
        this.examId = examId;
    }

    public void setModelJSONs(String modelJSONs) {
        this.modelJSONs = modelJSONs;
    }

    public void setModels(List<QuestionModel> models) {
        this.models = models;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setSortListener(CompoundButton.OnCheckedChangeListener mListener) {
        this.mSortListener = mListener;
    }
}
