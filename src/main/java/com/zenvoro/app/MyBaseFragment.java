/*
 * Lets fragments reuse the host screen's wait dialog and network check. Each call casts
 * getActivity() to MyActivity, so every host must extend it. A fragment with no activity reports
 * no network and shows or hides nothing.
 */
package com.zenvoro.app;

import com.zenvoro.app.library.base.BaseFragment;

/**
 * Base of the app's fragments; waiting and network checks go through the host screen.
 */
public abstract class MyBaseFragment extends BaseFragment {

    public boolean checkNet() {
        MyActivity host = (MyActivity) getActivity();
        return host != null && host.checkNet();
    }

    public void showWaitingDialog() {
        showWaitingDialog("");
    }

    public void showWaitingDialog(String msg) {
        MyActivity host = (MyActivity) getActivity();
        if (host != null) {
            host.showWaitDialog(msg);
        }
    }

    public void dissWaitingDialog() {
        MyActivity host = (MyActivity) getActivity();
        if (host != null) {
            host.dissWaitDialog();
        }
    }
}
