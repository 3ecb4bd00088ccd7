/*
 * Shows a short summary of one exam that arrives as a SubjectExamResultBean in the "data" extra,
 * with links to follow-up screens. onCreate binds the views, and then initData fills the title and
 * target view from the bean and, when online, asks for fresh details by examId. doServiceResNext
 * swaps in the bean from the response and writes the title, the grade participation count and the
 * class upload count. onClick sends each click to a launcher that passes on the current bean or
 * only its examId, and a request error closes the screen.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.widget.ExamSimpleTargetView;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;

/**
 * 两目标精简版
 *
 */
@Deprecated
public class SubjectExamSimpleSummaryActivity extends MyActivity {
    private ImageView backBtn;
    private TextView title;
    private TextView tvJoinClass;
    private TextView tvUploadNum;
    private TextView tvJoinNum;
    private ExamSimpleTargetView compareTargetView;
    private RelativeLayout rvExamResponse;         //考试反馈
    private RelativeLayout errLayout;
    private RelativeLayout analysisLayout;
    /**
     * Replaced by the server response when it arrives, so screens opened after that receive the
     * refreshed data.
     */
    private SubjectExamResultBean subjectExamBean;  //考试数据


    private void goAnalysis() {
        Intent it = new Intent(this,ExamResultAnalysisActivity.class);
        // The whole bean goes along as a Serializable extra.
        it.putExtra("data", subjectExamBean);
        startActivity(it);
    }

    private void goErrdistribute() {
        Intent it = new Intent(this, ErrQuesDistributeActivity.class);
        it.putExtra("data", subjectExamBean);
        startActivity(it);
    }

    private void goExamResponse() {
        Intent it = new Intent(this,ExamContentFeedbackActivity.class);
        // Only the exam id goes along, not the whole bean.
        it.putExtra("examId", subjectExamBean.examId);
        startActivity(it);

    }

    private void goReportErrScore(){

    }

    //上传错题按钮
    private void goUploadErr() {
        // Opened with no extras.
        Intent it = new Intent(this, ExamErrUploadActivity.class);
        startActivity(it);
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        // Closes the dialog opened by initData before anything else runs.
        dissWaitDialog();
        //考试最新数据
        if ("https://api.exam-platform.example/v1/rep/student/exam/detail".equals(result.code)) {
            subjectExamBean = JSON.parseObject(result.data, SubjectExamResultBean.class);
            title.setText(StringUtil.isEmptyText(subjectExamBean.examName) ? "" : subjectExamBean.examName);
            // Example: with wholeStudents 120, the label ends in 120.
            tvJoinNum.setText(String.format("年级参与考试人数：%d", subjectExamBean.wholeStudents));
            tvUploadNum.setText(String.format("班错题上传人数：%d", subjectExamBean.clsMistakeUploadStudents));
            return;
        }
    }

    public void initData() {
        // initView must already have run, because this method writes to title straight away.
        subjectExamBean = (SubjectExamResultBean) getIntent().getSerializableExtra("data");
        title.setText(StringUtil.isEmptyText(subjectExamBean.examName) ? "" : subjectExamBean.examName);
        title.setText(subjectExamBean.examName);

        // The target view is filled only from the bean in the intent; the later refresh does not
        // update it.
        compareTargetView.setExamResult(subjectExamBean);

        // When offline, the screen keeps the intent's data and no wait dialog is shown.
        if (checkNet()) {
            //重新获取当前考试数据
            showWaitDialog("");
            ExamApi api = new ExamApi();
            api.getExamDetail(subjectExamBean.examId, this);
        }
    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        tvJoinClass = (TextView) findViewById(R.id.tv_join_class);
        tvJoinNum = (TextView) findViewById(R.id.tv_join_num);
        tvUploadNum = (TextView) findViewById(R.id.tv_upload_num);
        compareTargetView = (ExamSimpleTargetView) findViewById(R.id.compare_target_view);
        errLayout = (RelativeLayout) findViewById(R.id.err_layout);
        analysisLayout = (RelativeLayout) findViewById(R.id.analysis_layout);
        rvExamResponse = (RelativeLayout) findViewById(R.id.rv_exam_response);
        // The activity is the listener for every clickable view, and onClick tells them apart by
        // view id.
        backBtn.setOnClickListener(this);
        errLayout.setOnClickListener(this);
        analysisLayout.setOnClickListener(this);
        rvExamResponse.setOnClickListener(this);
        findViewById(R.id.upload_err_layout).setOnClickListener(this);
        findViewById(R.id.tv_err_report).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                onBackPressed();
                break;
            }
            case R.id.upload_err_layout: {//未上传错题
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
            case R.id.tv_err_report:{
                goReportErrScore();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_exam_simple);

        initView();
        // Views are bound before data is loaded, because initData writes to them.
        initData();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Any failed request closes the screen instead of leaving stale data on it.
        finish();
    }


}
