/*
 * Shows one exam's analysis for the student. The exam bean arrives in the intent extra "data", and
 * its examId drives two ExamApi requests whose replies come back to doServiceResNext. That method
 * tells the replies apart by response.code and pushes levels, knowledge points, question rates and
 * the score comparison into ExamPersonAnalysisAdapter. Two flags record which replies have
 * arrived, and only the pair of them closes the wait dialog. initView must run before initData,
 * because initData already uses the adapter.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.ScoreDetailValueModel;
import com.zenvoro.app.exam.model.ScoreLevelModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.widget.ExamPersonAnalysisAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.WrapLinearLayoutManager;

import java.util.List;

public class ExamResultAnalysisActivity extends MyActivity {
    /**
     * Starts as the bean passed in the intent and is replaced by the parsed detail reply once that
     * arrives.
     */
    private SubjectExamResultBean bean;

    private ImageView backBtn;
    private RecyclerView recyclerView;
    private ExamPersonAnalysisAdapter adapter;

    /**
     * Each flag is set once by its own reply and never reset, so the dialog check at the end of
     * doServiceResNext passes only after both replies, in either order.
     */
    private boolean isHttpSubjectExamSummary = false;
    private boolean isHttpGetClassExamAnalysis = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_score_analysis);
        // Order matters: initData calls adapter.setSubjectScoreCompare, and the adapter is only
        // created in initView.
        initView();
        initData();
    }


    private void initData() {
        bean = (SubjectExamResultBean) getIntent().getSerializableExtra("data");
        // Without a bean there is no examId, so nothing is requested and the list stays empty.
        if (bean == null) {
            return;
        }
        // The compare row shows the exam handed in until the detail reply replaces it, so a
        // levels reply that comes first has a bean to bind.
        adapter.setSubjectScoreCompare(bean);
        // When checkNet fails, neither request is sent and no wait dialog is shown.
        if(checkNet()){
            showWaitDialog("");
            // Both calls pass this activity as callback, so both replies come back through
            // doServiceResNext.
            new ExamApi().getExamAnalysis(bean.examId, this);
            new ExamApi().getExamDetail(bean.examId, this);

        }
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        backBtn.setOnClickListener(this);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ExamPersonAnalysisAdapter(this, recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void doServiceResNext(ApiResult response) {
        if ("https://api.exam-platform.example/v1/rep/student/exam/analysis".equals(response.code)) {
            // The analysis reply carries three arrays: ptnStudentScore for score levels,
            // knowledges for knowledge points and basicPart for per-question rates.
            JSONObject json = JSON.parseObject(response.data);
            JSONArray array = json.getJSONArray("ptnStudentScore");
            List<ScoreLevelModel> levels = null;
            if (array != null) {
                levels = array.toJavaList(ScoreLevelModel.class);
            }

            // A missing or empty level list ends the screen with a message and returns before the
            // flag is set, so the other two arrays are never read.
            if (StringUtil.isListEmpty(levels)) {
                showMsg("目前尚无统计...");
                finish();
                return;
            }
            JSONArray array2 = json.getJSONArray("knowledges");
            List<ScoreDetailValueModel> kaodians = null;
            if (array2 != null) {
                kaodians = array2.toJavaList(ScoreDetailValueModel.class);
            }

            // array2 is reused for basicPart. A missing key leaves kaodians or questions null, and
            // the adapter receives that null.
            array2 = json.getJSONArray("basicPart");
            List<ScoreDetailValueModel> questions = null;
            if (array2 != null) {
                questions = array2.toJavaList(ScoreDetailValueModel.class);
            }

            adapter.setLevels(levels);
            adapter.setQuestionRightRates(questions);
            adapter.setKaodians(kaodians);
            adapter.notifyDataSetChanged();
            isHttpGetClassExamAnalysis = true;
        } else if ("https://api.exam-platform.example/v1/rep/student/exam/detail".equals(response.code)) {

            // Replaces the intent bean, so the compare row redraws with the server's detail for
            // this exam.
            bean = JSON.parseObject(response.data, SubjectExamResultBean.class);
            adapter.setSubjectScoreCompare(bean);
            adapter.notifyDataSetChanged();
            isHttpSubjectExamSummary = true;

        }

        // the wait dialog stays until both requests have answered
        if (isHttpSubjectExamSummary && isHttpGetClassExamAnalysis) {
            dissWaitDialog();
        }
    }

}
