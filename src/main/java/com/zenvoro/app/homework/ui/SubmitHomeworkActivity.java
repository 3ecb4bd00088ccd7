/*
 * Shows a two-page homework answer sheet (objective front, subjective back). It lets the student
 * scan each page through ScanActivity and submits both scans through HomeworkApi. onCreate builds
 * the views, reads the intent, then initData draws the screen from the status field. Server
 * replies arrive in doServiceResNext, which marks success, finishes after a withdrawal, or redraws
 * from the latest submission info. Submitting first uploads the local images with OssUploader and
 * records each local-to-remote path in allUploadedUrls; only when the last upload succeeds is the
 * JSON payload sent. status, frontPicFile, backPicFile and completeCount are shared by every set*
 * method, so they must be updated before those methods run.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.model.HomeworkBookStudentParamsModel;
import com.zenvoro.app.homework.model.ScanResultListModel;
import com.zenvoro.app.homework.model.ScanResultModel;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.upload.OssUploadListener;
import com.zenvoro.app.library.img.upload.OssUploader;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.ImageLoadTarget;
import com.zenvoro.app.library.view.MyLinearLayout;
import com.zenvoro.app.library.view.MyTextView;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SubmitHomeworkActivity extends MyActivity {

    //Activity返回标记
    public static final int RESULT_CODE_NEED_REFRESH = 2;//需要刷新上级列表
    public static final int REQUEST_CODE_FROM_ExerciseHomeworkDetailActivity = 2;
    /**
     * Request code for the answer card page; onActivityResult only reacts to this code together
     * with result code 1.
     */
    public static final int REQUEST_CODE_FROM_SubmitHomeworkActivity = 1;
    //作业扫描状态
    public static final int STATE_NORMAL_SUBMIT = 1;    //正常提交
    public static final int STATE_REJECT = 2;           //被驳回
    public static final int STATE_WAITING_PASS = 3;     //等待通过
    public static final int STATE_PASSED = 4;           //已通过
    public static final int STATE_SUBMIT_SUCCESS = 5;   //提交成功
    /**
     * Passed through unchanged to ScanActivity together with helpScanHomeworkId.
     */
    private boolean isHelpScanHomework;
    private int helpScanHomeworkId;
    // 是否帮扫作业
    private int scanPageNumber;
    //扫描的是第几页试卷 1,2 , 最多两页
    private HomeworkBookStudentParamsModel stuParamsModel;
    /**
     * A value of 3 changes how the title is built and which user id is sent on withdrawal; -1 when
     * the intent carries no value.
     */
    private int homeworkType;
    //作业类型,3为练习本中的作业
    private ScanResultListModel scanResultListModel;
    /**
     * Created in onCreate before initData, because initData may call loadSubmissionInfo straight
     * away.
     */
    private HomeworkApi homeworkHelper;

    private Button btn_submmit;
    private Button btn_first_page;
    private Button btn_second_page;
    private TextView tv_name;
    private TextView tv_progress;
    private TextView tv_exercise_name;
    private TextView tv_number;
    private TextView tv_user_number;
    private TextView tv_success_info;
    private TextView tv_hint;
    private MyLinearLayout mll_success_info;
    private LinearLayout ll_user_info;
    private LinearLayout ll_btn;
    /**
     * Page 2 and page 1 paths: a local scan file taken from the scan map, or a full image URL once
     * submission info has loaded; empty means the page is not scanned yet.
     */
    private String backPicFile;
    private String frontPicFile;
    /**
     * While true, onClick ignores every tap; set when an upload starts, cleared on upload failure,
     * onError, success, or a submission-info reload.
     */
    private boolean isUploadData;
    private int status;
    private MyTextView tv_reject_hint;
    private ImageView iv_reject1;
    private ImageView iv_reject2;
    private ImageView iv_subject;
    private ImageView iv_object;
    private HomeworkModel homeworkModel;
    /**
     * Number of non-empty page paths, 0 to 2; isCompleted requires exactly 2.
     */
    private int completeCount;
    /**
     * Targets bound to iv_object and iv_subject for remote loads; their callbacks show or hide the
     * matching loading view.
     */
    private ImageLoadTarget target1;
    private ImageLoadTarget target2;
    private LoadingView loadView1;
    private LoadingView loadView2;

    /**
     * 前往答题卡页面
     */
    private void goHomewrokAnswerCardActivity(int picIndex, String photoFile) {
        Intent scanIntent = new Intent(this, HomeworkAnswerCardActivity.class);
        scanIntent.putExtra("scanResultListModel", scanResultListModel);
        scanIntent.putExtra("frontPicFile", frontPicFile);
        scanIntent.putExtra("backPicFile", backPicFile);
        scanIntent.putExtra("picIndex", picIndex);
        scanIntent.putExtra("photo", photoFile);
        scanIntent.putExtra("status", status);
        startActivityForResult(scanIntent, REQUEST_CODE_FROM_SubmitHomeworkActivity);
    }

    /**
     * 前往答案扫描act,复用
     */
    private void goScanActivity(int curPageNumber) {
        Intent scanIntent = new Intent(this, ScanActivity.class);
        scanIntent.putExtra("stuParamsModel", stuParamsModel);
        scanIntent.putExtra("homeworkModel", homeworkModel);
        scanIntent.putExtra("scanResultListModel", scanResultListModel);
        scanIntent.putExtra("isScanHomework", true);
        scanIntent.putExtra("isHelpScanHomework", isHelpScanHomework);
        scanIntent.putExtra("helpScanHomeworkId", helpScanHomeworkId);
        scanIntent.putExtra("scanPageNumber", curPageNumber);
        scanIntent.putExtra("status", STATE_NORMAL_SUBMIT);
        scanIntent.putExtra("homeworkType", homeworkType);
        startActivity(scanIntent);
    }

    /**
     * 初始化
     */
    private void initData() {
        // Pictures and completeCount are set first because the progress text and submit button
        // below read completeCount.
        loadHomeworkPicture();
        initCompleteCount();
        setRejectState();
        setCompleteProgress();
        setTakePictureButtons();
        setStudentInfo();
        setSubmitButton();
        setHint();

        // Runs after the other setters so the success labels and refresh result override what they
        // set.
        if (status == STATE_SUBMIT_SUCCESS)
            setSubmitSuccess();
        //非正常提交状态时，获取最新数据
        if (status != STATE_NORMAL_SUBMIT) {
            showWaitingDialog();
            // The reply lands in the sub-info branch of doServiceResNext, which calls
            // initSubmitedData.
            homeworkHelper.loadSubmissionInfo(this, UserSession.getInstance().getUserInfo().userId, homeworkModel.homeworkId);
        }
    }

    /**
     * 初始化传的的数据
     */
    private void initIntentData(Intent dataIntent) {
        stuParamsModel = (HomeworkBookStudentParamsModel) dataIntent.getSerializableExtra("stuParamsModel");
        homeworkModel = (HomeworkModel) dataIntent.getSerializableExtra("homeworkModel");
        scanResultListModel = (ScanResultListModel) dataIntent.getSerializableExtra("scanResultListModel");
        scanPageNumber = dataIntent.getIntExtra("scanPageNumber", 1);
        homeworkType = dataIntent.getIntExtra("homeworkType", -1);
        isHelpScanHomework = dataIntent.getBooleanExtra("isHelpScanHomework", false);
        helpScanHomeworkId = dataIntent.getIntExtra("helpScanHomeworkId", 0);
        status = dataIntent.getIntExtra("status", STATE_NORMAL_SUBMIT);

        // Cleared first so a path from an earlier intent does not survive a call from onNewIntent.
        frontPicFile = null;
        backPicFile = null;
        // Map keys 1 and 2 are the front and back pages; either may be missing, leaving that path
        // null.
        if (scanResultListModel != null && scanResultListModel.scanResultModelMap.size() > 0) {
            if (scanResultListModel.scanResultModelMap.containsKey(1)) {
                ScanResultModel scanResultModel = scanResultListModel.scanResultModelMap.get(1);
                frontPicFile = scanResultModel.file;
            }
            if (scanResultListModel.scanResultModelMap.containsKey(2)) {
                ScanResultModel scanResultModel = scanResultListModel.scanResultModelMap.get(2);
                backPicFile = scanResultModel.file;
            }
        }

        if (homeworkModel != null) {
            // Exam name wins; otherwise book name plus exercise name; if both are empty the title
            // keeps its previous text.
            if (homeworkType == 3) {//我的练习本列表中的作业
                if (!StringUtil.isEmpty(homeworkModel.examName))
                    tv_exercise_name.setText(homeworkModel.subjectLabel + " " + homeworkModel.examName);
                else if (!StringUtil.isEmpty(homeworkModel.exerciseBookName))
                    tv_exercise_name.setText(homeworkModel.subjectLabel + " " + homeworkModel.exerciseBookName + ": " + homeworkModel.exerciseName);
            } else {
                tv_exercise_name.setText(homeworkModel.subjectLabel + " " + homeworkModel.exerciseBookName + ": " + homeworkModel.exerciseName);
            }
            // The page count shown is fixed at 2.
            Spanned text = Html.fromHtml("试卷共<font color='#00ae7c'>2</font>页");
            tv_number.setText(text);
        }
    }

    /**
     * 初始化已经提交了的作业
     */
    private void initSubmitedData(HomeworkModel tempModel) {
        // The server model replaces homeworkModel, but the current homeworkId is carried over so
        // later withdrawal and reload requests keep using it.
        tempModel.homeworkId = homeworkModel.homeworkId;
        homeworkModel = tempModel;
        String front = homeworkModel.frontOriginalFilePath;
        String back = homeworkModel.backOriginalFilePath;
        // Only the front path is checked; when it has no "http", both paths are treated as
        // relative and prefixed with the static host.
        if (!front.contains("http")) {
            front = "http://static.example/" + front;
            back = "http://static.example/" + back;
        }

        ImageLoader.loadInfo(this, front, R.drawable.img_front_scantron, target1);
        ImageLoader.loadInfo(this, back, R.drawable.img_verso_scantron, target2);

        frontPicFile = front;
        backPicFile = back;
        // Clearing the upload flag lets onClick react to taps again.
        isUploadData = false;
        if (status == STATE_SUBMIT_SUCCESS && !homeworkModel.isSupervised)
            mll_success_info.setVisibility(View.VISIBLE);
        else
            mll_success_info.setVisibility(View.GONE);
        btn_submmit.setText("确定");
        btn_submmit.setEnabled(true);
        setTakePictureButtons();
        setCompleteProgress();
        setStudentInfo();
        setSubmitButton();
        setHint();
    }

    private void initView() {
        // Every optional view is hidden and submit is disabled here; initData and the later
        // setters decide what becomes visible.
        this.findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.title)).setText("扫描提交作业");
        mll_success_info = (MyLinearLayout) findViewById(R.id.mll_success_info);
        tv_success_info = (TextView) findViewById(R.id.tv_success_info);
        tv_exercise_name = (TextView) findViewById(R.id.tv_exercise_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_reject_hint = (MyTextView) findViewById(R.id.tv_reject_hint);
        iv_reject1 = (ImageView) findViewById(R.id.iv_reject1);
        iv_reject2 = (ImageView) findViewById(R.id.iv_reject2);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        tv_progress = (TextView) findViewById(R.id.tv_progress);

        loadView1 = (LoadingView) findViewById(R.id.loadView1);
        loadView1.setOnClickListener(this);
        loadView2 = (LoadingView) findViewById(R.id.loadView2);
        loadView2.setOnClickListener(this);

        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_user_number = (TextView) findViewById(R.id.tv_user_number);
        ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
        btn_submmit = (Button) findViewById(R.id.btn_submmit);
        btn_submmit.setOnClickListener(this);
        btn_first_page = (Button) findViewById(R.id.btn_object);
        btn_first_page.setOnClickListener(this);
        btn_second_page = (Button) findViewById(R.id.btn_subject);
        btn_second_page.setOnClickListener(this);
        iv_subject = (ImageView) findViewById(R.id.iv_subject);
        iv_subject.setOnClickListener(this);
        iv_object = (ImageView) findViewById(R.id.iv_object);
        iv_object.setOnClickListener(this);

        mll_success_info.setVisibility(View.GONE);
        ll_user_info.setVisibility(View.GONE);
        tv_hint.setVisibility(View.GONE);
        btn_submmit.setEnabled(false);
        tv_reject_hint.setVisibility(View.GONE);
        iv_reject1.setVisibility(View.GONE);
        iv_reject2.setVisibility(View.GONE);
        loadView1.setVisibility(View.GONE);
        loadView2.setVisibility(View.GONE);

        // A failed load leaves the loading view visible with its loading text; success or a
        // cleared load hides it.
        target1 = new ImageLoadTarget(iv_object, new ImageLoadTarget.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                SubmitHomeworkActivity.this.loadView1.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared() {
                SubmitHomeworkActivity.this.loadView1.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed() {
                SubmitHomeworkActivity.this.loadView1.setVisibility(View.VISIBLE);
                SubmitHomeworkActivity.this.loadView1.setLoadingText("加载中...");
            }
        });
        target2 = new ImageLoadTarget(iv_subject, new ImageLoadTarget.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                SubmitHomeworkActivity.this.loadView2.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared() {
                SubmitHomeworkActivity.this.loadView2.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed() {
                SubmitHomeworkActivity.this.loadView2.setVisibility(View.VISIBLE);
                SubmitHomeworkActivity.this.loadView2.setLoadingText("加载中...");
            }
        });
    }

    /**
     * 载入作业图片
     */
    private void loadHomeworkPicture() {

        // Same call for both pages, each with its own placeholder drawable.
        ImageLoader.loadTimeForGifFullSize(frontPicFile, R.drawable.img_front_scantron, iv_object);
        ImageLoader.loadTimeForGifFullSize(backPicFile, R.drawable.img_verso_scantron, iv_subject);

        // The back page can only be scanned once the front page exists, so pages are taken in
        // order.
        btn_second_page.setEnabled(!StringUtil.isEmpty(frontPicFile));
    }

    /**
     * 设置提示语
     */
    private void setHint() {
        // Only supervised homework shows a hint: normal, waiting and success say parent approval
        // is needed; passed says approved; reject falls through and hides it; any other status
        // leaves the hint unchanged.
        if (homeworkModel != null && homeworkModel.isSupervised) {
            String html;
            if (status == STATE_NORMAL_SUBMIT || status == STATE_WAITING_PASS || status == STATE_SUBMIT_SUCCESS) {
                tv_hint.setVisibility(View.VISIBLE);
                html = "<font color='#ffb64d'>提示：</font>本次作业需要家长端进行审核确认才能完成提交！";
                Spanned text = Html.fromHtml(html);
                tv_hint.setText(text);
                return;
            } else if (status == STATE_PASSED) {
                tv_hint.setVisibility(View.VISIBLE);
                html = "<font color='#ffb64d'>提示：</font>本次作业已被家长审核通过！";
                Spanned text = Html.fromHtml(html);
                tv_hint.setText(text);
                return;
            } else if (status != STATE_REJECT) {
                return;
            }
        }
        tv_hint.setVisibility(View.GONE);
    }

    /**
     * 设置是否驳回
     */
    private void setRejectState() {
        // Both reject marks and the reject text share one visibility, shown only in the reject
        // state.
        int visiblity;
        if (status == STATE_REJECT)
            visiblity = View.VISIBLE;
        else
            visiblity = View.GONE;

        iv_reject1.setVisibility(visiblity);
        iv_reject2.setVisibility(visiblity);
        tv_reject_hint.setVisibility(visiblity);
    }

    /**
     * 统计已完成页数
     */
    public void completeCount() {
        // Recounts from the current paths and then redraws progress, submit button and pictures;
        // used after a page is deleted on the answer card page.
        completeCount = 0;
        if (!StringUtil.isEmpty(frontPicFile))
            completeCount++;
        if (!StringUtil.isEmpty(backPicFile))
            completeCount++;

        setCompleteProgress();
        setSubmitButton();
        loadHomeworkPicture();
    }

    /**
     * 接口请求回调
     */
    @Override
    public void doServiceResNext(ApiResult apiResult) {
        // Replies are told apart by comparing apiResult.code with the request URL.
        if (apiResult.code.equals("https://api.school.example/v1/exercisebook/student-submit")) {
            dissWaitDialog();
            setSubmitSuccess();
            // An empty HomeworkModel is posted on EventBus so subscribers know a submission
            // happened.
            EventBus.getDefault().post(new HomeworkModel());
        } else if (apiResult.code.equals("https://api.school.example/v1/exercisebook/reject")) {
            dissWaitDialog();
            showMsg("撤回作业成功,请重新提交!");
            // After a withdrawal the screen closes with RESULT_CODE_NEED_REFRESH so the caller
            // reloads its list.
            status = STATE_NORMAL_SUBMIT;
            completeCount = 0;
            setResult(RESULT_CODE_NEED_REFRESH);
            finish();
        } else if (apiResult.code.equals("https://api.school.example/v1/exercisebook/sub-info")) {
            dissWaitDialog();
            HomeworkModel tempModel = JSONObject.parseObject(apiResult.data, HomeworkModel.class);
            // A reply with no parsable data leaves the screen as it is.
            if (tempModel == null)
                return;
            initSubmitedData(tempModel);
        }
    }

    /**
     * 初始化已完成页数
     */
    public void initCompleteCount() {
        completeCount = 0;
        // In the reject state the count stays 0, so rejected homework must be scanned again before
        // it can be submitted.
        if (status != STATE_REJECT) {
            if (!StringUtil.isEmpty(frontPicFile))
                completeCount++;
            if (!StringUtil.isEmpty(backPicFile))
                completeCount++;
        }
    }

    public boolean isCompleted() {
        return completeCount == 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 means a page was deleted. An empty map clears both pages; otherwise only
        // the back page is cleared. Example: map holds only page 1, so the front is kept, the back
        // is cleared and the count becomes 1.
        if ((requestCode == REQUEST_CODE_FROM_SubmitHomeworkActivity) && (resultCode == 1)) {
            scanResultListModel = (ScanResultListModel) data.getSerializableExtra("scanResultListModel");
            if (scanResultListModel.scanResultModelMap.size() == 0) {
                completeCount = 0;
                frontPicFile = null;
            }
            backPicFile = null;
            completeCount();
            showMsg("已删除，请重新拍摄");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is posted after the back handling has started, only when the submission
        // succeeded.
        if (status == STATE_SUBMIT_SUCCESS)
            EventBus.getDefault().post(new HomeworkModel());
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while an upload is running.
        if (!isUploadData)
            switch (v.getId()) {
                //后退按钮
                case R.id.back_btn:
                    onBackPressed();
                    break;
                case R.id.iv_object:
                    if (StringUtil.isEmpty(frontPicFile))
                        return;
                    goHomewrokAnswerCardActivity(0, frontPicFile);
                    break;
                case R.id.iv_subject:
                    if (StringUtil.isEmpty(backPicFile))
                        return;
                    goHomewrokAnswerCardActivity(1, backPicFile);
                    break;
                case R.id.btn_object:
                    goScanActivity(1);
                    break;
                case R.id.btn_subject:
                    goScanActivity(2);
                    break;
                case R.id.btn_submmit:
                    // Submit path: normal, reject, unsupervised success, or server homework status
                    // 5. Example: supervised success with homework status 5 passes here through
                    // the last test and just finishes with a refresh result.
                    if (status == STATE_NORMAL_SUBMIT || status == STATE_REJECT || (status == STATE_SUBMIT_SUCCESS && !homeworkModel.isSupervised) || homeworkModel.status == 5) {
                        if (status == STATE_SUBMIT_SUCCESS) {
                            setResult(RESULT_CODE_NEED_REFRESH);
                            finish();
                            return;
                        }
                        submitScanResult();
                        return;
                    } else if (status == STATE_WAITING_PASS || (status == STATE_SUBMIT_SUCCESS && homeworkModel.isSupervised)) {
                        showWaitingDialog();
                        loadView1.setVisibility(View.VISIBLE);
                        loadView2.setVisibility(View.VISIBLE);
                        // User id order: homeworkModel.userId for type 3, otherwise
                        // stuParamsModel.userId, and the session user when the chosen id is 0.
                        int userId = 0;
                        if (homeworkType == 3) {
                            userId = homeworkModel.userId;
                        } else if (stuParamsModel != null) {
                            userId = stuParamsModel.userId;
                        }
                        if (userId == 0) {
                            userId = UserSession.getInstance().getUserInfo().userId;
                        }
                        homeworkHelper.rejectHomework(this, userId, homeworkModel.homeworkId);
                        return;
                    } else if (status != STATE_PASSED) {
                        return;
                    }
                    setResult(RESULT_CODE_NEED_REFRESH);
                    finish();
                    return;
                case R.id.loadView1:
                    break;
                case R.id.loadView2:
                    break;
                default:
                    break;
            }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submmit_homework);
        // The API helper and views must exist before initIntentData and initData use them.
        homeworkHelper = new HomeworkApi();
        initView();
        initIntentData(getIntent());
        initData();
    }

    @Override
    public void onError(Throwable ex) {
        // Resets the upload flag so the screen accepts taps again after a failed request.
        super.onError(ex);
        isUploadData = false;
        loadView1.setVisibility(View.GONE);
        loadView2.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Previous upload records are dropped so a new scan set is not matched against images from
        // the old one.
        allUploadedUrls.clear();
        allUploadFiles.clear();
        initIntentData(data);
        initData();
    }

    /**
     * 设置完成进度
     */
    public void setCompleteProgress() {
        String str;
        // Progress text shows while scanning, while rejected, or while awaiting parent approval.
        if (status == STATE_REJECT || status == STATE_NORMAL_SUBMIT || status == STATE_WAITING_PASS || (status == STATE_SUBMIT_SUCCESS && homeworkModel.isSupervised)) {
            tv_progress.setVisibility(View.VISIBLE);
        } else {
            tv_progress.setVisibility(View.GONE);
        }
        if (status == STATE_WAITING_PASS || (status == STATE_SUBMIT_SUCCESS && homeworkModel.isSupervised)) {
            str = "<font color='#00ae7c'>等待家长审核！共2页</font>";
        } else {
            if (status == STATE_REJECT) {
                // Reject forces 0, so the text reads 0/2. Example: completeCount 1 shows 1/2; 2
                // shows scan complete with 2 pages.
                completeCount = 0;
            }
            if (completeCount < 2) {
                str = "扫描进度：<font color='#00ae7c'>" + completeCount + "/2</font>";
            } else {
                str = "<font color='#00ae7c'>扫描完成！共" + completeCount + "页</font>";
            }
        }
        Spanned text = Html.fromHtml(str);
        tv_progress.setText(text);
    }

    /**
     * 设置学生信息
     */
    public void setStudentInfo() {
        // Before the front page is scanned in a normal submit, no student info is shown.
        if (status == STATE_NORMAL_SUBMIT && StringUtil.isEmpty(frontPicFile)) {
            ll_user_info.setVisibility(View.GONE);
            return;
        }
        if (homeworkModel != null && !StringUtil.isEmpty(homeworkModel.nickName)) {
            ll_user_info.setVisibility(View.VISIBLE);
            tv_name.setText(homeworkModel.nickName);
            tv_user_number.setText(homeworkModel.studentCode);
        } else {
            ll_user_info.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提交按钮
     */
    public void setSubmitButton() {
        // Only the normal state depends on completeCount; the other states change the button
        // label, and the reject state also disables it.
        if (status == STATE_NORMAL_SUBMIT) {
            if (isCompleted()) {
                btn_submmit.setEnabled(true);
            } else {
                btn_submmit.setEnabled(false);
            }
        } else if (status == STATE_WAITING_PASS) {
            btn_submmit.setText("撤回提交");
        } else if (status == STATE_SUBMIT_SUCCESS && !homeworkModel.isSupervised) {
            btn_submmit.setText("确定");
        } else if (status == STATE_SUBMIT_SUCCESS && homeworkModel.status == 5) {
            btn_submmit.setText("确定");
            // Homework status 5 during success hides the progress text shown by
            // setCompleteProgress.
            tv_progress.setVisibility(View.GONE);
        } else if (status == STATE_SUBMIT_SUCCESS) {
            btn_submmit.setText("撤回提交");
        } else if (status == STATE_REJECT) {
            btn_submmit.setEnabled(false);
            btn_submmit.setText("确定提交");
        }
    }

    /**
     * 设为提交成功状态
     */
    public void setSubmitSuccess() {
        // Status is set first because setHint, setTakePictureButtons and setCompleteProgress below
        // read it.
        status = STATE_SUBMIT_SUCCESS;
        isUploadData = false;
        loadView1.setVisibility(View.GONE);
        loadView2.setVisibility(View.GONE);
        if (!homeworkModel.isSupervised) {
            btn_submmit.setText("确定");
            mll_success_info.setVisibility(View.VISIBLE);
        } else {
            btn_submmit.setText("撤回提交");
            mll_success_info.setVisibility(View.GONE);
        }
        btn_submmit.setEnabled(true);
        setHint();
        setTakePictureButtons();
        setCompleteProgress();
        // Lets the caller refresh even if the user leaves by back press.
        setResult(RESULT_CODE_NEED_REFRESH);
    }

    /**
     * 设置几个拍照按钮
     */
    public void setTakePictureButtons() {
        // Button labels switch between take and retake depending on whether each page has a path.
        if (StringUtil.isEmpty(frontPicFile)) {
            btn_first_page.setText("拍摄客观题答题卡");
        } else {
            btn_first_page.setText("重拍客观题答题卡");
        }

        if (StringUtil.isEmpty(backPicFile)) {
            btn_second_page.setText("拍摄主观题答题卡");
        } else {
            btn_second_page.setText("重拍主观题答题卡");
        }

        // After submission both scan buttons are disabled; in the reject state the back page stays
        // disabled too.
        if (status == STATE_PASSED || status == STATE_WAITING_PASS || status == STATE_SUBMIT_SUCCESS) {
            btn_first_page.setEnabled(false);
            btn_second_page.setEnabled(false);
        } else {
            btn_first_page.setEnabled(true);
            if (StringUtil.isEmpty(frontPicFile)) {
                btn_second_page.setEnabled(false);
            } else {
                btn_second_page.setEnabled(true);
            }
            if (status == STATE_REJECT)
                btn_second_page.setEnabled(false);
        }
    }

    /**
     * 提交扫描结果
     */
    public void submitScanResult() {
        // Both map entries (keys 1 and 2) must exist before uploading.
        if (scanResultListModel.scanResultModelMap.size() < 2) {
            showMsg("请扫描完作业才上传");
            return;
        }

        showWaitingDialog();
        loadView1.setVisibility(View.VISIBLE);
        loadView2.setVisibility(View.VISIBLE);
        isUploadData = true;
        final ScanResultModel scanResultModel1 = scanResultListModel.scanResultModelMap.get(1);
        final ScanResultModel scanResultModel2 = scanResultListModel.scanResultModelMap.get(2);

        List<String> filesToUpload = new ArrayList<String>();
        // First attempt orders the list as page 1 main file, page 2 main file, then the remaining
        // page 1 and page 2 files. Example: page 1 [a, a2], page 2 [b] gives [a, b, a2]. This
        // order is saved in allUploadFiles.
        if (allUploadedUrls.size() == 0) {
            filesToUpload.add(scanResultModel1.files.get(0));
            filesToUpload.add(scanResultModel2.files.get(0));
            filesToUpload.addAll(scanResultModel1.files.subList(1, scanResultModel1.files.size()));
            filesToUpload.addAll(scanResultModel2.files.subList(1, scanResultModel2.files.size()));
            allUploadFiles.clear();
            allUploadFiles.addAll(filesToUpload);
        } else {
            // On retry, only files without a recorded remote path are uploaded again; if none
            // remain, the payload is sent straight away.
            for (String file : allUploadFiles) {
                if (!allUploadedUrls.containsKey(file)) {
                    filesToUpload.add(file);
                }
            }
            if (filesToUpload.size() == 0) {
                showMsg("已经上传完毕");
                submitScanResult(scanResultModel1, scanResultModel2);
                return;
            }
        }

        uploadImages(filesToUpload, scanResultModel1, scanResultModel2);
    }

    /**
     * 提交扫描结果
     */
    public void submitScanResult(ScanResultModel scanResultModel1, ScanResultModel scanResultModel2) {
        ScanResultModel uploadScanResult = new ScanResultModel();
        uploadScanResult.filepath_keys.clear();
        // Remote keys follow the allUploadFiles order, so the two main pages come first.
        for (String file : allUploadFiles) {
            uploadScanResult.filepath_keys.add(allUploadedUrls.get(file));
        }
        // Exam, student, front parts and objective part come from page 1; back parts come from
        // page 2.
        uploadScanResult.exam_id = scanResultModel1.exam_id;
        uploadScanResult.student_id = scanResultModel1.student_id;
        uploadScanResult.front_question_part_list = scanResultModel1.front_question_part_list;
        uploadScanResult.back_question_part_list = scanResultModel2.back_question_part_list;
        uploadScanResult.objective_question_part = scanResultModel1.objective_question_part;
        String scanResultJson = JSONObject.toJSONString(uploadScanResult);
        homeworkHelper.submitStudentExercise(this, scanResultJson);
    }

    /**
     * Local path to remote path with the static host prefix removed; kept across retries and
     * cleared in onNewIntent.
     */
    private Map<String, String> allUploadedUrls = new HashMap<>();
    /**
     * The full ordered file list of the current submission; it drives both retries and the order
     * of the payload keys.
     */
    private List<String> allUploadFiles = new ArrayList<>();

    /**
     * 上传图片，全部上传完成后提交扫描结果
     */
    public void uploadImages(final List<String> filesToUpload, final ScanResultModel scanResultModel1, final ScanResultModel scanResultModel2) {
        // Counts only this batch, so a retry completes once its remaining files have succeeded.
        final List<String> uploadedFiles = new ArrayList<>();
        OssUploader
                .getInstance(this)
                .uploadImages(filesToUpload, "student", "homework", UserSession.getInstance().getUid(), new OssUploadListener() {
                    @Override
                    public void onFailure(String localPath) {
                        // Failure updates views on the UI thread and leaves already uploaded paths
                        // recorded for the retry.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SubmitHomeworkActivity.this.loadView1.setVisibility(View.GONE);
                                SubmitHomeworkActivity.this.loadView2.setVisibility(View.GONE);
                                isUploadData = false;
                                showMsg("上传失败，请重试");
                                dissWaitDialog();
                            }
                        });
                    }

                    @Override
                    public void onProgress(String localPath, int percent) {
                    }

                    @Override
                    public synchronized void onSuccess(String localPath, String oosPath) {

                        // Access to uploadedFiles is serialized, so only the callback that brings
                        // the count up to the batch size sends the payload.
                        synchronized (uploadedFiles) {
                            allUploadedUrls.put(localPath, oosPath.replace("http://static.example/", ""));
                            uploadedFiles.add(localPath);
                            LogUtil.logInfo("APP_TAG", localPath + ":" + oosPath);
                            if (uploadedFiles.size() == filesToUpload.size()) {
                                submitScanResult(scanResultModel1, scanResultModel2);
                            }
                        }
                    }
                });
    }
}
