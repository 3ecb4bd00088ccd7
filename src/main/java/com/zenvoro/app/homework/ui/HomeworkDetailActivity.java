/*
 * Shows one homework assignment and lets the signed-in user complete it or ask a parent to confirm
 * it. The model arrives either as a serializable "homework" extra, which is drawn at once, or as
 * JSON in a link's "arguments" query parameter, of which only the id is used. Both paths call
 * HomeworkApi.loadHomeworkInfo, and doServiceResNext, keyed on the result's endpoint code,
 * replaces homeworkModel and redraws it through showHomeWorkDetail. The complete button routes by
 * user type to a direct confirm or a parent request. A successful confirm marks the model finished
 * and posts it on EventBus. For supervised homework, the QR button opens QrCodeActivity with the
 * homework and user ids.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.homework.model.HomeworkContentBean;
import com.zenvoro.app.homework.widget.HomeworkItemContentView;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业详情页
 */
public class HomeworkDetailActivity extends MyActivity {
    private RelativeLayout rv_hint,ivCloseHint;
    private TextView textView2,tvSubjectName;
    private LinearLayout homeworkContents;
    private ImageView iconIndicator,iv_qr_code,ivSubject;
    private View ivNeedParent;
    private TextView tvEndDate;
    private ImageView backBtn, ivState;
    private TextView tvTitle;
    private Button btn_complete;

