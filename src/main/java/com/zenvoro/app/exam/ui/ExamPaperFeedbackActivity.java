/*
 * Lets a user pick questions from an exam paper for the teacher to explain, and shows what was
 * already sent. initData fetches the feedback info for the "examId" extra. doServiceResNext loads
 * the question list into the adapter and, when exist is 1, makes the list read-only and hides the
 * submit button. Tapping submit disables it and calls doSubmit, which collects the item ids of the
 * chosen child questions and sends them; the create response shows a message and closes the
 * screen.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.exam.widget.ExamPaperFeedBackAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题反馈
 */
public class ExamPaperFeedbackActivity extends MyActivity {

    private PullRefreshView recyclerView;
    private ImageView backBtn;
    private ExamPaperFeedBackAdapter adapter;

    private String examId;
    private ExamApi examHelper;

    /**
     * Top-level entries from the info response; only their children are selectable questions.
     */
    List<QuestionModel> models;

    private void doSubmit() {
        if (StringUtil.isEmptyList(models)) {
            return;
        }
        List<String> ls = new ArrayList<>();
        for (QuestionModel m : models) {
            if (m.children == null) {// 去除非考题
                continue;
            }
            // Only children with isSelect == 1 count: two groups whose children are selected as
            // [1, 0] and [1] yield two item ids.
            for (QuestionModel sm : m.children) {
                if (sm.isSelect == 1) {
                    ls.add(sm.itemId);
                }
            }
        }
        if (StringUtil.isEmptyList(ls)) {
            showMsg("你尚未选择需要老师讲解的问题！");
            // Enabled again here because onClick disabled it before calling doSubmit.
            findViewById(R.id.tv_submit).setEnabled(true);
            return;
        }
        showWaitDialog("");
        examHelper.createExamFeedback(examId, ls, this);
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        // The wait dialog is dismissed here only for the info response; the create response
        // finishes the activity instead.
        if ("https://api.exam-platform.example/v1/exam-feedback/info".equals(result.code)) {
            dissWaitDialog();
            JSONObject object = JSON.parseObject(result.data);
            // A response without an exist key changes nothing on screen.
            if (object.containsKey("exist")) {
                int ex = object.getInteger("exist");
                // 已经提交
                models = object.getJSONArray("list").toJavaList(QuestionModel.class);
                adapter.setModels(models);
                // exist equal to 1 means feedback was already submitted, so the list, adapter
                // editing and the submit button are all turned off; any other value leaves them
                // editable.
                recyclerView.setEnabled(ex != 1);
                findViewById(R.id.tv_submit).setVisibility(ex == 1 ? View.GONE : View.VISIBLE);
                adapter.setEditable(ex != 1);
                adapter.notifyDataSetChanged();
            }

        } else if ("https://api.exam-platform.example/v1/exam-feedback/create".equals(result.code)) {
            showMsg("你的反馈已成功提交给老师！");
            finish();
        }
    }

    public void initData() {
        examId = getIntent().getStringExtra("examId");
        examHelper = new ExamApi();

        // When offline, no request is sent and models stays empty.
        if (checkNet()) {
            showWaitDialog("");
            examHelper.getExamFeedbackInfo(examId, this);
        }
    }

    public void initView() {
        recyclerView = (PullRefreshView) findViewById(R.id.recycler_view);
        backBtn = (ImageView) findViewById(R.id.back_btn);

        backBtn.setOnClickListener(this);

        recyclerView.setRefreshEnabled(false);
        adapter = new ExamPaperFeedBackAdapter(this, recyclerView.getRecyclerView());
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tv_submit:
                // 提交
                view.setEnabled(false);
                doSubmit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_feed_back);
        initView();
        initData();
    }


    @Override
    public void onError(Throwable err) {
        dissWaitDialog();
        findViewById(R.id.tv_submit).setEnabled(true);
        // Submit is shown only if models were loaded earlier, so a failed info request hides it
        // while a failed create leaves it usable.
        findViewById(R.id.tv_submit).setVisibility(StringUtil.isEmptyList(models) ? View.GONE : View.VISIBLE);
        recyclerView.setNoContentHint(err.getMessage());
        recyclerView.setHasContent(!StringUtil.isEmptyList(models));
    }
}
