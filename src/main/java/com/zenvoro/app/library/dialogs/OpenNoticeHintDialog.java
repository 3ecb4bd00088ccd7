/*
 * Builds a fresh AlertDialog on each show, with the hints joined one per line as the message.
 * Cancel only closes the dialog. The positive button passes the activity to
 * ActivityUtil.openPermissionSetting.
 */
package com.zenvoro.app.library.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.ActivityUtil;

/**
 * Asks the user to turn on notifications, listing what they would get; confirming opens the app's
 * settings page.
 */
public class OpenNoticeHintDialog {
    private final Context context;
    /**
     * Starts empty, so show works without setHints and gives an empty message.
     */
    private String[] hints = new String[0];

    public OpenNoticeHintDialog(Context context) {
        this.context = context;
    }

    public void setHints(String[] hints) {
        this.hints = hints;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.open_notice_title);
        builder.setMessage(TextUtils.join("\n", hints));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.open_notice_go, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only an Activity can be passed on; with any other context the button just closes
                // the dialog.
                if (context instanceof Activity) {
                    ActivityUtil.openPermissionSetting((Activity) context);
                }
            }
        });
        builder.show();
    }
}
