/*
 * Wraps an AlertDialog.Builder that is set up once in the constructor. The button listeners read
 * the callback field at click time, so the callback can be set or replaced any time before a
 * press. Each show call builds a new dialog from the same builder.
 */
package com.zenvoro.app.library.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zenvoro.app.library.R;

/**
 * A message with cancel and confirm buttons; the callback hears which one was pressed.
 */
public class SimpleDialog {
    private final AlertDialog.Builder builder;
    private SimpleDialogCallback callback;

    public interface SimpleDialogCallback {
        void onConfirm();

        void onCancel();
    }

    public SimpleDialog(Context context, String message) {
        // Defaults to not cancelable, so only the two buttons close it.
        this(context, message, false);
    }

    /**
     * @param cancelable whether Back or a tap outside may close it (counted as cancel)
     */
    public SimpleDialog(Context context, String message, boolean cancelable) {
        builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Back or a tap outside fires this listener instead of the negative button's, so it
        // reports onCancel too. It is reached only when cancelable is true.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(SimpleDialogCallback callback) {
        this.callback = callback;
    }

    public void show() {
        builder.show();
    }
}
