/*
 * Runs a full-screen camera scan screen with three ViewPager pages: index 0 for QR codes, index 1
 * for answer sheets (homework type 2) and index 2 for the type-3 homework sheet. Decoded QR text
 * reaches onQRCodeRead. That path either starts a two-step exercise-book lookup (paper params,
 * then student discern info, both answered in doServiceResNext) or sends a homework-completion
 * confirm request. Preview frames go to onPreViewFrame for native corner detection, and captured
 * pictures go to onPictureTaken for native sheet parsing, both on an io thread. Both pipelines
 * emit ScanState events into the shared parseSheetSubs, which hands them to onReceiveResult on the
 * UI thread. The flags isFindPoints, isParsing and isDoingQrCodeReadTask allow one task per
 * pipeline at a time, and reset clears them.
 */
package com.zenvoro.app.homework.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.bean.ScanState;
import com.zenvoro.app.common.util.QrCodeParser;
import com.zenvoro.app.common.util.SubjectIcons;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.common.storage.StoragePaths;
import com.zenvoro.app.common.view.FragmentListAdapter;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.model.HomeworkBookStudentParamsModel;
import com.zenvoro.app.homework.model.ScanPointsModel;
import com.zenvoro.app.homework.model.ScanResultListModel;
import com.zenvoro.app.homework.model.ScanResultModel;
import com.zenvoro.app.homework.widget.ScanHintView;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.jni.JavaNativeInterface;
import com.zenvoro.app.library.dialogs.CommonDialog;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.ActivityUtil;
import com.zenvoro.app.library.util.BitmapUtil;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.PermissionUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.MyCameraView;
import com.zenvoro.app.library.view.MyTextView;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Acts as the callback target for the camera view (picture data, preview frames and QR text), the
 * torch checkbox, and the scan fragments through ScanInterface.
 */
