/*
 * Base row for the notice list, holding the title, time tag, content, unread dot and time views
 * that subclasses extend. bindNotice must run before any click, because it stores the notice and
 * the current user id, fills the shared views and registers the row's click listener. A click
 * marks the notice read locally and through NoticeManager, posts a MsgReadEvent and cancels the
 * system notification keyed by msgId. It then opens either the action's URL or
 * NoticeDetailActivity. Subclasses call super.bindNotice first and then overwrite or hide these
 * views.
 */
package com.zenvoro.app.message.notice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.util.IntentRouter;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.common.logic.NotificationHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.message.ui.NoticeDetailActivity;

import org.greenrobot.eventbus.EventBus;

public class NoticeHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

    protected NoticeMessage notice;

    public TextView titleView;

    public TextViewWithCorners timeTagView;

    public TextView contentView;

    public View redIndicator;

    public TextView timeView;

    /**
     * Sent to NoticeDetailActivity as the isTeacherMsg extra, and bindNotice never changes it.
     */
    public boolean teacherMsg = false;

    protected String currentUserId;

    public NoticeHolder(View view) {
        super(view);
        titleView = $(R.id.tv_title);
        timeTagView = $(R.id.tvc_time);
        contentView = $(R.id.tv_content);
        redIndicator = $(R.id.red_indicator);
        timeView = $(R.id.tv_time);

        timeTagView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
    }

    public void bindNotice(NoticeMessage msg) {
        // A null message leaves the row, its stored notice and its click listener as they were.
        if (msg == null) {
            return;
        }

        // Read again on every bind, so the sender checks compare against the user who is signed in
        // at bind time.
        currentUserId = UserSession.getInstance().getUid();

        notice = msg;

        titleView.setText(notice.payload.title);

        // A notice counts as unread when read_status is 0 and the sender is not the current user.
        // This also picks the darker black_2 content colour over black_3.
        boolean showIndicator = notice.read_status == 0 && !currentUserId.equals(notice.sender.uid);
        if (redIndicator != null) {
            if (showIndicator) {
                redIndicator.setVisibility(View.VISIBLE);
            } else {
                redIndicator.setVisibility(View.GONE);
            }
        }

        // A null or empty showTime hides the date tag.
        if (TextUtils.isEmpty(msg.showTime)) {
            timeTagView.setVisibility(View.GONE);
        } else {
            timeTagView.setVisibility(View.VISIBLE);
            timeTagView.setText(msg.showTime);
        }

        if (contentView != null) {
            contentView.setText(msg.payload.content);
            contentView.setTextColor(showIndicator ? mContext.getResources().getColor(R.color.black_2)
                    : mContext.getResources().getColor(R.color.black_3));
        }

        if (redIndicator != null) {
            // This later assignment sets the dot's final state. The dot is hidden when read_status
            // is 1 or the current user sent the notice, so a status other than 0 or 1 still shows
            // it.
            redIndicator.setVisibility(notice.read_status == 1 || currentUserId.equals(notice.sender.uid) ? View.GONE : View.VISIBLE);
        }

        if (timeView != null) {
            // msg.time is in seconds, and multiplying by 1000L uses long arithmetic, so the
            // conversion to milliseconds cannot overflow an int.
            timeView.setText(DateUtil.formatChineseDate(msg.time * 1000L));
        }

        getParentView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        redIndicator.setVisibility(View.GONE);
        notice.read_status = 1;
        NoticeManager noticeManager = new NoticeManager();
        noticeManager.markNoticeRead(notice);

        MsgReadEvent readEvent = new MsgReadEvent();
        readEvent.msgId = notice.msgId;
        readEvent.msgType = notice.msgType;
        EventBus.getDefault().post(readEvent);

        NotificationHelper.getInstance(mContext).cancelNotification(notice.msgId);

        // With a target URL, any arguments are appended as they are as a query, so targetUrl U
        // with arguments A opens U?arguments=A. The cast needs the holder's context to be an
        // Activity. Without a URL, the detail screen receives the whole notice.
        if (notice.action != null && !StringUtil.isEmpty(notice.action.targetUrl)) {
            //直接打开H5链接
            StringBuilder builder = new StringBuilder();
            builder.append(notice.action.targetUrl);
            if (!StringUtil.isEmpty(notice.action.arguments)) {
                builder.append("?arguments=");
                builder.append(notice.action.arguments);
            }
            IntentRouter.openUrl((Activity) mContext, builder.toString());
        } else {
            Intent intent = new Intent(mContext, NoticeDetailActivity.class);
            intent.putExtra("notice", notice);
            intent.putExtra("isTeacherMsg", teacherMsg);
            mContext.startActivity(intent);
        }

    }
}
