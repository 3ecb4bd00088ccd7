/*
 * Searches one subject's knowledge points by name and returns the chosen one to the caller.
 * doSearch shows a wait dialog and sends the query with the subject read from the intent.
 * doServiceResNext parses the reply into the list shared with KaodianAdapter, and onItemClick
 * returns the picked model under the keypoints extra with RESULT_OK. A Handler reruns the search
 * with the current edit text when it receives a message, and pending messages with what 1 are
 * dropped before each search and on destroy.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class KaodianSearchActivity extends BaseSearchActivity {
    private KnowledgeApi exerciseHelper;
    int subject = 0;
    private KaodianAdapter kaodianAdapter;
    private List<KeyPointModel> keyPointModelList;
    private Handler mHandler;

    /**
     * Typing by itself triggers nothing here.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void loadInitData() {
        // The result is set to cancelled first, so leaving without a pick reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        setSearchHint("请输入你想查找的知识点名称");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(1);
    }

    @Override
    public void doSearch(String content) {
        // Dropping a queued message stops the same search from running twice.
        mHandler.removeMessages(1);
        showWaitDialog("");
        exerciseHelper.searchKnowledge(subject, content, this);
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        dissWaitDialog();
        // Short bodies count as no results: an empty array "[]" has two characters, so the list
        // becomes null and the empty hint is shown.
        keyPointModelList = apiResult.data.length() > 3 ? JSONArray.parseArray(apiResult.data, KeyPointModel.class) : null;
        kaodianAdapter.setKeyPoints(keyPointModelList);
        kaodianAdapter.notifyDataSetChanged();
        // The no-content hint appears when the list is null or empty.
        refreshView.setHasContent(!StringUtil.isEmptyList(keyPointModelList));
    }

    @Override
    public BaseRecyclerAdapter initAdapter(RecyclerView recyclerView) {
        kaodianAdapter = new KaodianAdapter(this, recyclerView);
        return kaodianAdapter;
    }

    @Override
    protected void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                doSearch(getEditText().getText().toString());
            }
        };
        exerciseHelper = new KnowledgeApi();
        // Without a subject extra, the search uses subject 1.
        subject = getIntent().getIntExtra("subject", 1);
        refreshView.setNoContentHint("没有找到相关知识点");
    }

    @Override
    public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder baseViewHolder) {
        Intent retIntent = new Intent();
        // The adapter and this method share keyPointModelList, so the position maps to the item
        // that was shown.
        retIntent.putExtra("keypoints", keyPointModelList.get(position));
        setResult(RESULT_OK, retIntent);
        finish();
    }

    class KaodianAdapter extends BaseRecyclerAdapter {
        private List<KeyPointModel> keyPoints;
        private LayoutInflater inflater;

        public void setKeyPoints(List<KeyPointModel> keyPoints) {
            this.keyPoints = keyPoints;
        }

        public KaodianAdapter(Activity context, RecyclerView recyclerView) {
            super(context, recyclerView);
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected BaseViewHolder createHolder(int viewType, View view) {
            return new BaseViewHolder(view);
        }

        @Override
        public int getDataCount() {
            // A null list counts as zero rows.
            return StringUtil.isEmptyList(keyPoints) ? 0 : keyPoints.size();
        }

        @Override
        public int getItemDataType(int i) {
            return 0;
        }

        @Override
        protected View getListItemView(ViewGroup viewGroup, int i) {
            return inflater.inflate(R.layout.holder_kaodian_search_item, null);
        }

        @Override
        protected void initItemView(int listPosition, BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int itemViewType) {
            // Positions outside the list are skipped rather than bound.
            if (listPosition >= keyPoints.size() || listPosition < 0)
                return;
            TextView tvName = baseViewHolder.getParentView().findViewById(R.id.tv_name);
            tvName.setText(keyPoints.get(listPosition).title);
        }
    }
}
