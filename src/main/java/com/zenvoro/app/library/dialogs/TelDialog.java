/*
 * Shows the number as the message and offers three choices. Cancel closes the dialog, the positive
 * button opens the dialer through ApkInstaller.showNotice, and the neutral button opens the SMS
 * composer through ApkInstaller.showMessage.
 */
package com.zenvoro.app.library.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.ApkInstaller;

/**
 * Shows a phone number and offers to dial it or to text it.
 */
public class TelDialog {
    private Context context;

    public TelDialog(Context context) {
        this.context = context;
    }

    /**
     * The number is passed on unchanged; ApkInstaller puts it into a tel: or smsto: URI.
     */
    public void showTel(final String tel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(tel);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.dial_phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkInstaller.showNotice(context, tel);
            }
        });
        builder.setNeutralButton(R.string.send_sms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkInstaller.showMessage(context, tel);
            }
        });
        builder.show();
    }
}
