/*
 * Shows one scanned page of an answer sheet with the student and homework it was matched to, and
 * lets the user rescan that page or confirm and go on to submission. The page number, models and
 * flags arrive as intent extras, in onCreate or again in onNewIntent when the instance is reused,
 * and initData redraws the screen from them. For the first page of type 2 homework, the school and
 * paper ids from the scanned QR code are sent to HomeworkApi. Its answers come back through
 * doServiceResNext: student params lead to a discern info request, whose model fills in the
 * student details. A failed request hides the details and disables confirmation. Both buttons pass
 * the current state on in a new intent and finish this activity.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.model.HomeworkBookStudentParamsModel;
import com.zenvoro.app.homework.model.ScanResultListModel;
import com.zenvoro.app.homework.model.ScanResultModel;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.ActivityUtil;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class ScanHomeworkResultActivity extends MyActivity {

    private TextView tv_number, tv_name, tv_code, tv_user_number;

    private PhotoView pv_object;

    private LinearLayout ll_homeworkInfo;

    private int scanPageNumber, helpScanHomeworkId;
    private TextView tv_exercise_name;
    private HomeworkModel homeworkModel;
    private ScanResultListModel scanResultListModel;

    private boolean isHelpScanHomework;

    private RelativeLayout rl_name_info;

    private Button btn_rescan, btn_ok;

    private int homeworkType;

    private HomeworkApi homeworkHelper;

    private HomeworkBookStudentParamsModel stuParamsModel;

    /**
     * Result code set before reopening the scanner for the same page.
     */
    public static final int RESULT_CODE_RESCAN = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_object_homework_result);
        homeworkHelper = new HomeworkApi();
        initView();

        // initView runs first because initData writes into the views. The intent is read before
        // initData because initData reads the fields it sets.
        initIntentData(getIntent());

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The reused instance reads every extra again, so a value missing from the new intent
        // falls back to its default and does not keep the old one.
        initIntentData(intent);

        initData();
    }

    private void initIntentData(Intent intent) {
        stuParamsModel = (HomeworkBookStudentParamsModel) intent.getSerializableExtra("stuParamsModel");
        homeworkModel = (HomeworkModel) intent.getSerializableExtra("homeworkModel");
        scanResultListModel = (ScanResultListModel) intent.getSerializableExtra("scanResultListModel");
        isHelpScanHomework = intent.getBooleanExtra("isHelpScanHomework", false);
        // Defaults are page 1, homework type -1 and help scan id 0. Type -1 matches neither the
        // type 3 branch nor the type 2 branch in initData.
        scanPageNumber = intent.getIntExtra("scanPageNumber", 1);
        homeworkType = intent.getIntExtra("homeworkType", -1);
        helpScanHomeworkId = intent.getIntExtra("helpScanHomeworkId", 0);
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("扫描作业答题卡");

        tv_exercise_name = (TextView) findViewById(R.id.tv_exercise_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setVisibility(View.GONE);
        tv_user_number = (TextView) findViewById(R.id.tv_user_number);

        pv_object = (PhotoView) findViewById(R.id.pv_object);

        ll_homeworkInfo = (LinearLayout) findViewById(R.id.ll_homeworkInfo);
        rl_name_info = (RelativeLayout) findViewById(R.id.rl_name_info);

        btn_rescan = (Button) findViewById(R.id.btn_rescan);
        btn_rescan.setOnClickListener(this);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    private void initData() {

        // Builds the page label with only the number coloured, for example page 2 shows a green 2
        // inside the label text.
        Spanned spanned = Html.fromHtml("第<font color='#00ae7c'>" + scanPageNumber + "</font>页");
        tv_number.setText(spanned);

        // The map is keyed by page number and must hold an entry for the page shown. The page
        // image loads with the front placeholder on page 1 and the verso placeholder on any other
        // page.
        ScanResultModel scanResultModel = scanResultListModel.scanResultModelMap.get(scanPageNumber);
        ImageLoader.loadTimeForGifFullSize(scanResultModel.file, scanPageNumber == 1 ? R.drawable.img_front_scantron : R.drawable.img_verso_scantron, pv_object);

        if (homeworkType == 3) {
            // For type 3 the details always come from page 1's queryResult JSON, even when a later
            // page is shown, and that model replaces the one from the intent. Its exam name takes
            // the place of the book and exercise names that setUserInfo uses.
            ScanResultModel scanResultModel1 = scanResultListModel.scanResultModelMap.get(1);
            if (!StringUtil.isEmpty(scanResultModel1.queryResult)) {
                tv_code.setVisibility(View.VISIBLE);
                tv_code.setText(scanResultModel1.homework_code);
                homeworkModel = JSONObject.parseObject(scanResultModel1.queryResult, HomeworkModel.class);
                ll_homeworkInfo.setVisibility(View.VISIBLE);
                rl_name_info.setVisibility(View.VISIBLE);
                tv_exercise_name.setText(homeworkModel.subjectLabel + " " + homeworkModel.examName);
                tv_name.setText("姓名：" + homeworkModel.nickName);
                tv_user_number.setText("准考证号：" + homeworkModel.studentCode);
            } else {
                ll_homeworkInfo.setVisibility(View.GONE);
                rl_name_info.setVisibility(View.GONE);
            }
        } else {
            tv_code.setVisibility(View.GONE);
            setUserInfo(homeworkModel);
        }

        // Only the first page of type 2 homework is matched against the server, using school_id
        // and paper_id from the query string of the QR code URL.
        if (scanPageNumber == 1 && homeworkType == 2) {
            try {
                Map<String, String> queryParams = ActivityUtil.parseQuery(new URL(scanResultModel.qrcode).getQuery());

                // Help scans always request student params, sending the help scan id as a string.
                if (isHelpScanHomework) {
                    homeworkHelper.loadStudentParams(this, queryParams.get("school_id"), scanResultModel.student_id, queryParams.get("paper_id"), "" + helpScanHomeworkId);
                } else if (!(stuParamsModel == null || homeworkModel == null) && (homeworkModel == null || scanResultModel.student_id.equals("" + homeworkModel.studentCode))) {
                    // data already matches the scanned student, nothing to query
                } else {
                    // Otherwise a waiting dialog covers the request. Without a homework model, the
                    // paper params are loaded for the scanned student; with one, the student
                    // params are loaded for its homeworkId.
                    showWaitingDialog();
                    if (homeworkModel == null) {
                        homeworkHelper.loadPaperParamsForStudent(this, queryParams.get("school_id"), scanResultModel.student_id,queryParams.get("paper_id"));
                    } else {
                        homeworkHelper.loadStudentParams(this, queryParams.get("school_id"), scanResultModel.student_id, queryParams.get("paper_id"), homeworkModel.homeworkId);
                    }
                }
            } catch (MalformedURLException e) {
                // A QR code that is not a valid URL closes the screen after an error message.
                ThrowableExtension.printStackTrace(e);
                showMsg("数据异常");
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.btn_rescan:
                // setResult is recorded before goScanActivity calls finish, so it is the result
                // this activity returns.
                setResult(RESULT_CODE_RESCAN);
                goScanActivity(scanPageNumber);
                break;
            case R.id.btn_ok:
                goSubmitHomeworkActivity();
                break;
        }
    }

    private void goScanActivity(int scanPageNumber) {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("stuParamsModel", stuParamsModel);
        intent.putExtra("homeworkModel", homeworkModel);
        intent.putExtra("scanResultListModel", scanResultListModel);
        intent.putExtra("isScanHomework", true);
        intent.putExtra("scanPageNumber", scanPageNumber);
        intent.putExtra("isHelpScanHomework", isHelpScanHomework);
        intent.putExtra("helpScanHomeworkId", helpScanHomeworkId);
        intent.putExtra("homeworkType", homeworkType);
        startActivity(intent);
        finish();
    }

    private void goSubmitHomeworkActivity() {
        Intent intent = new Intent(this, SubmitHomeworkActivity.class);
        intent.putExtra("stuParamsModel", stuParamsModel);
        intent.putExtra("homeworkModel", homeworkModel);
        intent.putExtra("homeworkType", homeworkType);
        intent.putExtra("scanResultListModel", scanResultListModel);
        intent.putExtra("scanPageNumber", scanPageNumber);
        intent.putExtra("isHelpScanHomework", isHelpScanHomework);
        intent.putExtra("helpScanHomeworkId", helpScanHomeworkId);
        intent.putExtra("status", 1);
        // With these flags an existing SubmitHomeworkActivity in the task is brought to the front
        // instead of starting a new one. If it is already on top, it gets this intent through
        // onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        // Dispatches on the request the result belongs to; a result for any other request returns
        // without effect.
        if (apiResult.code.equals("https://api.school.example/v1/exercisebook/student-params")) {
            stuParamsModel = JSONObject.parseObject(apiResult.data, HomeworkBookStudentParamsModel.class);
            if (stuParamsModel != null) {
                // Valid params lead straight to the discern info request and leave the waiting
                // dialog open. A null parse closes the dialog and falls through to the error
                // message and finish.
                homeworkHelper.loadStudentDiscernInfo(this, stuParamsModel.userId, stuParamsModel.homeworkId);
                return;
            }
            dissWaitDialog();
        } else if (apiResult.code.equals("https://api.school.example/v1/exercisebook/student-discern-info")) {

            dissWaitDialog();
            homeworkModel = JSONObject.parseObject(apiResult.data, HomeworkModel.class);
            // The details are shown only when student params are present; otherwise the screen
            // shows an error and closes.
            if (stuParamsModel != null) {
                setUserInfo(homeworkModel);
                return;
            }
        } else {
            return;
        }
        showMsg("数据异常");
        finish();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ll_homeworkInfo.setVisibility(View.GONE);
        rl_name_info.setVisibility(View.GONE);
        // After a failed request confirmation is blocked, leaving back and rescan as the only ways
        // to leave the screen.
        btn_ok.setEnabled(false);
    }

    /**
     * A null model hides both info areas; otherwise the title joins the subject, exercise book and
     * exercise names with spaces.
     */
    public void setUserInfo(HomeworkModel homeworkModel) {
        if (homeworkModel != null) {
            ll_homeworkInfo.setVisibility(View.VISIBLE);

            rl_name_info.setVisibility(View.VISIBLE);
            tv_exercise_name.setText(homeworkModel.subjectLabel + " " + homeworkModel.exerciseBookName + " " + homeworkModel.exerciseName);
            tv_name.setText("姓名：" + homeworkModel.nickName);
            tv_user_number.setText("准考证号：" + homeworkModel.studentCode);
        } else {
            ll_homeworkInfo.setVisibility(View.GONE);
            rl_name_info.setVisibility(View.GONE);
        }
    }
}
