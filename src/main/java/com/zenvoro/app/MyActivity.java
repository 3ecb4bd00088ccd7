package com.zenvoro.app;

import android.os.Bundle;
import android.view.View;

import com.zenvoro.app.dialogs.WaitDialog;
import com.zenvoro.app.library.base.BaseActivity;
import com.zenvoro.app.library.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's screens: one reusable wait dialog, the network check, and EventBus
 * registration for screens that declare @Subscribe methods.
 */
public abstract class MyActivity extends BaseActivity implements View.OnClickListener {
    private WaitDialog waitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // screens without @Subscribe methods take no events
        }
    }

    @Override
    protected void onDestroy() {
        dissWaitDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showWaitingDialog() {
        showWaitDialog("", false);
    }

    public void showWaitDialog(String msg) {
        showWaitDialog(msg, false);
    }

    public void showWaitDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.setMessage(msg);
        waitDialog.setCancelable(cancelable);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void dissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Shows the offline warning when there is no network.
     */
    public boolean checkNet() {
        boolean connected = NetworkUtil.isConnected(this);
        if (!connected) {
            showMsg(R.string.str_warning_net_unconnect);
        }
        return connected;
    }

    @Override
    public void onClick(View v) {
    }
}