    /**
     * Created anew by initData and by initByUri. onHomeWorkChange reuses it, so one of those two
     * must have run before an event arrives.
     */
    private HomeworkApi mHomeworkHelper;
    /**
     * Holds the current assignment: it is set from the intent extra and replaced by each info
     * response. showHomeWorkDetail, onHomeWorkChange and the completion actions read it without a
     * null check, so they need it to be set.
     */
    protected HomeworkModel homeworkModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        // Views are bound first because initData may call showHomeWorkDetail, which writes into
        // them. initByUri runs last, so a link can start a second load after the extra's load.
        initView();
        initData();
        initByUri(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // A reused instance only re-runs the link path here. The "homework" extra is not read
            // again.
            initByUri(intent);
        }
    }

    /**
     * Returns silently at every missing piece: no URI, no query, no "arguments", JSON that does
     * not parse, or no homeworkId. For example, arguments={"homeworkId":"42"} loads id 42. The
     * parsed model stays local, so the field changes only when the info response arrives.
     */
    private void initByUri(Intent intent) {
        Uri uri = intent.getData();
        if(uri==null) return;
        if(StringUtil.isEmpty(uri.getQuery())) return;
        String argument = uri.getQueryParameter("arguments");
        if(StringUtil.isEmpty(argument)) return;
        HomeworkModel homeworkModel;
        try{
            homeworkModel = JSON.parseObject(argument,HomeworkModel.class);
        }catch (Exception e){
            return;
        }
        if(homeworkModel==null||StringUtil.isEmpty(homeworkModel.homeworkId)) return;
        showWaitDialog("");
        // Reads the field as it is now. When it is still null, isCompleteButtonEnable returns
        // true, so the button starts enabled until the response redraws it.
        btn_complete.setEnabled(isCompleteButtonEnable() ? true : false);
        mHomeworkHelper = new HomeworkApi();
        mHomeworkHelper.loadHomeworkInfo(homeworkModel.homeworkId,this);
    }

    private void initData() {
        try{
            // A missing extra or a failed cast leaves the field null, and the early return then
            // skips both rendering and loading.
            homeworkModel =(HomeworkModel) getIntent().getSerializableExtra("homework");
        }catch (Exception e){ }
        if(homeworkModel ==null) return;
        // Draws the passed copy at once, and the request below then refreshes it from the server.
        showHomeWorkDetail();

        mHomeworkHelper = new HomeworkApi();
        mHomeworkHelper.loadHomeworkInfo(homeworkModel.homeworkId,this);
    }

    public void initView(){
        backBtn = (ImageView) this.findViewById(R.id.back_btn);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        rv_hint = (RelativeLayout) findViewById(R.id.rv_hint);
        ivCloseHint = (RelativeLayout) findViewById(R.id.iv_close_hint);
        ivSubject = (ImageView) findViewById(R.id.iv_subject);
        tvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
        ivState = (ImageView) findViewById(R.id.iv_state);
        homeworkContents = (LinearLayout) findViewById(R.id.homework_contents);
        iconIndicator = (ImageView) findViewById(R.id.icon_indicator);
        textView2 = (TextView) findViewById(R.id.textView2);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        ivNeedParent = findViewById(R.id.iv_group_parent);
        btn_complete = findViewById(R.id.btn_complete);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        ivCloseHint.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        iv_qr_code.setOnClickListener(this);
    }

    public void addContents(List<HomeworkContentBean> contents){
        // Clearing first keeps a redraw from stacking items. A null or empty list leaves the
        // container empty.
        homeworkContents.removeAllViews();
        if(StringUtil.isListEmpty(contents)){
            return;
        }
        for (int i = 0; i < contents.size(); i++){
            HomeworkContentBean contentBean = contents.get(i);
            HomeworkItemContentView itemView = new HomeworkItemContentView(this);
            homeworkContents.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView.setIndexAndContent(contentBean.index, contentBean.content,contentBean.isSupervised);
            // Items are read-only here. The checkbox shows only when isSupervised is 1, and the
            // dash line separates items: with 3 items, i=0 and i=1 show it and i=2 hides it.
            itemView.setContentEnable(false);
            itemView.setCheckboxVisible((contentBean.isSupervised == 1) ? true : false);
            itemView.setDashLineVisible((i == contents.size() - 1) ? false : true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeWorkChange(HomeworkModel homeworkModel){
        LogUtil.logInfo("ZENVORO_TAG", "detail activity ..onHomeWorkChange");
        // Ignores null events and events for another homework id. A matching event always triggers
        // a reload. A finished state also disables the button and shows the done icon, and
        // supervised homework adds the confirmed toast.
        if(homeworkModel==null||!homeworkModel.homeworkId.equals(this.homeworkModel.homeworkId)) return;
        mHomeworkHelper.loadHomeworkInfo(homeworkModel.homeworkId,this);
        if(1 == homeworkModel.isFinished){
            if(homeworkModel.isSupervised){
                showMsg(getString(R.string.homework_str_has_confirmed));
            }
            btn_complete.setEnabled(false);
            ivState.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_done));
        }
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
       // The wait dialog is dismissed for every response, and then the branch is chosen by the
       // endpoint string in code.
       dissWaitDialog();
       if(apiResult.code.equals("https://api.school.example/v1/homework-completion/confirm")){
           // Marks the model finished before posting it, so HomeworkModel subscribers such as
           // onHomeWorkChange here and QrCodeActivity.onHomeworkConfirm see isFinished 1 and
           // refresh or close.
           homeworkModel.isFinished = 1;
           EventBus.getDefault().post(homeworkModel);
           Intent intent = new Intent(this, CommonSuccessActivity.class);
           intent.putExtra("key_title", getString(R.string.homework_str_confirm));
           intent.putExtra("key_content", getString(R.string.homework_str_confirm_over));
           startActivity(intent);
       }else if(apiResult.code.equals("https://api.school.example/v1/homework-completion/request-confirm")){
           // A parent request only shows a success page with an empty title and closes this
           // screen, because the homework is not finished yet.
           Intent intent = new Intent(this, CommonSuccessActivity.class);
           intent.putExtra("key_title", "");
           intent.putExtra("key_content", getString(R.string.homework_send_confirm_success));
           startActivity(intent);
           finish();
       }else if("https://api.school.example/v1/homework-completion/info".equals(apiResult.code)){
            // The constant comes first in equals. The parsed response replaces the whole model
            // before the redraw.
            homeworkModel = JSON.parseObject(apiResult.data,HomeworkModel.class);
            showHomeWorkDetail();
       }
    }

    private boolean isCompleteButtonEnable(){
        // Returns false once the homework is finished, past expiry, or already waiting for a
        // parent's confirmation. expiredAt is in seconds and is scaled to milliseconds: expiredAt
        // 100 counts as expired once the clock passes 100000 ms.
        boolean flag=true;
        if(homeworkModel!=null){
            long currentTime = System.currentTimeMillis();
            boolean isOutSubmitTime = currentTime > homeworkModel.expiredAt * 1000L;
            if(homeworkModel.isFinished==1||isOutSubmitTime||homeworkModel.isConfirmationState){
                flag=false;
            }
        }
        return flag;
    }

    private void showHomeWorkDetail(){
        if ((!TextUtils.isEmpty(homeworkModel.content))){
            List<HomeworkContentBean> contents=null;
            try{
                // When the content does not parse, contents stays null, and addContents then just
                // clears the list.
                contents = JSONArray.parseArray(homeworkModel.content,HomeworkContentBean.class);
            }catch (Exception e){ }
            addContents(contents);
        }
        // Dividing floors to whole seconds, and an expiredAt equal to the current second already
        // counts as overdue.
        long currentTime = System.currentTimeMillis() / 1000;
        boolean isOutSubmitTime = (homeworkModel.expiredAt <= currentTime) ? true : false;
        boolean isFinish = (homeworkModel.isFinished == 1) ? true : false;
        // The icon goes by precedence: finished beats overdue, and overdue beats pending.
        if (isFinish){
            ivState.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.tab_done));
        }else if(isOutSubmitTime){
            ivState.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.tab_overdue2));
        }else{
            ivState.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.tab_pending_));
        }
        tvSubjectName.setTextColor(HomeworkResourceUtil.getCardColor(homeworkModel.major));
        tvSubjectName.setText(homeworkModel.majorLabel);
        ivNeedParent.setVisibility(homeworkModel.isSupervised?View.VISIBLE:View.GONE);
        // The parent marker shows for any supervised homework. The QR button shows only while
        // supervised homework is unfinished.
        iv_qr_code.setVisibility(homeworkModel.isSupervised&&homeworkModel.isFinished!=1 ? View.VISIBLE : View.GONE);
        Drawable drawable = ContextCompat.getDrawable(this,HomeworkResourceUtil.getSubjectIcon(homeworkModel.major-1));
        ivSubject.setImageDrawable(drawable);
        // expiredAt is in seconds, so it is scaled to milliseconds for formatting.
        tvEndDate.setText(DateUtil.formatDateOrDeadline(homeworkModel.expiredAt*1000L,false));
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Only userType 3 sets up the button here. Other types keep the layout's label and
        // whatever state initByUri gave it.
        if(userInfo.userType!= 3) return;
        btn_complete.setText(R.string.str_invite_parent_sure);
        if(!isCompleteButtonEnable()){
            btn_complete.setEnabled(false);
        }else{
            btn_complete.setEnabled(true);
        }
        // The invite-parent label set above stays only for supervised homework that is not yet
        // awaiting confirmation. Unsupervised homework gets the self-complete label, and a pending
        // request gets the fixed "already applied" text.
        if(!homeworkModel.isSupervised) {
            btn_complete.setText(R.string.homework_self_complete);
        }else if(homeworkModel.isConfirmationState){
            btn_complete.setText("您已向家长申请");
        }
    }

    //用户角色区分
    private void doCompleteByRole() {
        // userType 2 always confirms directly. userType 3 asks a parent when the homework is
        // supervised and confirms itself otherwise. Any other type does nothing.
        UserSession userSession = UserSession.getInstance();
        switch (userSession.getUserInfo().userType){
            case 2:
                doHomeWorkSure();
                break;
            case 3:
                if(homeworkModel.isSupervised){
                    doParentRequest();
                }else{
                    doHomeWorkSure();
                }
                break;
        }
    }

    //完成作业
    private void doHomeWorkSure() {
        showWaitDialog("");
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if(userInfo!=null){
            // A type 3 user confirms with their own uid. Any other type, such as a type 2 user,
            // confirms on behalf of their bound user's uid.
            UserInfo bindInfo = userInfo.userType==3?userInfo:userInfo.bindUser;
            String studentId = bindInfo.uid;
            new HomeworkApi().confirmHomework(homeworkModel.homeworkId,studentId,this);
        }
    }

    //家长申请
    private void doParentRequest() {
        showWaitDialog("");
        // The response comes back to doServiceResNext under the request-confirm code.
        new HomeworkApi().requestConfirm(homeworkModel.homeworkId,this);
    }

    //跳转申请界面
    private void goApplyActivity(){
        Intent intent = new Intent(this,HomeworkApplyActivity.class);
        intent.putExtra("homeworkId",homeworkModel.homeworkId);
        startActivity(intent);
    }

    private void goQrActivity() {
        // Builds {"homeworkId":…, "userId":…} as a JSON string and passes it as "params" under key
        // "homework". QrCodeActivity nests it under that key, and QrDecodeActivity sends the
        // nested string as the confirm request body.
        Map<String,String> param = new HashMap<>();
        param.put("homeworkId",homeworkModel.homeworkId);
        param.put("userId",UserSession.getInstance().getUserInfo().uid);
        String strParam = JSON.toJSONString(param);
        Intent intent = new Intent(this,QrCodeActivity.class);
        intent.putExtra("params",strParam);
        intent.putExtra("key","homework");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view ids bound in initView.
        switch (view.getId()){
            case R.id.back_btn:
                this.onBackPressed();
                break;
            case R.id.iv_close_hint:
                rv_hint.setVisibility(View.GONE);
                break;
            case R.id.iv_qr_code:
                goQrActivity();
                break;
            case R.id.btn_complete:
                doCompleteByRole();
                break;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
