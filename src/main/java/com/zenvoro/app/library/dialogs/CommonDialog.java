/*
 * Builds its whole layout in code: a vertical stack holding the title, the message and a
 * right-aligned row of cancel and confirm buttons. All spacing comes from one 20dp unit. Callers
 * set the title, message and callback after construction and then show the dialog. Both buttons
 * share one click handler, which closes the dialog first and then tells the callback which button
 * was pressed.
 */
package com.zenvoro.app.library.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.R;

/**
 * A title, a message and cancel / confirm buttons; either button closes the dialog and then
 * reports to the callback.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;
    private CommonDialogCallback callback;

    public interface CommonDialogCallback {
        void onConfirm();

        void onCancel();
    }

    public CommonDialog(Context context) {
        super(context);
        // This must come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20dp in pixels; e.g. at density 2.0 pad is 40, so the sides and top get 40px, while the
        // bottom and the message's top and bottom get 20px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(context.getResources().getColor(R.color.black_2));
        layout.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setTextColor(context.getResources().getColor(R.color.black_3));
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText(R.string.sure);
        confirmButton.setOnClickListener(this);
        buttons.addView(confirmButton);
        layout.addView(buttons);
        setContentView(layout);
    }

    /**
     * iconRes is drawn left of the title; 0 shows none.
     */
    public void setTitle(String title, int iconRes) {
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCallback(CommonDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the callback runs with the dialog already closed; with no
        // callback set, a press still closes it.
        dismiss();
        if (callback == null) {
            return;
        }
        if (v == confirmButton) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }
}
