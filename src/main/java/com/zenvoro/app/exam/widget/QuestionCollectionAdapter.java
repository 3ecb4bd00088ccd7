/*
 * Feeds a RecyclerView whose first row is a search header and whose remaining rows are questions,
 * one per QuestionModel. Adapter position 0 is the header and position n maps to questionModels
 * index n − 1, so the count is always the question count plus one. Listeners, key points and the
 * search bean are stored here and handed to holders: the listeners when a holder is created, and
 * the search data each time the header is bound.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.exam.model.QuestionKeypointSearchBean;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

/**
 * 主页题库——题目列表的 适配器
 */
public class QuestionCollectionAdapter extends BaseRecyclerAdapter{

    private final int TYPE_ITEM_SEARCH = 1;
    private final int TYPE_ITEM_QUESTION = 2;
    private LayoutInflater inflater;
    private List<QuestionModel> questionModels;
    private List<KeyPointModel> keyPointModels;
    private OnItemChangeListener onItemChangeListener;
    private OnSearchChangListener onSearchChangListener;
    private QuestionKeypointSearchBean searchBean;
    private QuestionCollectionSearchHolder searchHolder;

    public QuestionCollectionAdapter(Activity mContext, RecyclerView mRecyclerView) {
        super(mContext, mRecyclerView);

        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Listeners are passed only at creation, so they must be set before the rows are first
     * created; changing them later does not reach existing holders. The search holder is kept in a
     * field and a plain BaseViewHolder is returned, which is why initItemView binds the header
     * through that field.
     */
    @Override
    protected BaseViewHolder createHolder(int viewType, View itemView) {
        // The search row is driven by a QuestionCollectionSearchHolder over its view.
        QuestionCollectionItemHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM_SEARCH:
                searchHolder = new QuestionCollectionSearchHolder(itemView);
                searchHolder.setOnSearchChangListener(onSearchChangListener);
                return new BaseViewHolder(itemView);
            case TYPE_ITEM_QUESTION:
                holder = new QuestionCollectionItemHolder(itemView);
                holder.setOnItemChangeListener(onItemChangeListener);
                break;

        }
        return holder;
    }

    @Override
    public int getDataCount() {
        // one extra row for the search header
        int len = StringUtil.isEmpty(questionModels) ? 0 : questionModels.size();
        return len + 1;
    }

    @Override
    public int getItemDataType(int position) {
        if (position == 0) {
            return TYPE_ITEM_SEARCH;
        } else {
            return TYPE_ITEM_QUESTION;
        }
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        View convertView = null;
        switch (viewType) {
            case TYPE_ITEM_SEARCH:
                convertView = inflater.inflate(R.layout.holder_question_collection_search, null);
                break;
            case TYPE_ITEM_QUESTION:
                convertView = inflater.inflate(R.layout.holder_questoin_collection, null);
                break;
        }

        return convertView;
    }

    @Override
    protected void initItemView(int viewType, final BaseViewHolder holder, int position) {
        if (holder instanceof QuestionCollectionItemHolder) {
            ((QuestionCollectionItemHolder) holder).bindData(position, questionModels.get(position - 1));
        } else if (searchHolder != null) {
            searchHolder.bindData(searchBean, keyPointModels);
        }
    }

    /**
     * Stores the list only; the caller must notify the adapter for the rows to refresh.
     */
    public void setData(List<QuestionModel> questionModels) {
        this.questionModels = questionModels;
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    public void setOnSearchChangListener(OnSearchChangListener onSearchChangListener) {
        this.onSearchChangListener = onSearchChangListener;
    }

    public void setKeyPointModels(List<KeyPointModel> keyPointModels) {
        this.keyPointModels = keyPointModels;
    }

    public void setSearchBean(QuestionKeypointSearchBean searchBean) {
        this.searchBean = searchBean;
    }

    /**
     * Actions reported by question rows; the positions passed with them are indexes into the
     * question list, not adapter positions.
     */
    public interface OnItemChangeListener {
        public static final int ACTION_DELETE = 1;
        public static final int ACTION_HANGUP = 2;
        void onItemChange(int action, int position);

        void seeDetail(QuestionModel model);
    }

    public interface OnSearchChangListener {
        void onSearchChange(QuestionKeypointSearchBean searchBean, int action);
    }

}
