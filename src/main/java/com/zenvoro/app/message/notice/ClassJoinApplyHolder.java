/*
 * Shows a request to join a class as a teacher-notice row. The notice's action arguments are
 * parsed as JSON into a ClassModel, whose class name fills the title or content and whose
 * apply_result picks the status badge. A click marks the notice read and opens the application
 * detail screen for a result, so this row must sit inside NoticeListActivity.
 */
package com.zenvoro.app.message.notice;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.R;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.message.ui.NoticeApplyDetailActivity;
import com.zenvoro.app.message.ui.NoticeListActivity;

import org.greenrobot.eventbus.EventBus;

public class ClassJoinApplyHolder extends TeacherNoticeHolder {

    private ClassModel classModel;
    private TextViewWithCorners statusView;

    public ClassJoinApplyHolder(View view) {
        super(view);
        statusView = $(R.id.apply_status);
    }

    @Override
    public void bindNotice(NoticeMessage noticeMessage) {
        super.bindNotice(noticeMessage);
        // Parsed after super.bindNotice, so the title and content written below replace the ones
        // the teacher base class set.
        classModel = JSON.parseObject(noticeMessage.action.arguments, ClassModel.class);

        // The text depends on the sender's userType. For 3, the title holds the nickname and the
        // class name, and the content holds a string resource followed by the sender's number.
        // Otherwise the title is just the nickname and the class name goes into the content.
        if (noticeMessage.sender.userType == 3) {
            titleView.setText(noticeMessage.sender.nickname + "申请加入 " + classModel.className);
            contentView.setText(mContext.getResources().getString(R.string.notice_apply_stu_id) + noticeMessage.sender.userNumber);

        } else {
            titleView.setText(noticeMessage.sender.nickname);
            contentView.setText("申请加入班级：" + classModel.className);
        }
        // An apply_result of 1 shows the pass text on a red badge and 0 shows the refusal text on
        // the line colour. Any other value hides the badge with INVISIBLE, which keeps its layout
        // space.
        if (1 == classModel.apply_result) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setFillColor(Color.RED);
            statusView.setText(R.string.msg_apply_status_pass);
        } else if (0 == classModel.apply_result) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setFillColor(ContextCompat.getColor(mContext, R.color.line_color));
            statusView.setText(R.string.msg_appy_status_refuse);
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the base click: marks the notice read and opens the application for a decision; no
     * system notification is cancelled here.
     */
    @Override
    public void onClick(View v) {
        redIndicator.setVisibility(View.GONE);
        if(notice!=null){
            notice.read_status=1;
            new NoticeManager().markNoticeRead(notice);
            Intent intent = new Intent(mContext, NoticeApplyDetailActivity.class);
            // The cast requires the holder's context to be a NoticeListActivity, and the result
            // comes back to that activity under request code 12.
            intent.putExtra("notice", notice);
            ((NoticeListActivity) mContext).startActivityForResult(intent, 12);

            // Unlike the base click, the read event is posted only for notices sent by someone
            // else, and it sets read_status explicitly.
            if(!currentUserId.equals(notice.sender.uid)) {
                MsgReadEvent readEvent = new MsgReadEvent();
                readEvent.msgId = notice.msgId;
                readEvent.msgType = notice.msgType;
                readEvent.read_status = 1;
                EventBus.getDefault().post(readEvent);
            }
        }
    }
}
