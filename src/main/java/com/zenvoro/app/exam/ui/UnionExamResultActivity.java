/*
 * Shows one union exam's per-subject results, loaded by a compare request for the class and exam
 * passed in the unionExam extra. The header and the subject rows both come from that single
 * compare result, and pull-to-refresh sends the same request again. Tapping a subject row opens
 * its summary screen, after the score model is converted into the result bean that screen expects.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.exam.widget.UnionExamResultAdapter;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 联考
 */
public class UnionExamResultActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {
    private ImageView backBtn;
    private TextView title;
    private UnionExamResultAdapter adapter;
    private PullRefreshView refreshView;

    private UnionExamBean unionExamBean;

    private List<ScoreModel> scores;
    private String unionExamId;

    private ExamApi examHelper;

    public UnionExamResultActivity() {

    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        refreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);

        adapter = new UnionExamResultAdapter(this, refreshView.getRecyclerView());
        // The adapter is attached to the refresh view, and its item taps go to onItemClick.
        refreshView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshView.setRefreshListener(this);

        backBtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_exam_summary);
        initView();
        initData();
    }

    private void initData() {
        unionExamBean = (UnionExamBean) getIntent().getSerializableExtra("unionExam");
        // Without the extra, no request is made.
        if (unionExamBean == null) {
            return;
        }
        unionExamId = unionExamBean.unionExamId;
        // The refresh indicator stays on until doServiceResNext or onError clears it.
        refreshView.setRefresh(true);
        examHelper = new ExamApi();
        examHelper.compareUnionExamTarget(unionExamBean.classId, unionExamId, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Back here finishes the activity directly instead of calling onBackPressed.
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        examHelper.compareUnionExamTarget(unionExamBean.classId, unionExamId, this);
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        refreshView.setRefresh(false);
        if ("https://api.exam-platform.example/v1/union-exam-target/compare".equals(result.code)) {
            UnionExamBean bean = JSON.parseObject(result.data, UnionExamBean.class);
            // The subject list is kept so that row taps and onError can use it later.
            scores = bean.subjects;
            adapter.setUnionResult(bean);
            adapter.setScoreModels(bean.subjects);
            adapter.notifyDataSetChanged();
            // Content is shown only when the result has at least one subject.
            refreshView.setHasContent(StringUtil.isEmptyList(bean.subjects) ? false : true);
        }
    }

    @Override
    public void onError(Throwable ex) {
        super.onError(ex);
        refreshView.setRefresh(false);
        // After a failure, subjects from an earlier successful load keep the content visible.
        refreshView.setHasContent(StringUtil.isEmptyList(scores) ? false : true);
    }

    void testScoreModels() {
        refreshView.setEnabled(false);
        String[] allSubjects = getResources().getStringArray(R.array.subjects);
        List<ScoreModel> models = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < allSubjects.length; i++) {
            ScoreModel item = new ScoreModel();
            item.subject = i + 1;
            item.subjectLabel = allSubjects[i];
            item.targetScore = random.nextInt(50) + 50;
            item.score = random.nextInt(50) + 50;
            item.wholeRank = random.nextInt(20);
            item.classRankChange = random.nextInt(10);
            item.wholeRankChange = random.nextInt(10);
            item.classRank = random.nextInt(10);
            item.avgCls = random.nextInt(100);
            item.targetRank = random.nextInt(10) + 1;
            item.scoreObjective = item.score / 2;
            item.scoreSubjective = item.score / 2;
            models.add(item);
        }
        scores = models;
        adapter.setScoreModels(models);
        adapter.notifyDataSetChanged();
        refreshView.getRecyclerView().scrollTo(0, 0);
    }

    @Override
    public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
        // the first three rows are header items
        int size = position - 3;
        // Rows are offset by three, so position 5 maps to scores index 2. Taps on header rows and
        // positions past the list are ignored.
        if (scores != null && (size >= 0 && size < scores.size())) {
            ScoreModel result = scores.get(size);
            // A score of -1 marks a subject that has not been counted yet, so a message is shown
            // instead of opening it.
            if (result.score == -1) {
                showMsg("目前尚未统计到该科目成绩...");
                return;
            }
            Intent intent = new Intent(this, SubjectExamSummaryActivity.class);
            intent.putExtra("data", convertScoreMode(result));
            startActivity(intent);
        }
    }

    /**
     * Copies the subject's score, ranks, target values and objective and subjective scores field
     * by field into a new bean; any other fields keep their defaults.
     */
    private SubjectExamResultBean convertScoreMode(ScoreModel scoreModel) {
        SubjectExamResultBean item = new SubjectExamResultBean();
        item.score = (int) scoreModel.score;
        item.examId = scoreModel.examId;
        item.major = scoreModel.subject;
        item.majorLabel = scoreModel.subjectLabel;
        item.wholeRank = scoreModel.wholeRank;
        item.classRank = scoreModel.classRank;
        item.subjectiveScore = scoreModel.scoreSubjective;
        item.objectiveScore = scoreModel.scoreObjective;
        item.targetRank = scoreModel.targetRank;
        item.targetScore = scoreModel.targetScore;
        return item;
    }
}
