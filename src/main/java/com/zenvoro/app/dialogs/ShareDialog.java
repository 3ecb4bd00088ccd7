/*
 * Builds its layout in code: a vertical list with one button per share target, padded by 16dp.
 * Each button's listener first closes the dialog and then reports the target number. With no
 * listener set, a choice only closes the dialog.
 */
package com.zenvoro.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvoro.app.R;

/**
 * Offers the share targets (1 WeChat friends, 2 WeChat moments, 3 QQ); a choice closes the
 * dialog and is reported to the listener.
 */
public class ShareDialog extends Dialog {
    private ShareTargetListener listener;

    public interface ShareTargetListener {
        void onShareTargetChoose(int targetId);
    }

    public ShareDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp turned into pixels with the display density, e.g. 48 px at density 3.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        int[] titles = {R.string.share_wechat_friends, R.string.share_wechat_moments, R.string.share_qq};
        for (int i = 0; i < titles.length; i++) {
            // Numbers start at 1, so the first title reports 1. A fresh final local is made on
            // each pass because the anonymous listener can only capture a final variable.
            final int targetId = i + 1;
            Button button = new Button(activity);
            button.setText(titles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onShareTargetChoose(targetId);
                    }
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }

    public void setShareTargetListener(ShareTargetListener listener) {
        this.listener = listener;
    }
}
