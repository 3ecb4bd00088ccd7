/*
 * Shows the objective answer-sheet image and score for the exam result passed in the intent, and
 * lets the student report a scoring error. onCreate binds the views first and then reads the
 * intent. The error button opens a confirm dialog, and confirming sends a revise request. Its
 * reply opens a shared success screen and closes this one.
 */
package com.zenvoro.app.exam.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.NoNetworkOrDataView;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

public class AnswerSheetCardActivity extends MyActivity {
    private ImageView backBtn;
    private TextView title;
    private TextView tvSubmitErr;
    private ImageView ivCard;
    private TextView tvScore;
    private ExamApi examHelper;
    private SubjectExamResultBean examResultBean;
    private NoNetworkOrDataView errView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet);

        // initView must run first, because initData writes to tvScore, ivCard and errView, which
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        examHelper = new ExamApi();
        Intent intent = getIntent();
        examResultBean = (SubjectExamResultBean) intent.getSerializableExtra("data");
        // The image and score show only when the answer URL has at least five characters. A null,
        // empty or shorter value falls through to the no-data hint, and the score text is then
        // left unset.
        if (!StringUtil.isEmpty(examResultBean.objAnswerUrl)&&examResultBean.objAnswerUrl.length()>=5){
            String url = examResultBean.objAnswerUrl;
            tvScore.setText("分数："+examResultBean.objectiveScore);
            // Any value that does not already start with the static host gets the host prepended,
            // so a relative path such as a/b.png becomes a full URL. A URL already on that host
            // passes through unchanged.
            if (!url.startsWith("http://static.edu-portal.example/")){
                url = "http://static.edu-portal.example/"+url;
            }
            ImageLoader.load(this,url, R.drawable.transform,ivCard);
        }else {
            errView.setNoDataHint("暂无客观答题卡");
            errView.setHasContent(false);
        }


    }

    private void reportScoreErr(){
        // The wait dialog stays up until doServiceResNext closes it.
        showWaitDialog("");
        // The activity is passed as the callback, so the reply arrives in doServiceResNext below.
        examHelper.applyRevise(examResultBean.examId,2,this);
    }
    private void showWarning(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The request is sent only from the positive button; cancel just closes the dialog.
        builder.setMessage(R.string.str_sure_apply_score_err);
        builder.setNegativeButton(R.string.cancel,null);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportScoreErr();
            }
        });
        builder.show();
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        // The result's code is not checked here, so any reply delivered to this method closes the
        // wait dialog, opens the success screen with a title and message, and finishes this
        // activity.
        dissWaitDialog();
        Intent intent = new Intent(this,CommonSuccessActivity.class);
        intent.putExtra("key_title","报错提示");
        intent.putExtra("key_content","已成功向老师报错");
        startActivity(intent);
        finish();
    }

    public void initView() {
        errView = (NoNetworkOrDataView) findViewById(R.id.err_view);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        tvSubmitErr = (TextView) findViewById(R.id.tv_submit_err);
        ivCard = (ImageView) findViewById(R.id.iv_card);
        tvScore = (TextView) findViewById(R.id.tv_score);

        // Both views route to onClick below, which dispatches on the view id.
        backBtn.setOnClickListener(this);
        tvSubmitErr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_err:
                showWarning();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
