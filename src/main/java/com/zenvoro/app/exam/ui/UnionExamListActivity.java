/*
 * Lists the union exams for the user's current class, along with rank changes and the most recent
 * exam's scores, all through one adapter. On create it picks a class from stored configuration and
 * then requests the exam list and the last-exams score. Each result arrives in doServiceResNext,
 * which dispatches on the result code and fills the matching part of the adapter. A wait dialog
 * opened before the requests is dismissed only after the list, rank and last-score results have
 * all been handled. Without a network connection, the refresh view shows its no-network state and
 * nothing is requested.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.exam.model.UnionExamRecentModel;
import com.zenvoro.app.exam.model.UnionExamTargetModel;
import com.zenvoro.app.exam.widget.UnionExamListAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.List;

/**
 * 获取全部期数 获取最近一次参考试卷预览
 */
public class UnionExamListActivity extends MyActivity {
    private UnionExamListAdapter adapter;
    private ExamApi examHelper;
    private ImageView backBtn;
    private PullRefreshView refreshView;
    /**
     * Each flag turns true once its result has been handled; the wait dialog closes only when all
     * three are set.
     */
    private boolean http_union_exam_list = false,
            http_union_exam_ranks = false,
            http_last_exams_score = false;


    private List<UnionExamBean> exams;
    private ClassModel info;
    private List<ClassModel> classList;
    private List<UnionExamTargetModel> rankModels;

    private UnionExamRecentModel recentModel;

    public UnionExamListActivity() {
    }

    /**
     * 根据班级 初始化当前班级 最近一次参考试卷预览 全部期数预览
     */
    private void initCurClassInfo(ClassModel info) {
        // Without a network connection, only the no-network state is set. Otherwise both requests
        // report back to this activity through doServiceResNext.
        if (!checkNet()) {
            refreshView.setHasNet(false);
            return;
        } else {
            refreshView.setHasNet(true);
            showWaitDialog("", true);
            examHelper.getUnionExamList(info.classId, this);
            examHelper.getLastExamsScore(this);
        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_exam_list);
        initView();
        initData();
        // The data URI is read after class setup, so the requests may already be under way.
        Uri uri = getIntent().getData();
        initByUri(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reads the new intent's URI, not the one it was first started with.
        initByUri(intent.getData());
    }

    /**
     * Only a non-empty query is parsed; "arguments" that are not a JSON object, or lack an
     * integer classId, are left unread.
     */
    public void initByUri(Uri uri) {
        if (uri != null && !StringUtil.isEmpty(uri.getQuery())) {
            String url = uri.getQueryParameter("arguments");
            if (!StringUtil.isEmpty(url)) {
                JSONObject obj;
                // A malformed arguments value ends parsing quietly instead of throwing out of the
                // activity.
                try {
                    obj = JSON.parseObject(url);
                } catch (RuntimeException e) {
                    return;
                }
                Integer classId = obj == null ? null : obj.getInteger("classId");
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        // Every result clears the refresh indicator before the result code decides which branch
        // handles the data.
        refreshView.setRefresh(false);
        if ("https://api.exam-service.example/v1/class/myclass".equals(result.code)) {
            // The class-list result runs class selection again, which sends the exam-list and
            // last-score requests again.
            List<ClassModel> model = JSONArray.parseArray(result.data, ClassModel.class);
            initCurrentClass(model);
        } else if ("https://api.exam-platform.example/v1/union-exam/list".equals(result.code)) {//获取最近期数（全部）接口
            exams = JSONArray.parseArray(result.data, UnionExamBean.class);
            adapter.setData(exams);
            adapter.notifyDataSetChanged();
            // An empty list switches the view to the no-content hint set in initData.
            refreshView.setHasContent(!StringUtil.isEmptyList(exams));
            http_union_exam_list = true;
        } else if ("https://api.exam-platform.example/v1/union-exam-target/list".equals(result.code)) { //获取排名变化
            rankModels = JSONArray.parseArray(result.data, UnionExamTargetModel.class);
            adapter.setRankModels(rankModels);
            adapter.notifyDataSetChanged();
            http_union_exam_ranks = true;
        } else if ("https://api.exam-platform.example/v1/rep/student/union-exam/last-exams-score".equals(result.code)) {//获取最近一次考试及其他成绩接口
            recentModel = JSONObject.parseObject(result.data, UnionExamRecentModel.class);
            // The recent summary reaches the adapter only when it has at least one score, but its
            // flag is set either way.
            if (recentModel.scoreList != null && recentModel.scoreList.size() > 0) {
                adapter.setRecent(recentModel);
                adapter.notifyDataSetChanged();
            }
            http_last_exams_score = true;
        }
        // Results may arrive in any order; whichever result completes the set closes the dialog.
        if (http_last_exams_score && http_union_exam_ranks && http_union_exam_list) {
            dissWaitDialog();
        }
    }

    @Override
    public void onError(Throwable ex) {
        super.onError(ex);
        // Any failure shows the no-content state and leaves the completion flags unchanged.
        refreshView.setHasContent(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        refreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);
        backBtn.setOnClickListener(this);
        // Pull-to-refresh is off, so requests are sent only when a class is selected.
        refreshView.setRefreshEnabled(false);

    }

    public void initData() {
        // The API helper and the adapter must exist before initCurrentClass runs, because it uses
        // both.
        examHelper = new ExamApi();
        refreshView.setNoContentHint(getString(R.string.union_exam_no_data));
        adapter = new UnionExamListAdapter(this, refreshView.getRecyclerView());
        MyConfigHelper helper = new MyConfigHelper(this);
        classList = helper.getClasses();
        initCurrentClass(classList);
    }

    /**
     * An empty list shows a warning and closes the activity. Otherwise the class whose isDefault
     * is 1 is chosen, the last one if several match, and the first class if none match. For
     * example, flags 0, 1, 1 pick the third class.
     */
    public void initCurrentClass(List<ClassModel> classList) {
        if (StringUtil.isEmptyList(classList)) {
            showMsg(getString(R.string.union_exam_no_class_warning));
            finish();
            return;
        }
        this.classList = classList;
        info = classList.get(0);
        for (ClassModel md : this.classList) {
            if (1 == md.isDefault) {
                info = md;
            }
        }
        adapter.setClassInfo(info);
        initCurClassInfo(info);
    }
}
