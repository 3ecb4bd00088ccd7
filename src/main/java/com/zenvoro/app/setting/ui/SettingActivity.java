/*
 * Drives the settings screen: it shows the bound phone number and cache size, and onClick routes
 * each row to phone change, cache clearing, about, password change, permission settings, update
 * checking or logout. Cache size and cache clearing go through CacheManager and are told apart in
 * doServiceResNext by result code. An update check starts in initData; the version row then offers
 * install or download. Download progress and completion arrive as event bus events and are acted
 * on only while isWatingDown is set.
 */
package com.zenvoro.app.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.CacheManager;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.dialogs.SimpleDialog;
import com.zenvoro.app.library.event.LogOutEvent;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.ActivityUtil;
import com.zenvoro.app.library.util.ApkInstaller;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.login.ui.LoginActivity;
import com.zenvoro.app.main.model.DownloadProgressEvent;
import com.zenvoro.app.main.model.VersionModel;
import com.zenvoro.app.main.update.UpdateChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends MyActivity {
    private CacheManager cleaner;
    private RelativeLayout telLayout;
    private RelativeLayout clearLayout;
    private RelativeLayout rl_open_permission;
    private RelativeLayout aboutLayout;
    private TextView telText;
    private TextView clearText;
    private ImageView backBtn;

    /**
     * Set when the user confirmed a download from this screen; download events are ignored unless
     * it is true, and onReceiveUpgradeInfo clears it before installing.
     */
    private boolean isWatingDown;


    private void bindPhone() {
        startActivity(new Intent(SettingActivity.this, UpdatePhoneActivity.class));
    }

    /**
     * Answers from the state UpdateChecker built after the checkForUpdate call in initData. A
     * version with isForce 0 gets a cancel button; any other value makes the dialog non-cancelable
     * with only the confirm button.
     */
    private void checkVersion() {
        final UpdateChecker checker = UpdateChecker.getInstance();
        if (!checker.isUpdateAvailable()) {//检查是否需要更新 
            showMsg("当前已是最新版本");
            return;
        }
        final VersionModel version = checker.getVersionModel();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本：" + version.versionName);
        String updateMessage = "大小：" + version.size + "\n" + version.des;
        builder.setMessage(updateMessage);
        if (version.isForce == 0) {
            builder.setNegativeButton(R.string.cancel, null);
        } else {
            builder.setCancelable(false);
        }
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the checker reports a needed or running download, waiting goes
                        // through showDownLoadingDialog; otherwise the apk at version.savePath is
                        // installed at once.
                        if (checker.needsDownload() || checker.isDownloading()) {
                            showDownLoadingDialog();
                        } else {
                            ApkInstaller.install(SettingActivity.this, version.savePath);
                        }
                    }
                });
        builder.show();
    }

    /**
     * doServiceResNext handles the cleaning_cache result, closing this wait dialog and emptying
     * the size text.
     */
    private void clearCache() {
        showWaitDialog(getResources().getString(R.string.str_clean_cache_ing));
        cleaner.clearCacheAsync(this);
    }


    private void goAboutActivity() {
        Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    private void goModifySecret() {
        Intent intent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Must run after initView, since it writes to telText, clearText and clearLayout.
     */
    private void initData() {
        telText.setText(UserSession.getInstance().getUserInfo().mobile);
        MyConfigHelper mHelper = new MyConfigHelper(SettingActivity.this);
        long lastTime = mHelper.getCacheTime();
        String cacheSize = mHelper.getCacheSize();
        cleaner = new CacheManager();
        // reuse the stored cache size if it was measured within the last minute
        if (!(TextUtils.isEmpty(cacheSize) || (System
                .currentTimeMillis() - lastTime) > 1000 * 60)) {
            clearText.setText(cacheSize);
            clearLayout.setClickable(true);
        } else {
            // A size measured more than 60000 ms ago (e.g. 90 s) or no stored size disables the
            // row until the calc_cache_size result enables it; one from 30 s ago is reused above.
            clearLayout.setClickable(false);
            cleaner.calcCacheSize(SettingActivity.this);
        }
        // Starts the update check early so checkVersion can answer from UpdateChecker state when
        // the version row is tapped.
        UpdateChecker.getInstance().checkForUpdate(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        telLayout = (RelativeLayout) findViewById(R.id.tel_layout);
        telText = (TextView) findViewById(R.id.tel_text);
        clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
        rl_open_permission = (RelativeLayout) findViewById(R.id.rl_open_permission);
        clearText = (TextView) findViewById(R.id.clear_text);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        findViewById(R.id.exit_btn).setOnClickListener(this);
        findViewById(R.id.tel_layout).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.clear_layout).setOnClickListener(this);
        findViewById(R.id.about_layout).setOnClickListener(this);
        findViewById(R.id.version_layout).setOnClickListener(this);
        findViewById(R.id.modify_secret_layout).setOnClickListener(this);
        findViewById(R.id.rl_open_permission).setOnClickListener(this);
    }

    /**
     * Every result closes the wait dialog. After cleaning, the size text is emptied and the row
     * made unclickable, so the cache cannot be cleared again from this screen until the row is
     * enabled again.
     */
    @Override
    public void doServiceResNext(ApiResult result) {
        dissWaitDialog();
        if (result.code.equals("calc_cache_size")) {
            clearText.setText(result.data);
            clearLayout.setClickable(true);
        } else if (result.code.equals("cleaning_cache")) {
            clearText.setText("");
            clearLayout.setClickable(false);
            showMsg("缓存已清除");
        }

    }

    /**
     * On confirm the session is logged out and LogOutEvent posted before LoginActivity opens;
     * CLEAR_TASK together with NEW_TASK empties the task, so back cannot return to screens opened
     * while logged in.
     */
    private void logOut() {
        SimpleDialog dialog = new SimpleDialog(this, "确定退出当前账号？");

        dialog.setCallback(new SimpleDialog.SimpleDialogCallback() {
            @Override
            public void onConfirm() {
                UserSession.getInstance().logout();
                EventBus.getDefault().post(new LogOutEvent());
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Ignores events of any other type, and all events when this screen did not start the
     * download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkDownLoad(DownloadProgressEvent event) {
        if (!isWatingDown || !"apk".equals(event.type))
            return;
        // a progress of -1 means the download failed
        if (event.progress == -1) {
            // A forced update (isForce 1) gets its own failure message.
            dissWaitDialog();
            UpdateChecker checker = UpdateChecker.getInstance();
            String msg = "下载失败！";
            VersionModel version = checker.getVersionModel();
            if (version != null && version.isForce == 1) {
                msg = "下载失败,请稍后重新下载！";
            }
            showMsg(msg);
            return;
        }
        // Any other progress replaces the wait dialog text, e.g. 45 becomes 45%.
        showWaitDialog(event.progress + "%", false);
    }


    /**
     * Refreshes the shown phone number whenever a UserInfo event is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userSession) {
        telText.setText(userSession.mobile);
    }

    /**
     * Clearing the flag first means a repeated VersionModel event installs only once per confirmed
     * download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUpgradeInfo(VersionModel version) {
        if (!isWatingDown)
            return;

        isWatingDown = false;
        dissWaitDialog();

        ApkInstaller.install(SettingActivity.this, version.savePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tel_layout:
                bindPhone();
                break;
            case R.id.clear_layout:
                showClearnCacheDailog();
                break;
            case R.id.about_layout:
                goAboutActivity();
                break;
            case R.id.version_layout:
                checkVersion();
                break;
            case R.id.modify_secret_layout:
                goModifySecret();
                break;
            case R.id.rl_open_permission:
                ActivityUtil.openPermissionSetting(SettingActivity.this);
                break;
            case R.id.exit_btn:
                logOut();
                break;
        }
    }

    /**
     * Sets the layout before initView looks up views, and runs initView before initData uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void showClearnCacheDailog() {
        SimpleDialog dialog = new SimpleDialog(this, "是否清除缓存？", true);

        dialog.setCallback(new SimpleDialog.SimpleDialogCallback() {
            @Override
            public void onConfirm() {
                clearCache();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * The flag is set before the download starts so progress events from it are not dropped.
     */
    private void showDownLoadingDialog() {
        isWatingDown = true;
        showWaitDialog("正在下载中...");
        UpdateChecker.getInstance().startDownload();
    }


}
