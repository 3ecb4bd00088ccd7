/*
 * Notice row for messages from a teacher. After the base bind, it loads the sender's photo cropped
 * to a circle, writes a line made of the subject label, a teacher string and the nickname, and
 * colours a subject badge by the sender's major. It also hides the time view. ClassJoinApplyHolder
 * builds on this class and overwrites its title and content.
 */
package com.zenvoro.app.message.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.message.bean.NoticeMessage;

public class TeacherNoticeHolder extends NoticeHolder {

    private ImageView headerView;
    private TextViewWithCorners majorView;
    private TextView teacherView;

    public TeacherNoticeHolder(View v) {
        super(v);
        headerView = $(R.id.header);
        majorView = $(R.id.tv_major);
        teacherView = $(R.id.tv_teacher);
    }

    @Override
    public void bindNotice(NoticeMessage msg) {
        super.bindNotice(msg);
        // icon_head_portrait136 is the default image passed along with the sender's photo URL.
        ImageLoader.loadWithStrategy(mContext, msg.sender.photo, R.drawable.icon_head_portrait136
                , new CropCircleTransformation(mContext), headerView);
        titleView.setText(msg.payload.title);
        // For example, majorLabel M and nickname N give M, then the teacher string, a dash, then
        // N.
        teacherView.setText(msg.sender.majorLabel + mContext.getString(R.string.teacher) + "-" + msg.sender.nickname);
        contentView.setText(msg.payload.content);
        timeView.setVisibility(View.GONE);
        // The label and the card colour are set only when the layout has a tv_major view.
        if (majorView != null) {
            majorView.setText(msg.sender.majorLabel);
            majorView.setFillColor(HomeworkResourceUtil.getCardColor(msg.sender.major));
        }
    }
}
