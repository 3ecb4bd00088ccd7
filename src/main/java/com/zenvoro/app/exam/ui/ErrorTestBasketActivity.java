/*
 * Shows the error items passed in the "bean" extra in a non-refreshing list and lets the user send
 * them as one revise request for the exam in the "data" extra. initData reads both extras, hands
 * the list and the submit button to the adapter, and wires the buttons. A submit click turns each
 * model into a SubmmitData row and sends them through ExamApi, with this activity as the callback.
 * When the revise-apply response arrives, doServiceResNext switches to the success panel and sets
 * isSuccess, which onBackPressed reports to the caller as a result code.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.ScoreFeedbackTestBean;
import com.zenvoro.app.exam.model.ScoreFeedbackTestModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.widget.ErrorTestBasketAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.view.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorTestBasketActivity extends MyActivity {

    /**
     * Result code for leaving before a successful submit; the result intent then carries the
     * current bean back to the caller.
     */
    public static final int RESULT_CODE_CANCEL = 1;
    /**
     * Result code set on back once submmitSuccess has run; no data intent goes with it.
     */
    public static final int RESULT_CODE_SUBMMIT_SUCCESS = 2;

    private  ScoreFeedbackTestBean bean;

    private ImageView back_btn;
    private PullRefreshView prv_error_test_baskt_list;
    private ErrorTestBasketAdapter adapter;
    private Button bt_submmit;
    private Button bt_submmit2;
    private List<ScoreFeedbackTestModel> errorTests;
    private SubjectExamResultBean examResultBean;
    private LinearLayout ll_submmit_success;
    private TextView title;
    private LinearLayout ll_error_test_baskt_list;

    /**
     * Set only by submmitSuccess, and decides which result code onBackPressed returns.
     */
    private boolean isSuccess;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_test_basket);
        // initView must run first because initData uses the views it looks up.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_submmit = (Button) findViewById(R.id.bt_submmit);
        bt_submmit2 = (Button) findViewById(R.id.bt_submmit2);
        ll_submmit_success = (LinearLayout) findViewById(R.id.ll_submmit_success);
        title = (TextView) findViewById(R.id.title);
        prv_error_test_baskt_list = (PullRefreshView) findViewById(R.id.prv_error_test_baskt_list);
        ll_error_test_baskt_list = (LinearLayout) findViewById(R.id.ll_error_test_baskt_list);
    }

    private void initData() {
        bean = (ScoreFeedbackTestBean) getIntent().getSerializableExtra("bean");
        // errorTests refers to the bean's own list, so the submit loop reads the same list that is
        // returned inside the bean on cancel.
        errorTests = bean.modelList;
        examResultBean = (SubjectExamResultBean) getIntent().getSerializableExtra("data");

        adapter = new ErrorTestBasketAdapter(this,prv_error_test_baskt_list.getRecyclerView());
        prv_error_test_baskt_list.setAdapter( adapter);
        // Refresh is turned off because the list comes entirely from the intent and is never
        // reloaded.
        prv_error_test_baskt_list.setRefresh(false);
        prv_error_test_baskt_list.setRefreshEnabled(false);
        adapter.bindData( bt_submmit ,errorTests);
        adapter.notifyDataSetChanged();
        isSuccess = false;
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bt_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list sends nothing and shows no wait dialog.
                if(errorTests.size() == 0){
                    return;
                }
                showWaitDialog("",true);
                List<SubmmitData> datas = new ArrayList<>();
                for(ScoreFeedbackTestModel model : errorTests){
                    // Numbers become strings by concatenation, so a score of 5 is sent as "5".
                    datas.add(new SubmmitData(model.changeScore+"",model.itemId+"",model.content));
                }
                ExamApi api = new ExamApi();
                // The response comes back through doServiceResNext on this activity.
                api.applyReviseWithItems(examResultBean.examId,datas,ErrorTestBasketActivity.this);
            }
        });
        bt_submmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * One submitted row holding the score sought, the item id and the text, all as strings; it is
     * a non-static inner class marked Serializable.
     */
    public class SubmmitData implements Serializable {

        public String deserveScore;
        public String itemId;
        public String content;
        public SubmmitData(){
        }
        public SubmmitData(String deserveScore,String itemId,String content){
            this.deserveScore = deserveScore;
            this.itemId = itemId;
            this.content = content;
        }
    }

    /**
     * Hides the title and the list and shows the success panel, which holds the second button;
     * that button only goes back.
     */
    private void submmitSuccess(){
        title.setVisibility(View.GONE);
        ll_error_test_baskt_list.setVisibility(View.GONE);
        ll_submmit_success.setVisibility(View.VISIBLE);
        isSuccess = true;
        dissWaitDialog();
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        dissWaitDialog();
        // Any other response code only closes the wait dialog.
        if("https://api.exam-platform.example/v1/answer/revise-apply".equals(result.code)){
            submmitSuccess();
        }
    }

    @Override
    public void onBackPressed() {
        // Before success the caller gets RESULT_CODE_CANCEL together with the bean, so it receives
        // the basket's current items back.
        if(!isSuccess){
            Intent intent = new Intent();
            intent.putExtra("bean",bean);
            setResult(RESULT_CODE_CANCEL,intent);
        }else{
            setResult(RESULT_CODE_SUBMMIT_SUCCESS);
        }
        super.onBackPressed();
    }
}
