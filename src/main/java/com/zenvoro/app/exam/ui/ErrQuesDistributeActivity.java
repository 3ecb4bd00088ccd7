/*
 * Lists an exam's questions for one class through ErrDistributeAdapter, loaded by exam id and
 * class id, with a toggle for sort order. The exam result comes from the intent. The item list
 * reply goes to the adapter both as raw JSON and as parsed models. Errors become the list's
 * no-content hint.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.api.FavoriteApi;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.exam.model.SubjectExamBean;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.widget.ErrDistributeAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.List;

public class ErrQuesDistributeActivity extends MyActivity implements CompoundButton.OnCheckedChangeListener {
    private PullRefreshView recyclerView;
    private ImageView backBtn;
    private TextView title;
    private ErrDistributeAdapter adapter;
    private SubjectExamBean bean;
    private ExamApi examHelper;
    private int orderType;
    /**
     * Parsed question list from the latest item list reply; null until that reply arrives.
     */
    List<QuestionModel> models;
    private void testCollection()
    {
        FavoriteApi api = new FavoriteApi();
        for (QuestionModel model:models){
            if (model.children!=null){
                for(QuestionModel child:model.children){//题目
                    api.updateFavorite(child.itemId,1,this);
                }
            }else {
                api.updateFavorite(model.itemId,1,this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_err_distribution);

        initView();
        // initView must run first, because initData calls into the adapter that initView creates.
        initData();
    }


    @Override
    public void doServiceResNext(ApiResult apiResult) {
        // Only the item list reply, matched by its code, fills the adapter and closes the wait
        // dialog.
        if ("https://api.exam-platform.example/v1/paper/item-list".equals(apiResult.code)){
            dissWaitDialog();
            models = JSONArray.parseArray(apiResult.data,QuestionModel.class);
            // The adapter receives the same data in two forms, the raw JSON string and the parsed
            // list, before a single refresh.
            adapter.setModelJSONs(apiResult.data);
            adapter.setModels(models);
            adapter.notifyDataSetChanged();
        }
    }

    public void initData() {
        Intent intent = getIntent();
        bean = (SubjectExamResultBean) intent.getSerializableExtra("data");
        // Without a result in the intent nothing is loaded, and the list stays empty.
        if (bean==null){
            return;
        }
        examHelper = new ExamApi();
        adapter.setClassIdAndExamId(bean.classId,bean.examId);
        // With no network, no request is sent and no wait dialog is shown.
        if (checkNet()){
            showWaitDialog("");
            examHelper.getItemList(bean.examId,bean.classId,this);
        }
    }

    public void initView() {
        recyclerView = (PullRefreshView) findViewById(R.id.recycler_view);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        backBtn.setOnClickListener(this);
        recyclerView.setRefreshEnabled(false);
        adapter = new ErrDistributeAdapter(this,recyclerView.getRecyclerView());
        // This activity listens to the sort toggle; changes are handled in onCheckedChanged.
        adapter.setSortListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        dissWaitDialog();
        // The exception's message becomes the hint shown in the empty list.
        recyclerView.setNoContentHint(e.getMessage());
        recyclerView.setHasContent(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to order 1 and unchecked to 0, and then the list is redrawn in that order.
        adapter.setOrderBy(isChecked?1:0);
        adapter.notifyDataSetChanged();
    }
}
