/*
 * Web page screen for viewing an exercise book, set up from the intent extras token, homeworkId
 * and type. Only when type is "studentTopicAnswer" does the right title button show "查看答题卡".
 * Clicking it requests the assembled answer sheet with this activity as the subscriber.
 * doServiceResNext matches the response by URL, parses an AnswerCardModel and opens
 * CommonImageViewPaperActivity with the front and back images. Page titles beginning with "http"
 * are blanked rather than shown.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.common.ui.CommonImageViewPaperActivity;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.model.AnswerCardModel;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.ui.WebBaseActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

/**
 *  查看作业本
 */


public class ExerciseBookH5WebActivity extends WebBaseActivity {

    private HomeworkApi homeworkHelper;

    private String token;
    private String homeworkId;
    private String type;
    private AnswerCardModel model;

    /**
     * The viewer gets the images in a fixed order, front then back; a null field is still added to
     * the list.
     */
    private void goHomeworkAnswerCardActivity(AnswerCardModel model){
        Intent intent = new Intent(this, CommonImageViewPaperActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(model.front);
        list.add(model.back);
        intent.putExtra("title","作业答题卡");
        intent.putExtra("images",list);
        startActivity(intent);
    }

    @Override
    public void clickRightButton() {
        if(type!=null&& "studentTopicAnswer".equals(type))
        {//学生作业答案

            // The waiting dialog shown here is dismissed only in doServiceResNext, when the
            // matching response arrives.
            showWaitingDialog();
            // homeworkId is passed as the path argument of the student-assemble URL.
            homeworkHelper.loadStudentAssembleSheet(this,homeworkId);
        }
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        // Responses are told apart by comparing apiResult.code with the URL rebuilt from the same
        // template and homeworkId used in the request, so any other result is ignored.
        String url = String.format("https://api.school.example/v1/universal-answer-sheet/student-assemble/%s",homeworkId);
        if(apiResult.code.equals(url))
        {
            dissWaitDialog();
            model = JSONObject.parseObject(apiResult.data,AnswerCardModel.class);
            // If the data cannot be parsed into a model, nothing opens, but the dialog has already
            // been dismissed.
            if(model == null){
                return;
            }
            goHomeworkAnswerCardActivity(model);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        homeworkHelper = new HomeworkApi();
        token = getIntent().getStringExtra("token");
        homeworkId = getIntent().getStringExtra("homeworkId");
        type = getIntent().getStringExtra("type");
        if(type!=null&&"studentTopicAnswer".equals(type))
        {
            TextView textView = getRightButtonTextView();
            textView.setText("查看答题卡");
            textView.setVisibility(View.VISIBLE);
        }
        setIsSetRightButton(true);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of handing the back press to the superclass.
        finish();
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        if(!StringUtil.isEmpty(s)){
            // Titles that start with "http" clear the title view, while an empty title leaves the
            // current text unchanged.
            if(s.startsWith("http")) {
                getTitleTextView().setText("");
            }
            else
                getTitleTextView().setText(s);
        }
    }
}
