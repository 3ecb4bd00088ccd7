/*
 * Puts the ShareBean into the Bundle keys that the Tencent SDK's shareToQQ reads, and passes
 * itself as the listener. The outcome comes back here as a toast: a success message on completion
 * and the SDK's error text on error. A cancel shows nothing.
 */
package com.zenvoro.app.library.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zenvoro.app.library.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * @Filename: QqShare.java
 * Shares a title, summary, link and image to QQ; it is also the share's listener.
 */
public class QqShare implements IUiListener {

    private Activity activity;
    private Tencent tencent;

    public QqShare(Activity activity, String appID) {
        this.activity = activity;
        // The instance is bound to the app id, and the activity is kept for both the share call
        // and the toasts.
        tencent = Tencent.createInstance(appID, activity);
    }

    public void share(ShareBean data) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", data.title);
        params.putString("summary", data.text);
        params.putString("targetUrl", data.link);
        params.putString("imageUrl", data.imgUrl);
        tencent.shareToQQ(activity, params, this);
    }

    @Override
    public void onComplete(Object response) {
        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
