/*
 * Shows one class-join request notice and lets the user agree to it or refuse it. onCreate binds
 * the views, then initData reads the NoticeMessage from the "notice" extra, fills in the sender
 * details according to the sender's user type, and parses the class model. The agree and refuse
 * buttons store the chosen outcome in actionResult and send it through NoticeManager with this
 * activity as the callback. On a matching response, doServiceResNext writes the outcome back into
 * the stored notice and returns it to the caller with RESULT_OK.
 */
package com.zenvoro.app.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;

@Deprecated
public class NoticeApplyDetailActivity extends MyActivity {

    private NoticeMessage msg;

    private ImageView backBtn;
    private TextView title;

    private ImageView header;
    private TextView tvName;
    private TextViewWithCorners tvMajor;//或者"学号"等字样
    private TextView tvStuNum;
    private TextView tvClassName;
    private TextView operationStatus;
    private NoticeManager messageHelper;
    /**
     * -1 until a button is pressed, then 1 for agree or 0 for refuse. These are the same values
     * that apply_result uses and that the caller receives as "operation".
     */
    private int actionResult = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_detail);
        initView();
        initData();
    }

    private ClassModel classInfo;
    private void initData() {
        messageHelper = new NoticeManager();
        // The "notice" extra must be present: msg, msg.sender and msg.action are all read below
        // without null checks.
        msg = (NoticeMessage) getIntent().getSerializableExtra("notice");

        tvName.setText(msg.sender.nickname);
        // userType 3 shows the user number under a fixed label. userType 1 hides the number and
        // shows the major label. Any other type hides both views.
        if(3==msg.sender.userType){
            LogUtil.logInfo("APP_TAG", "role stu");

            tvStuNum.setText(msg.sender.userNumber);
            tvMajor.setText("学号");
        }else if(1==msg.sender.userType){
            LogUtil.logInfo("APP_TAG", "role teacher");

            tvStuNum.setVisibility(View.INVISIBLE);
            tvMajor.setText(msg.sender.majorLabel);
        }else {
            LogUtil.logInfo("APP_TAG", "unkowne role");

            tvStuNum.setVisibility(View.INVISIBLE);
            tvMajor.setVisibility(View.INVISIBLE);
        }

        ImageLoader.loadWithStrategy(this,msg.sender.photo,R.drawable.icon_head_portrait136, new CropCircleTransformation(this), header);

        // The class model comes from the action arguments JSON. When they are empty, classInfo
        // stays null, the status line below is hidden, and the agree/refuse calls need it.
        if (!StringUtil.isEmpty(msg.action.arguments)) {
            classInfo = JSON.parseObject(msg.action.arguments, ClassModel.class);
            tvClassName.setText(classInfo.className);
        }
        // apply_result 1 shows the agreed text and 0 shows the refused text. Any other value, like
        // a missing class model, hides the status line.
        if (classInfo == null) {
            operationStatus.setVisibility(View.GONE);
        } else if (1 == classInfo.apply_result) {
            operationStatus.setText(R.string.notice_apply_status_agreen);
        }else if (0 == classInfo.apply_result) {
            operationStatus.setText(R.string.notice_apply_status_refuse);
        }else {
            operationStatus.setVisibility(View.GONE);
        }
    }



    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);

        title = (TextView) findViewById(R.id.title);

        header = (ImageView) findViewById(R.id.header);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMajor = (TextViewWithCorners) findViewById(R.id.tv_major);//或者"学号"等字样
        tvStuNum = (TextView) findViewById(R.id.tv_stu_num);
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        operationStatus = (TextView) findViewById(R.id.operation_status);

        // The activity itself handles all three clicks, and onClick dispatches them by view id.
        backBtn.setOnClickListener(this);
        findViewById(R.id.btn_refuse).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.btn_agree:
                agreeApply();
                break;
            case R.id.btn_refuse:
                refuseApply();
                break;
        }
    }

    private void agreeApply() {
        showWaitDialog("");
        actionResult = 1;
        // approveClassEntry gets "1" here and "0" in refuseApply, together with the class id and
        // the sender's uid. The reply arrives in doServiceResNext.
        messageHelper.approveClassEntry(classInfo.classId, msg.sender.uid, "1", this);
    }

    private void refuseApply() {
        showWaitDialog("");
        actionResult = 0;
        messageHelper.approveClassEntry(classInfo.classId, msg.sender.uid, "0", this);
    }

    @Override
    public void doServiceResNext(ApiResult response) {
        dissWaitDialog();
        // Only a response whose code equals this exact string takes the success path. Any other
        // response just closes the wait dialog and leaves the screen open.
        if ("https://api.school-notice.example/v1/class/entry/approve".equals(response.code)) {
            showMsg(getResources().getString(R.string.str_operation_success));

            // The outcome is written into the class model, which is serialized back into the
            // action arguments and saved through insertNotice. Reopening the stored notice then
            // shows the new status line.
            classInfo.apply_result = actionResult;
            msg.action.arguments = JSON.toJSONString(classInfo);
            messageHelper.insertNotice(msg);

            // NoticeListActivity.onActivityResult reads these two extras when the request code is
            // REQ_APPLY. It uses msg_id to find its copy of the notice and operation to patch
            // apply_result.
            Intent intent = new Intent();
            intent.putExtra("msg_id", msg.msgId);
            intent.putExtra("operation", "" + actionResult);
            setResult(RESULT_OK, intent);

            finish();
        }
    }
}
