/*
 * Scans a QR code with the back camera. When the code holds a "homework" entry, it sends that
 * entry's string as the raw body of the homework-completion confirm request and then shows the
 * success screen. The camera and the scan-line animation follow onResume and onPause, and the beep
 * player follows onStart and onStop. Only the first decoded code is handled: isDoingTask is set
 * there and never cleared.
 */
package com.zenvoro.app.homework.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.util.PermissionUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import java.io.IOException;

/**
 * 二维码扫描助手
 */
public class QrDecodeActivity extends MyActivity implements CompoundButton.OnCheckedChangeListener, QRCodeReaderView.OnQRCodeReadListener{
    private TextView title;
    private ImageView backBtn;
    private QRCodeReaderView qrReader;
    private View mQrLineView;
    private CheckBox lightCheck;

    private MediaPlayer player;

    /**
     * Set by the first onQRCodeRead call and never reset, so every later read is ignored.
     */
    private boolean isDoingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_decode);
        backBtn = (ImageView) this.findViewById(R.id.back_btn);
        title = (TextView) this.findViewById(R.id.title);
        qrReader = findViewById(R.id.qr_reader);
        mQrLineView = findViewById(R.id.scanner_line);
        lightCheck = findViewById(R.id.cb_light);
        backBtn.setOnClickListener(this);
        qrReader.setOnQRCodeReadListener(this);
        qrReader.setQRDecodingEnabled(true);
        // Refocuses every 2000 ms while the camera runs.
        qrReader.setAutofocusInterval(2000L);
        qrReader.setBackCamera();
        lightCheck.setOnCheckedChangeListener(this);

        // Without camera permission, a dialog offers the app settings page, and cancel just
        // dismisses it. onResume still tries to start the camera.
        if(!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("权限提示");
            builder.setMessage("使用该功能需要摄像头权限, 请在应用详情中允许该权限");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtil.openAppSettings(QrDecodeActivity.this);
                }
            });
            builder.show();
        }
    }


    private void initBeep(){
        // Releases any earlier player so that repeated onStart calls hold only one.
        if (player != null){
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        try {
            // API 24 and above loads the raw resource through setDataSource(AssetFileDescriptor),
            // closes the descriptor, and prepares synchronously. Older versions use
            // MediaPlayer.create, which returns an already prepared player. An IOException leaves
            // the player unprepared.
            if(Build.VERSION.SDK_INT >= 24){
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.shake_sound);
                player.setDataSource(afd);
                afd.close();
                player.prepare();
            }else {
                player= MediaPlayer.create(this,R.raw.shake_sound);
            }
        }catch (IOException e){ }
    }

    private void playSounder(){
        // Relies on initBeep having run in onStart.
        player.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initBeep();
    }
//激光线动画
    private void startScanLineAnim(){
        // Moves the line from the top of its parent to its full height, in relative units from 0
        // to 1. Each pass takes 3000 ms, moves linearly, and restarts forever.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f);
        mAnimation.setDuration(3000);
        mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        mAnimation.setRepeatMode(TranslateAnimation.RESTART);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.startAnimation(mAnimation);

    }

    private void stopScanLineAnim(){
        mQrLineView.setAnimation(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera each time the screen returns. Reads are still ignored once
        // isDoingTask is set.
        qrReader.startCamera();
        startScanLineAnim();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrReader.stopCamera();
        stopScanLineAnim();
        // Unchecking fires onCheckedChanged only when the box was checked. That turns the torch
        // off and resets the label, so the screen comes back dark.
        lightCheck.setChecked(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with initBeep in onStart.
        player.release();
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        if(apiResult.code.equals("https://api.school-service.example/v1/homework-completion/confirm")){
            // Stops the camera before the success screen opens and this one finishes.
            qrReader.stopCamera();
            dissWaitDialog();
            Intent intent = new Intent(this, CommonSuccessActivity.class);
            intent.putExtra("key_title", getString(R.string.homework_str_confirm));
            intent.putExtra("key_content", getString(R.string.homework_str_confirm_over));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        if(isDoingTask) return;
        isDoingTask = true;
        qrReader.stopCamera();
        // The beep sounds before any content check, so empty and unsupported codes beep too.
        playSounder();
        // An empty read returns with the camera stopped and the flag set, so no later code is
        // processed.
        if(StringUtil.isEmpty(text)) return;
        try{
            // Text that is not JSON throws, and the catch below shows the unsupported message and
            // closes the screen.
            JSONObject jsonObject = JSON.parseObject(text);
            if(!jsonObject.containsKey("homework")){
                showMsg("暂不支持该类型");
                finish();
                return;
            }
            showWaitDialog("");
            ApiRequest apiRequest = new ApiRequest("https://api.school-service.example/v1/homework-completion/confirm");
            if(jsonObject.containsKey("homework")){
                // The body is the "homework" value taken as a string, for example
                // {"homeworkId":"42","userId":"7"}. The wait dialog is dismissed in
                // doServiceResNext.
                apiRequest.setRawParams(jsonObject.getString("homework"));
            }
            HttpClient.getInstance().send(apiRequest,this);
        }catch (Exception e){
            showMsg("暂不支持该类型");
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The checkbox state drives the torch directly, and the label switches between the
        // close-light and open-light strings.
        qrReader.setTorchEnabled(b);
        compoundButton.setText(b?R.string.str_close_light:R.string.str_open_light);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(Throwable throwable) {
        // Any request error closes the scanner after the base handling.
        super.onError(throwable);
        finish();
    }
}
