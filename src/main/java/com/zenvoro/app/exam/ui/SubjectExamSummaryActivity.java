/*
 * Shows the summary of one subject exam and opens its analysis, error distribution, feedback,
 * answer sheet and upload screens. A full bean can arrive as the "data" extra, or just an examId
 * can arrive in the "arguments" JSON of the launch intent's or a new intent's URI. Either way,
 * when the device is online, ExamApi.getExamDetail is called, and doServiceResNext swaps in the
 * returned bean and refreshes the compare view, the title and the grade participation count.
 * onCreate runs initView, then initData, then initFromUri, so a URI naming the exam the extra
 * already supplied causes no second request. Request errors close the screen.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.widget.SubjectTargetCompareView;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;

/**
 * 科目考试汇总界面
 */
public class SubjectExamSummaryActivity extends MyActivity {
    private ImageView backBtn;
    private TextView title;
    private TextView tvJoinNum;
    private SubjectTargetCompareView compareTargetView;
    private RelativeLayout rvExamResponse;  //考试反馈
    private RelativeLayout errLayout;       //错题分布
    private RelativeLayout analysisLayout;  //考试解析
    /**
     * Null until the extra or a response supplies it; the launchers pass on whatever bean is
     * current at click time.
     */
    private SubjectExamResultBean subjectExamBean;  //考试数据

    /**
     * 启动考试解析
     */
    private void goAnalysis() {
        Intent it = new Intent(this, ExamResultAnalysisActivity.class);
        it.putExtra("data", subjectExamBean);
        startActivity(it);
    }

    /**
     * 启动答题卡界面
     */
    private void goAnswerPaper() {
        Intent it = new Intent(this, ExamAnswerPaperActivity.class);
        it.putExtra("data", subjectExamBean);
        startActivity(it);
    }

    /**
     * 启动错题分布
     */
    private void goErrdistribute() {
        Intent it = new Intent(this, ErrQuesDistributeActivity.class);
        it.putExtra("data", subjectExamBean);
        startActivity(it);
    }

    /**
     * 启动考试反馈
     */
    private void goExamResponse() {
        Intent it = new Intent(this, ExamFeedBackChooseActivity.class);
        it.putExtra("data", subjectExamBean);
        startActivity(it);

    }


    //上传错题按钮
    private void goUploadErr() {
        Intent it = new Intent(this, ExamErrUploadActivity.class);
        startActivity(it);
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        dissWaitDialog();
        //考试最新数据
        if ("https://api.exam-platform.example/v1/rep/student/exam/detail".equals(result.code)) {
            subjectExamBean = JSON.parseObject(result.data, SubjectExamResultBean.class);
            // The compare view is filled only here, from server data, while the title can also
            // come from the extra.
            compareTargetView.setExamResult(subjectExamBean);
            title.setText(StringUtil.isEmptyText(subjectExamBean.examName) ? "" : subjectExamBean.examName);
            tvJoinNum.setText(String.format("年级参与考试人数：%d", subjectExamBean.wholeStudents));
            return;
        }
    }

    public void initData() {
        Intent intent = getIntent();

        subjectExamBean = (SubjectExamResultBean) intent.getSerializableExtra("data");
        // Without the extra nothing is shown yet; a URI request in initFromUri may still load the
        // exam.
        if (subjectExamBean == null) {
            return;
        }
        title.setText(StringUtil.isEmptyText(subjectExamBean.examName) ? "" : subjectExamBean.examName);

        if (checkNet()) {
            //重新获取当前考试数据
            showWaitDialog("");
            ExamApi api = new ExamApi();
            api.getExamDetail(subjectExamBean.examId, this);
        }
    }

    /**
     * Takes the intent as a parameter so onNewIntent can hand over the new intent, since getIntent
     * still returns the original one there.
     */
    public void initFromUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        if (StringUtil.isEmptyText(uri.getQuery())) {
            return;
        }
        String args = uri.getQueryParameter("arguments");
        if (!StringUtil.isEmptyText(args)) {
            // Strings under 4 characters are rejected before parsing, e.g. "{}" (2 characters)
            // returns here.
            if (args.length() < 4) {
                return;
            }
            JSONObject obj;
            try {
                obj = JSON.parseObject(args, Feature.DisableSpecialKeyDetect);
            } catch (RuntimeException e) {
                return;
            }
            // Parsing the text "null" gives null rather than an object, so that case ends here.
            if (obj == null) {
                return;
            }
            String examId = obj.getString("examId");
            if (examId == null) {
                return;
            }

            //已经有了，就不刷新了
            if (subjectExamBean != null && subjectExamBean.examId.equals(examId)) {
                return;
            }

            // A different exam, or no bean yet, leads to a fresh request, and its response
            // replaces the bean and the views.
            if (checkNet()) {
                //重新获取当前考试数据
                showWaitDialog("");
                ExamApi api = new ExamApi();
                api.getExamDetail(examId, this);
            }
        }
    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        tvJoinNum = (TextView) findViewById(R.id.tv_join_num);
        compareTargetView = (SubjectTargetCompareView) findViewById(R.id.compare_target_view);
        errLayout = (RelativeLayout) findViewById(R.id.err_layout);
        analysisLayout = (RelativeLayout) findViewById(R.id.analysis_layout);
        rvExamResponse = (RelativeLayout) findViewById(R.id.rv_exam_response);
        backBtn.setOnClickListener(this);
        errLayout.setOnClickListener(this);
        analysisLayout.setOnClickListener(this);
        rvExamResponse.setOnClickListener(this);
        findViewById(R.id.upload_err_layout).setOnClickListener(this);
        findViewById(R.id.rv_exam_answer_paper).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                onBackPressed();
                break;
            }
            case R.id.upload_err_layout: {//【考试反馈】未上传错题
                goUploadErr();
                break;
            }
            case R.id.err_layout: {  //考试错题分布
                goErrdistribute();
                break;
            }
            case R.id.analysis_layout: {       //考试解析
                goAnalysis();
                break;
            }
            case R.id.rv_exam_response: {     //考试反馈
                goExamResponse();
                break;
            }
            case R.id.rv_exam_answer_paper:
                goAnswerPaper();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_exam_summary);

        initView();
        initData();
        // Runs after initData, so the duplicate check can see the bean from the extra.
        initFromUri(getIntent());
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // A failed request closes the screen.
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets an existing instance switch to the exam named in a newly delivered URI.
        initFromUri(intent);
    }


}
