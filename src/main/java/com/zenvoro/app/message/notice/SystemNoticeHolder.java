/*
 * Adds a fixed identity tag to the base notice row, showing a constant label on an opaque ARGB
 * fill colour. The plain and simple holders extend it.
 */
package com.zenvoro.app.message.notice;

import android.view.View;

import com.zenvoro.app.R;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.message.bean.NoticeMessage;

public class SystemNoticeHolder extends NoticeHolder {

    private TextViewWithCorners identityView;

    public SystemNoticeHolder(View v) {
        super(v);
        identityView = $(R.id.tv_identity);
    }

    @Override
    public void bindNotice(NoticeMessage msg) {
        super.bindNotice(msg);
        identityView.setText("系统");
        identityView.setFillColor(0xFF9ACDFC);
    }
}