public class ScanActivity extends MyActivity implements Camera.PictureCallback,
        CompoundButton.OnCheckedChangeListener, ScanInterface, MyCameraView.CameraActionListener, MyCameraView.QrCodeReadListener {

    private LinearLayout ll_scan_qr;
    private LinearLayout ll_scan_homework;
    private LinearLayout ll_scan_zenvoro_homework;

    private TextView tv_qr_code;
    private TextView tv_homework;
    private TextView tv_zenvoro_homework;

    private MyCameraView myCameraView;
    private ScanResultListModel scanResultListModel;

    private CheckBox cb_light;
    private FrameLayout fl_light;

    private ScanHintView scanHintView;

    /**
     * Exercise-book requests are made with this activity as their callback, and their results are
     * dispatched in doServiceResNext by result code.
     */
    private HomeworkApi homeworkHelper;
    /**
     * Holds the Subscription captured in parseSheetSubs.onSubscribe, and is replaced on every new
     * subscription; onStop cancels it so a running parse sees isCancelled.
     */
    private Subscription parseSubs;

    /**
     * Shared throttle timestamp: onParseFailed shows a hint at most every 5000 ms and
     * onReceiveResult at most every 3500 ms, and each resets it.
     */
    private long lastErrTime;
    private MediaPlayer player;

    private ScanHomeworkFragment scanHomeworkFragment;
    private ScanHomeworkFragment scanZenvoroHomeworkFragment;
    private MyTextView mtv_hint;
    private FragmentListAdapter<MyBaseFragment> adapter;
    /**
     * Time of the last wrong-mode hint from onQRCodeRead, used to repeat that hint no more than
     * once per 3000 ms.
     */
    private long hintTime;
    private ViewPager viewPager;
    private int helpScanHomeworkId;
    /**
     * One subscriber reused by every Flowable from onPictureTaken and onPreViewFrame, so all
     * ScanState events take the same route to onReceiveResult.
     */
    private Subscriber<ScanState> parseSheetSubs;

    private HomeworkModel homeworkModel;
    private HomeworkBookStudentParamsModel stuParamsModel;
    private boolean isHelpScanHomework;

    /**
     * Set by the caller to open straight on a sheet page; with homeworkType 3 initData selects
     * page 2, otherwise page 1.
     */
    private boolean isScanHomework;
    /**
     * Defaults to -1 when the extra is absent; goScanHomeworkResultActivity then derives the type
     * from the current page instead.
     */
    private int homeworkType;
    /**
     * Gate for corner detection in onPreViewFrame: detection runs only while this is null or has
     * status 1.
     */
    private ScanState curEvent;

    //当前扫描的页码
    private int scanPageNumber;

    /**
     * Current pager index; the native calls receive mode 0 when this is 1 and mode 3 for any other
     * value.
     */
    private int selIndex = 0;
    /**
     * Busy flag for QR handling; while true, further reads are dropped, and each exit path of the
     * QR flows clears it.
     */
    private boolean isDoingQrCodeReadTask;

    /**
     * Read from the intent with default 1; a value of 2 keeps doServiceResNext from routing to the
     * exercise detail screen.
     */
    private int status;
    public static final int REQUST_CODE_TO_ScanObjectHomeworkResultActivity = 1;
    /**
     * Busy flag for preview-frame corner detection; while true, incoming frames are skipped.
     */
    private boolean isFindPoints = false;
    /**
     * Busy flag for picture parsing; a second picture arriving while true is ignored.
     */
    private boolean isParsing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the first layout already covers the status
        // bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scan);
        homeworkHelper=new HomeworkApi();
        // initView must run before initIntentData/initData because initData uses viewPager and
        // cb_light.
        initView();
        initIntentData(getIntent());
        initData();

    }

    /**
     * Absent Serializable extras become null and absent ints take the defaults shown, so
     * onNewIntent also clears any value the new intent lacks.
     */
    private void initIntentData(Intent intent) {
        stuParamsModel = (HomeworkBookStudentParamsModel) intent.getSerializableExtra("stuParamsModel");
        homeworkModel = (HomeworkModel) intent.getSerializableExtra("homeworkModel");
        scanResultListModel = (ScanResultListModel) intent.getSerializableExtra("scanResultListModel");
        isScanHomework = intent.getBooleanExtra("isScanHomework", false);
        isHelpScanHomework = intent.getBooleanExtra("isHelpScanHomework", false);
        homeworkType = intent.getIntExtra("homeworkType", -1);
        scanPageNumber = intent.getIntExtra("scanPageNumber", 1);
        helpScanHomeworkId = intent.getIntExtra("helpScanHomeworkId", 0);
        status = intent.getIntExtra("status", 1);

    }

    private void initData(){
        // Guarantees a non-null result list, since addScanResultModel and onPictureTaken index
        // into it without checks.
        if(scanResultListModel==null){
            scanResultListModel=new ScanResultListModel();
        }
        if(isScanHomework){
            if(homeworkType==3){
                // Jumps without animation; setCurrentItem triggers onPageSelected, which updates
                // selIndex and the tab styling.
                viewPager.setCurrentItem(2,false);
            }else{
                viewPager.setCurrentItem(1,false);
            }

        }
        // Posted to the checkbox's queue so the torch is switched on after the current setup
        // finishes; checking the box fires onCheckedChanged, which enables the torch.
        cb_light.post(new Runnable() {
            @Override
            public void run() {
                if(!cb_light.isChecked()){
                    cb_light.setChecked(true);
                }
            }
        });

        // Without the camera permission, a dialog is shown whose confirm button asks for it;
        // cancelling does nothing and the screen stays open.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle("权限提示", 0);
            dialog.setMessage("使用该功能需要摄像头权限, 请在应用详情中允许该权限");
            dialog.setCallback(new CommonDialog.CommonDialogCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtil.requestPermission(ScanActivity.this);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntentData(intent);
        initData();
    }

    /**
     * Fragments are added in page order; indices 0, 1 and 2 must stay aligned with selIndex checks
     * throughout the class.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<MyBaseFragment> fragments = new ArrayList<>();

        ScanQrCodeFragment scanCodeFragment = new ScanQrCodeFragment();
        scanCodeFragment.setScanInterface(this);
        fragments.add(scanCodeFragment);

        scanHomeworkFragment = new ScanHomeworkFragment();
        scanHomeworkFragment.setScanInterface(this);
        // The types given to the two sheet fragments (2 and 3) are the same values used for
        // homeworkType and the hint choices in selectQrCode.
        scanHomeworkFragment.setHomeworkType(2);
        fragments.add(scanHomeworkFragment);

        scanZenvoroHomeworkFragment = new ScanHomeworkFragment();
        scanZenvoroHomeworkFragment.setScanInterface(this);
        scanZenvoroHomeworkFragment.setHomeworkType(3);
        fragments.add(scanZenvoroHomeworkFragment);


        adapter = new FragmentListAdapter<>(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selIndex is set before selectQrCode so both the pager and tab clicks leave a
                // consistent current page.
                selIndex = position;
                selectQrCode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 2 keeps every fragment alive, so findPoints can reach both
        // sheet fragments from any page.
        viewPager.setOffscreenPageLimit(2);
        selIndex = 0;
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.mtv_test).setOnClickListener(this);
        myCameraView = (MyCameraView) findViewById(R.id.myCameraView);
        scanHintView = (ScanHintView) findViewById(R.id.scanHintView);

        tv_qr_code = (TextView) findViewById(R.id.tv_qr_code);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_zenvoro_homework = (TextView) findViewById(R.id.tv_zenvoro_homework);
        ll_scan_qr = (LinearLayout) findViewById(R.id.ll_scan_qr);
        ll_scan_qr.setOnClickListener(this);
        ll_scan_homework = (LinearLayout) findViewById(R.id.ll_scan_homework);
        ll_scan_homework.setOnClickListener(this);
        ll_scan_zenvoro_homework = (LinearLayout) findViewById(R.id.ll_scan_zenvoro_homework);
        ll_scan_zenvoro_homework.setOnClickListener(this);

        cb_light = (CheckBox) findViewById(R.id.cb_light);
        cb_light.setOnCheckedChangeListener(this);
        fl_light = (FrameLayout) findViewById(R.id.fl_light);
        fl_light.setOnClickListener(this);
        // Preview frames from the camera view are delivered to onPreViewFrame.
        myCameraView.setPreViewCallback(ScanActivity.this);
        myCameraView.setAutofocusInterval(1000);
        mtv_hint = findViewById(R.id.mtv_hint);

        parseSheetSubs = new Subscriber<ScanState>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Each new Flowable subscription calls this again, overwriting parseSubs and
                // requesting up to 3 events.
                parseSubs = s;
                s.request(3);
            }

            @Override
            public void onNext(ScanState scanState) {
                receive(scanState);
            }

            @Override
            public void onError(Throwable t) {
                // Both pipelines end up here when they call onError; the user gets a throttled
                // hint rather than an error screen.
                onParseFailed();
            }

            @Override
            public void onComplete() {

            }

            public void receive(final ScanState t) {
                // Events are emitted on an io thread, so they are moved to the UI thread before
                // onReceiveResult touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReceiveResult(t);
                    }
                });
            }
        };

        myCameraView.setOnQRCodeReadListener(this);
        myCameraView.setBackCamera();

        // Applies the initial tab styling for page 0 and disables decoding to match.
        selectQrCode(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new beep player is built on every start because onStop releases the previous one.
        initBeep();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing the player, cancelling the parse subscription and turning the torch off keep
        // the camera and audio from staying busy while the screen is hidden.
        if (player != null) player.release();
        if (parseSubs != null) {
            parseSubs.cancel();
        }
        myCameraView.setTorchEnabled(false);
    }

    private void playSounder() {
        // Playback failures are swallowed so a sound problem never interrupts scanning.
        if (player != null) {
            try {
                player.start();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Releases any earlier player first; on API 24+ the sound is loaded from the raw resource
     * descriptor and prepared, older versions use MediaPlayer.create, which returns a prepared
     * player; an IOException leaves the player unprepared and playSounder then swallows its start
     * failure.
     */
    private void initBeep() {
        if (player != null) {
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AssetFileDescriptor file = getResources().openRawResourceFd(
                        R.raw.shake_sound);
                player.setDataSource(file);
                // The descriptor can be closed right after setDataSource because the player has
                // already taken the data source.
                file.close();
                player.prepare();
            } else {
                player = MediaPlayer.create(this, R.raw.shake_sound);
            }
        } catch (IOException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Tab clicks only change the pager page; the page listener then does the restyling and mode
     * switch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            ScanActivity.this.onBackPressed();
        }  else if (id == R.id.fl_light) {
            // Toggling the checkbox fires onCheckedChanged, which applies the torch state.
            cb_light.setChecked(!cb_light.isChecked());
        } else if (id == R.id.mtv_test) {
        } else if (id == R.id.ll_scan_qr) {
            viewPager.setCurrentItem(0, true);
        } else if (id == R.id.ll_scan_homework) {
            viewPager.setCurrentItem(1, true);
        } else if (id == R.id.ll_scan_zenvoro_homework) {
            viewPager.setCurrentItem(2, true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the box directly instead of the isChecked parameter; only cb_light has this
        // listener, so both agree.
        myCameraView.setTorchEnabled(cb_light.isChecked());
    }

    private void goScanHomeworkResultActivity(HomeworkBookStudentParamsModel paramModel, HomeworkModel homeworkModel,ScanResultListModel scanResultListModel) {
        dissWaitDialog();
        Intent intent=new Intent(this, ScanHomeworkResultActivity.class);
        intent.putExtra("scanResultListModel",scanResultListModel);
        intent.putExtra("stuParamsModel",paramModel);
        intent.putExtra("homeworkModel",homeworkModel);
        // Without a type from the caller, page 2 maps to type 3 and any other page to type 2; for
        // example, capturing on page 1 with homeworkType -1 sends 2.
        if (homeworkType == -1) {
            intent.putExtra("homeworkType", selIndex == 2 ? 3 : 2);
        } else {
            intent.putExtra("homeworkType", homeworkType);
        }
        intent.putExtra("scanPageNumber",scanPageNumber);
        intent.putExtra("isHelpScanHomework",isHelpScanHomework);
        intent.putExtra("helpScanHomeworkId",helpScanHomeworkId);
        // The result screen gets the whole result list and page number, and this scan screen
        // finishes so it does not remain underneath.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

    }

    private void goSubmitHomeworkActivity(HomeworkBookStudentParamsModel paramModel, HomeworkModel homeworkModel) {
        dissWaitDialog();
        // The submit screen always receives status 1 from this path, whatever status this activity
        // was started with.
        int intentStatus=1;
        Intent intent=new Intent(this, SubmitHomeworkActivity.class);
        intent.putExtra("stuParamsModel",paramModel);
        intent.putExtra("homeworkModel",homeworkModel);
        intent.putExtra("status",intentStatus);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

    }

    private void goCommonSuccessActivity() {
        // Preview is stopped before leaving so the camera is not left running behind the success
        // screen.
        myCameraView.stopPreview();
        dissWaitDialog();
        Intent intent=new Intent(this, CommonSuccessActivity.class);
        intent.putExtra("key_title", getString(R.string.homework_str_confirm));
        intent.putExtra("key_content", getString(R.string.homework_str_confirm_over));
        startActivity(intent);
        finish();
    }

    @Override
    public void onError(Throwable t) {
        // After the base handling, reset clears all busy flags and resumes the preview so scanning
        // can continue.
        super.onError(t);
        reset();
    }

    public void onParseFailed() {
        long now = System.currentTimeMillis();
        // Throttles the focus hint to once per 5 s; failures at 0 s, 2 s and 6 s show it at 0 s
        // and 6 s only.
        if (now - lastErrTime > 5000) {
            lastErrTime = now;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMsg("可点击屏幕对焦，让图像更清晰");
                }
            });
        }
    }

    /**
     * Returns the screen to an idle scanning state: closes the dialog, clears the three busy
     * flags, restores the page's decoding setting and resumes the preview.
     */
    private void reset() {
        dissWaitDialog();
        isDoingQrCodeReadTask = false;
        isFindPoints = false;
        isParsing = false;
        if (selIndex == 0) {
            myCameraView.setDecodingEnabled(false);
        } else {
            myCameraView.setDecodingEnabled(true);
        }

        myCameraView.resumePreview();
    }

    private void showHintMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty messages are ignored, and a message that is already visible is not
                // replaced, so the first hint stays for its full time.
                if (StringUtil.isEmpty(message)) return;
                if (mtv_hint.getVisibility() == View.VISIBLE) {
                    return;
                }
                mtv_hint.setText(message);
                mtv_hint.setVisibility(View.VISIBLE);

                // Tag 1 means a hide timer is already pending; if selectQrCode hid the hint early,
                // a new message is shown but the older timer still hides it.
                Object tag = mtv_hint.getTag();
                if (tag != null && (int) tag == 1) {
                    return;
                }

                mtv_hint.setTag(1);
                // Hides the hint 2800 ms after it appears and clears the tag so the next hint
                // schedules its own timer.
                mtv_hint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mtv_hint.setVisibility(View.GONE);
                        mtv_hint.setTag(0);
                    }
                }, 2800);
            }
        });
    }

    public void getExerciseBookStudentParams(String url) throws MalformedURLException {
        // No lookup when help-scanning or when student params are already known; the busy flag is
        // cleared so later reads are not blocked.
        if (isHelpScanHomework || stuParamsModel != null ) {
            isDoingQrCodeReadTask = false;
            return;
        }

        // A malformed URL throws here and is caught in onQRCodeRead, which shows the
        // unsupported-type hint and clears the busy flag.
        URL qrUrl = new URL(url);

        Map<String, String> param = ActivityUtil.parseQuery(qrUrl.getQuery());

        // paper_id, school_id and type must all be present; otherwise a hint is shown and the read
        // is abandoned.
        if (!param.containsKey("paper_id") || !param.containsKey("school_id")
                || !param.containsKey("type")) {
            showHintMessage("缺失参数，请重试");
            isDoingQrCodeReadTask = false;
            return;
        }

        String paperId = param.get("paper_id");
        String schoolId = param.get("school_id");
        String type = param.get("type");
        // Only a type of exactly "exercise-book" continues to the server lookup.
        if (!"exercise-book".equals(type)) {
            showHintMessage("您扫描的不是练习册作业");
            isDoingQrCodeReadTask = false;
            return;
        }

        // This can run off the UI thread, so the waiting dialog is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitingDialog();
            }
        });

        // First of two requests; its response is handled in doServiceResNext, which then asks for
        // the student discern info.
        homeworkHelper.loadPaperParams(this,schoolId, paperId);
    }

    private void getExerciseBookStudentDiscernInfo(int userId, int paperId) {
        homeworkHelper.loadStudentDiscernInfo(this, userId, paperId);
    }


    @Override
    public void doServiceResNext(ApiResult result) {
        // Results are dispatched by their code: the confirm result opens the success screen on any
        // page, while the two exercise-book results are handled only while on page 0.
        if (result.code.equals("https://api.studyapp.example/v1/homework-completion/confirm")) {
            goCommonSuccessActivity();

        } else if (selIndex == 0) {
            if (result.code.equals("https://api.school.example/v1/exercisebook/student-params")) {
                // In homework-scan, help-scan or back-side mode the QR result is dropped with a
                // hint to switch pages.
                if (isScanHomework || isHelpScanHomework || scanPageNumber == 2) {
                    showHintMessage("请切换到扫描答题卡");
                    return;
                }
                // A null parse ends the flow and clears the busy flag; otherwise the second
                // request uses the session user's id and the homework id from these params.
                stuParamsModel = JSONObject.parseObject(result.data, HomeworkBookStudentParamsModel.class);
                if (stuParamsModel == null) {
                    isDoingQrCodeReadTask = false;
                    return;
                }
                getExerciseBookStudentDiscernInfo(UserSession.getInstance().getUserInfo().userId, stuParamsModel.homeworkId);

            } else if (result.code.equals("https://api.school.example/v1/exercisebook/student-discern-info")) {
                if (isScanHomework || isHelpScanHomework || scanPageNumber == 2) {
                    showHintMessage("请切换到扫描答题卡");
                    return;
                }
                homeworkModel = JSONObject.parseObject(result.data, HomeworkModel.class);
                if (homeworkModel == null) {
                    isDoingQrCodeReadTask = false;
                    return;
                }
                // Params status of 5 or more opens the detail screen unless this activity's status
                // is 2; for example params status 5 with status 1 opens detail, while params
                // status 4 goes to the submit screen.
                if (stuParamsModel != null && stuParamsModel.status >= 5&&status!=2) {
                    goExerciseHomeworkDetailActivity(stuParamsModel.homeworkId+"");

                } else {
                    if (stuParamsModel != null&&homeworkModel!=null) {
                        goSubmitHomeworkActivity(stuParamsModel,homeworkModel);
                    }
                }
            }
        }
    }

    /**
     * Passes the homework id as a string together with the loaded homeworkModel, then finishes
     * this screen.
     */
    public void goExerciseHomeworkDetailActivity(String homeworkId){
        dissWaitDialog();
        Intent intent=new Intent(this, ExerciseHomeworkDetailActivity.class);
        intent.putExtra("homeworkId",homeworkId);
        intent.putExtra("selHomeworkModel",homeworkModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // Only one capture is parsed at a time; the flag is cleared on every failure path or by
        // onReceiveResult.
        if (isParsing == true) return;
        isParsing = true;

        showWaitDialog("解析中...",false);

        // The torch state is saved and turned off during parsing, and the failure paths turn it
        // back on from the saved value.
        final boolean isLightChecked = cb_light.isChecked();
        if (isLightChecked) {
            cb_light.setChecked(false);
        }

        myCameraView.stopPreview();

        Flowable.create(new FlowableOnSubscribe<ScanState>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<ScanState> e) {
                try {
                    ScanState event = new ScanState();
                    long startTime = System.currentTimeMillis();
                    long beginTime = startTime;
                    // The captured JPEG bytes are decoded, converted to an OpenCV Mat and rotated
                    // by the camera display orientation before parsing.
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                    long time1 = System.currentTimeMillis() - startTime;
                    LogUtil.logError("frame to bmp:" + time1);

                    startTime = System.currentTimeMillis();
                    int rotateAngle = myCameraView.getCameraDisplayOrientation();
                    Mat tempMat = new Mat();
                    Utils.bitmapToMat(bm, tempMat);
                    tempMat = QrCodeParser.rotateMat(tempMat, rotateAngle);
                    time1 = System.currentTimeMillis() - startTime;
                    LogUtil.logError("rotaingImage :" + time1);

                    startTime = System.currentTimeMillis();
                    //提前转Mat 缓存到Mat
                    long bitmapToMarttime = System.currentTimeMillis() - startTime;
                    LogUtil.logError("bitmapToMat :" + bitmapToMarttime);

                    startTime = System.currentTimeMillis();
                    ArrayList<Mat> images = new ArrayList<>();
                    String position="front";
                    String cameraParam = "";
                    // For the back side, the front page's stored queryResult, if any, is passed to
                    // the native parser as cameraParam.
                    if (scanPageNumber == 2) {
                        position="back";
                        if (scanResultListModel.scanResultModelMap.containsKey(1)) {
                            cameraParam = scanResultListModel.scanResultModelMap.get(1).queryResult;
                        }
                    }

                    time1 = System.currentTimeMillis() - startTime;
                    LogUtil.logError("saveImage :" + time1);


                    startTime = System.currentTimeMillis();
                    JavaNativeInterface jni = new JavaNativeInterface(ScanActivity.this);
                    // The native parser fills images with output Mats and returns a JSON string,
                    // which is mapped onto ScanResultModel.
                    String parseJson = jni.parse(selIndex == 1 ? 0 : 3, tempMat.getNativeObjAddr(), images, position,cameraParam);
                    LogUtil.logError("parseJson :" + parseJson);
                    ScanResultModel scanResultModel = JSONObject.parseObject(parseJson, ScanResultModel.class);
                    time1 = System.currentTimeMillis() - startTime;
                    LogUtil.logError("parse :" + time1);

                    startTime = System.currentTimeMillis();
                    // A positive errorCode marks a failed parse: status 3 with the native message,
                    // preview resumed and the corner overlay cleared.
                    if (scanResultModel.errorCode > 0) {
                        event.count = scanResultModel.errorCode;
                        event.status = 3;
                        event.text = scanResultModel.errorMessage;
                        myCameraView.resumePreview();
                        //清空边框显示

                        ScanPointsModel pointsModel = null;
                        scanHintView.setScanPointsModel(pointsModel);
                        scanHintView.postInvalidate();
                        // Frames narrower than 1500 pixels replace the error text with a
                        // low-resolution hint; a 1280-wide capture, for example, gets that hint.
                        if (bm.getWidth() < 1500) {
                            event.text = "相机分辨率太低，请更换高分辨率相机！";
                        }
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }
                        dissWaitDialog();
                        isParsing = false;
                        cb_light.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isLightChecked) {
                                    cb_light.setChecked(true);
                                    myCameraView.resumePreview();
                                }
                            }
                        });
                    } else {
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }
                        // Status 4 carries the parsed model, its raw JSON and the output images
                        // for onReceiveResult.
                        event.result = scanResultModel;
                        event.result.parseJson=parseJson;
                        event.count = scanResultModel.errorCode;
                        event.items = images;
                        event.status = 4;

                        //保存图片
                        for (int i = 0; i < images.size(); i++) {
                            Mat img = images.get(i);
                            Bitmap bitmap = Bitmap.createBitmap(img.width(), img.height(), Bitmap.Config.ARGB_8888);
                            Utils.matToBitmap(img, bitmap);
                            String filepath = StoragePaths.getStudentFilePath(ScanActivity.this, "homework",
                                    scanPageNumber + "_" + i + ".jpg");
                            BitmapUtil.saveBitmap(bitmap, filepath);
                            if (i == 1) {
                                event.result.file = filepath;
                            } else {
                                event.result.files.add(filepath);
                            }
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                        time1 = System.currentTimeMillis() - startTime;
                        LogUtil.logError("saveAllImageTime :" + time1);

                        startTime = System.currentTimeMillis();
                        long allTime = System.currentTimeMillis() - beginTime;
                        LogUtil.logError("allTime :" + allTime);

                    }
                    // A cancelled subscription (onStop cancels parseSubs) drops the event
                    // silently after clearing isParsing and resuming the preview.
                    if (e.isCancelled()) {
                        isParsing = false;
                        dissWaitDialog();
                        myCameraView.resumePreview();
                        return;
                    }
                    if (event != null) {
                        // Delivered through parseSheetSubs, which forwards the event to
                        // onReceiveResult on the UI thread.
                        e.onNext(event);
                        e.onComplete();
                    } else {
                        isParsing = false;
                        dissWaitDialog();
                        showHintMessage("解析失败");
                        e.onError(new Throwable("解析失败"));
                    }
                } catch (Throwable t) {
                    // Any exception, including a null parse result, clears the busy flag, closes
                    // the dialog, resumes the preview and restores the torch before reporting the
                    // error, which reaches onParseFailed.
                    isParsing = false;
                    dissWaitDialog();
                    myCameraView.resumePreview();
                    cb_light.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isLightChecked) {
                                cb_light.setChecked(true);
                            }
                        }
                    });
                    e.onError(new Throwable("解析失败"));
                    ThrowableExtension.printStackTrace(t);
                    LogUtil.logError("onPictureTaken:" + t.getMessage());
                }
            }

        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .subscribe(parseSheetSubs);

    }

    public void onReceiveResult(final ScanState event) {
        // Statuses 1 and 3 are failures: the boundary indicators are turned off, a hint is shown
        // only when count is positive and 3.5 s have passed since the last one, and picture
        // parsing is unlocked.
        if (event.status == 1 || event.status == 3) {
            findPoints(false);
            long now = System.currentTimeMillis();
            if (now - lastErrTime > 3500) {
                lastErrTime = now;
                if (event != null) {
                    if (event.count > 0) {
                        showHintMessage(event.text);
                    }
                }
            }
            isParsing = false;
        } else if (event.status == 2) {
            // Status 2 comes from onPreViewFrame when corners were found; the fragments show their
            // indicator and the user is told to take the picture.
            findPoints(true);
            showHintMessage("识别到试卷边界，请拍摄");
        } else if (event.status == 4) {
            // A successful parse is stored under the current page number, and the result screen
            // opens with the updated list.
            addScanResultModel(event.result);
            goScanHomeworkResultActivity(stuParamsModel,homeworkModel,scanResultListModel);
        }
    }


    @Override
    public void onPreViewFrame(final Bitmap bitmap) {

        // Frames arriving while a detection is in flight are dropped rather than queued.
        if (isFindPoints) {
            return;
        }
        isFindPoints = true;

        Flowable.create(new FlowableOnSubscribe<ScanState>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<ScanState> e) {
                try {
                    ScanState event = new ScanState();
                    Mat tempMat = new Mat();
                    Utils.bitmapToMat(bitmap, tempMat);
                    ScanPointsModel pointsModel = null;
                    // The overlay is cleared before detection so an old outline does not stay when
                    // nothing is found.
                    scanHintView.setScanPointsModel(pointsModel);
                    if (curEvent == null || curEvent.status == 1) {
                        JavaNativeInterface jni = new JavaNativeInterface(ScanActivity.this);
                        String pointsJson = jni.getCornerPoints(selIndex == 1 ? 0 : 3, tempMat.getNativeObjAddr());
                        pointsModel = JSONObject.parseObject(pointsJson, ScanPointsModel.class);
                        // A positive errorCode gives status 1; otherwise status 2 and the corner
                        // points are drawn on the overlay.
                        if (pointsModel.errorCode > 0) {
                            event.status = 1;
                        } else {
                            event.status = 2;
                            scanHintView.setScanPointsModel(pointsModel);
                        }
                        LogUtil.logError("pointsJson:"+pointsJson);
                    }
                    tempMat.release();
                    scanHintView.postInvalidate();
                    // Cleared before emitting so the next preview frame can start detection while
                    // this event is still being delivered.
                    isFindPoints = false;
                    if (e.isCancelled()) {
                        return;
                    }
                    if (event != null) {
                        e.onNext(event);
                        e.onComplete();
                    } else {
                        isFindPoints = false;
                        e.onError(new Throwable("解析失败"));
                    }
                } catch (Throwable t) {
                    // Exceptions here are only logged; no error reaches the subscriber, and the
                    // flag is cleared so later frames are processed.
                    ThrowableExtension.printStackTrace(t);
                    isFindPoints = false;
                    LogUtil.logError("onPreViewFrame:" + t.getMessage());
                }
            }

        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .subscribe(parseSheetSubs);

    }

    /**
     * 寻找点
     */
    public void findPoints(boolean isFind) {
        // Both sheet fragments are updated whichever page is showing, so neither keeps a stale
        // indicator.
        if (scanHomeworkFragment != null) {
            scanHomeworkFragment.findPoints(isFind);
        }
        if (scanZenvoroHomeworkFragment != null) {
            scanZenvoroHomeworkFragment.findPoints(isFind);
        }
    }

    @Override
    public void takePicture() {
        // The beep plays first; the captured data then reaches onPictureTaken through this
        // activity's PictureCallback.
        playSounder();
        myCameraView.capture(this, ScanActivity.this, R.raw.shake_sound);
    }

    @Override
    public void focus() {
        myCameraView.autoFocus();
    }

    public void selectQrCode(final int index) {
        // All three tabs are first reset to the white style, then only the selected one is turned
        // green.
        tv_qr_code.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unqr_, 0, 0);
        tv_qr_code.setTextColor(SubjectIcons.getColor(this, R.color.white));
        tv_homework.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_answersheet_white, 0, 0);
        tv_homework.setTextColor(SubjectIcons.getColor(this, R.color.white));
        tv_zenvoro_homework.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_homework_copypaper02_white, 0, 0);
        tv_zenvoro_homework.setTextColor(SubjectIcons.getColor(this, R.color.white));
        if (index == 0) {
            tv_qr_code.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_qr_, 0, 0);
            tv_qr_code.setTextColor(SubjectIcons.getColor(this, R.color.green));
            // Decoding is off on the QR page and on for both sheet pages; reset applies the same
            // rule.
            myCameraView.setDecodingEnabled(false);
            mtv_hint.setVisibility(View.GONE);
            selIndex = 0;
            if (scanHomeworkFragment != null || scanZenvoroHomeworkFragment != null) {
                findPoints(false);
                ScanPointsModel pointsModel = null;
                scanHintView.setScanPointsModel(pointsModel);
            }
            // In homework-scan, help-scan or back-side mode the QR page is the wrong one, so the
            // hint names the sheet page for the current homeworkType.
            if (isScanHomework || isHelpScanHomework || scanPageNumber == 2){

                String message;
                if(homeworkType==3){
                    message="请切换到扫描立学作业纸";
                }else{
                    message="请切换到扫描答题卡";
                }
                showHintMessage(message);

            }

        } else if (index == 1) {
            tv_homework.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_answersheet_green, 0, 0);
            tv_homework.setTextColor(SubjectIcons.getColor(this, R.color.green));
            myCameraView.setDecodingEnabled(true);

            mtv_hint.setVisibility(View.GONE);
            selIndex = 1;
            // A type-3 flow on page 1 is also told to switch; for example, opening with
            // isScanHomework and homeworkType 3 and swiping to page 1 shows that hint.
            if (isScanHomework || isHelpScanHomework || scanPageNumber == 2){
                if (homeworkType == 3) {
                    showHintMessage("请切换到扫描立学作业纸");
                }
            }
        } else {
            // Every index other than 0 and 1 is handled as page 2.
            tv_zenvoro_homework.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_homework_copypaper02_green, 0, 0);
            tv_zenvoro_homework.setTextColor(SubjectIcons.getColor(this, R.color.green));
            myCameraView.setDecodingEnabled(true);
            mtv_hint.setVisibility(View.GONE);
            selIndex = 2;
            if (isScanHomework || isHelpScanHomework || scanPageNumber == 2){
                if (homeworkType == 2) {
                    showHintMessage("请切换到扫描答题卡");
                }
            }
        }
    }

    public void addScanResultModel(ScanResultModel scanResultModel) {
        // Results are keyed by page number; onPictureTaken reads key 1 from here when parsing the
        // back side.
        scanResultListModel.scanResultModelMap.put(scanPageNumber, scanResultModel);
    }

    public ScanResultModel getCurScanResultModel() {
        // Returns null when there is no list or no entry for the current page.
        if (scanResultListModel != null && scanResultListModel.scanResultModelMap.size() > 0 && scanResultListModel.scanResultModelMap.containsKey(scanPageNumber)) {
            return scanResultListModel.scanResultModelMap.get(scanPageNumber);
        }
        return null;
    }

    @Override
    public void onQRCodeRead(String text) {
        //已经扫描过一次答题卡 不应该再扫描二维码
        if (isScanHomework || isHelpScanHomework || scanPageNumber == 2) {
            // The wrong-mode hint is throttled to one per 3 s while QR codes keep being read.
            long now = System.currentTimeMillis();
            if (now - hintTime >= 3000) {
                //提示切换到答题卡
                showHintMessage("请切换到扫描答题卡");
                hintTime = System.currentTimeMillis();
            }
            return;
        }
        if (!StringUtil.isEmpty(text)) {
            //正在处理 则直接return
            if (isDoingQrCodeReadTask) return;
            isDoingQrCodeReadTask = true;
            playSounder();

            try {
                // Answer-sheet links go to the exercise-book lookup, which clears the busy flag
                // itself on its early exits or leaves it to the response handlers.
                if (text.startsWith("https://www.studyapp.example/rst/v1/exam/answer-sheet")) {
                    getExerciseBookStudentParams(text);
                } else {
                    // Any other text must be JSON with a "homework" key; non-JSON text throws and
                    // ends in the unsupported-type hint.
                    JSONObject result = JSON.parseObject(text);
                    if (result.containsKey("homework")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWaitingDialog();
                            }
                        });


                        // The confirm request sends the raw "homework" value; its response arrives
                        // in doServiceResNext under the confirm code and opens the success screen.
                        ApiRequest request = new ApiRequest("https://api.studyapp.example/v1/homework-completion/confirm");

                        if (result.containsKey("homework")) {
                            request.setRawParams(result.getString("homework"));
                        }

                        HttpClient.getInstance().send(request, this);
                    } else {
                        showHintMessage("暂不支持该类型");
                    }
                    // For JSON codes the busy flag is cleared right after sending, so reads are
                    // accepted again while the request is still pending.
                    isDoingQrCodeReadTask = false;
                }
            } catch (Exception e) {
                showHintMessage("暂不支持该类型");
                isDoingQrCodeReadTask = false;
            }

        }
    }

}
