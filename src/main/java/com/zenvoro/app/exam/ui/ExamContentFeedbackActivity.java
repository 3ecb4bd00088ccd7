/*
 * Loads an exam's written feedback text for the exam in the "examId" extra and, for students, lets
 * them submit one. initData starts with the input disabled and the submit view hidden, then
 * requests any existing feedback. doServiceResNext either shows the stored text read-only or, when
 * none exists and the user is a student, opens the input and the submit view. doSubmit sends the
 * trimmed text; the create response opens CommonSuccessActivity and closes this screen.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.ui.BaseInputActivity;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

/**
 * 考试结果 反馈
 */
public class ExamContentFeedbackActivity extends BaseInputActivity {

    private String examId;
    private ExamApi helper;
    /**
     * True only for userType 3; it decides whether the input and the submit view are ever opened.
     */
    private boolean isStudent;

    @Override
    public void doServiceResNext(ApiResult result) {
        dissWaitDialog();
        if ("https://api.exam-platform.example/v1/question-feedback/info".equals(result.code)) {
            JSONObject json = JSON.parseObject(result.data);
            String ct = json.getString("content");
            if (!StringUtil.isEmpty(ct)) {
                getInput().setText(ct);
                // 已经有数据  就不能提交
                getSubmitView().setVisibility(View.GONE);
            } else {
                // 没有数据
                if (isStudent) {
                    // 是可以提交的学生，老师等只能查看
                    getSubmitView().setVisibility(View.VISIBLE);
                    getInput().setEnabled(true);

                }
            }

        } else if ("https://api.exam-platform.example/v1/question-feedback/create".equals(result.code)) {
            Intent intent = new Intent(ExamContentFeedbackActivity.this, CommonSuccessActivity.class);
            intent.putExtra("key_title",
                    getString(R.string.exam_feed_back_str));
            intent.putExtra("key_content",
                    getString(R.string.exam_feed_back_success));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void doSubmit() {
        String text = getInput().getText().toString();

        // Text made only of spaces is refused with a warning, and the text sent is the trimmed
        // form.
        if (StringUtil.isEmpty(text) || StringUtil.isEmpty(text.trim())) {
            showMsg(getString(R.string.exam_warning_feed_nil));
            return;
        }
        // Submit is disabled before the request so that repeated taps send nothing more; onError
        // enables it again for students.
        getSubmitView().setEnabled(false);
        showWaitDialog("");
        helper.createQuestionFeedback(examId, text.trim(), this);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title);

        // userType 3 marks a student here; every other type can only view.
        isStudent = UserSession.getInstance().getUserInfo().userType == 3;
        getInput().setEnabled(false);
        getInput().setHint(isStudent ? R.string.exam_input_feed_hint : R.string.exam_input_feed_hint_null);
        setLimit(150);

        helper = new ExamApi();
        examId = getIntent().getStringExtra("examId");
        getSubmitView().setVisibility(View.GONE);
        helper.getQuestionFeedbackInfo(examId, this);
    }

    @Override
    public void onBackPressed() {
        // While the input is editable, the base class handles back; once it is read-only, the
        // screen simply finishes.
        if (getInput().isEnabled()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // After any failed request, students get the submit view back, visible and enabled, so
        // they can try again.
        if (isStudent) {
            // 是可以提交的学生，老师等只能查看
            getSubmitView().setVisibility(View.VISIBLE);
            getSubmitView().setEnabled(true);
        }
    }


}
