/*
 * System-notice row whose content line shows the formatted date taken from the hidden time view,
 * replacing the payload content.
 */
package com.zenvoro.app.message.notice;

import android.view.View;

import com.zenvoro.app.message.bean.NoticeMessage;

public class SimpleNoticeHolder extends SystemNoticeHolder {
    public SimpleNoticeHolder(View v) {
        super(v);
    }

    @Override
    public void bindNotice(NoticeMessage msg) {
        super.bindNotice(msg);
        timeView.setVisibility(View.GONE);
        contentView.setText(timeView.getText());
    }
}
