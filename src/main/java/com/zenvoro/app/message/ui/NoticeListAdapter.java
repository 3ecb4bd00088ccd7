/*
 * Feeds a RecyclerView through BaseRecyclerAdapter's hooks. getItemDataType maps each notice's
 * msgType string to a view type, getListItemView inflates the layout for that type, createHolder
 * builds the matching holder, and initItemView binds the notice to it. setData also precomputes
 * each notice's showTime, setting a day label only on the first notice of each day and null on the
 * rest.
 */
package com.zenvoro.app.message.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.notice.ClassJoinApplyHolder;
import com.zenvoro.app.message.notice.HomeworkNoticeHolder;
import com.zenvoro.app.message.notice.NoticeHolder;
import com.zenvoro.app.message.notice.SchoolNoticeHolder;
import com.zenvoro.app.message.notice.SimpleNoticeHolder;
import com.zenvoro.app.message.notice.SystemNoticeHolder;
import com.zenvoro.app.message.notice.TeacherNoticeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice rows, each drawn by the holder of its msgType; the first notice of each day carries the
 * day tag.
 */
public class NoticeListAdapter extends BaseRecyclerAdapter {
    /**
     * Every code that getItemDataType returns reaches both getListItemView and createHolder. For
     * codes they do not list, those methods fall back to the system layout and a
     * SimpleNoticeHolder.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_SCHOOL = 1;
    private static final int TYPE_TEACHER = 2;
    private static final int TYPE_HOMEWORK = 3;
    private static final int TYPE_APPLY = 4;
    private static final int TYPE_SYSTEM = 5;
    private static final int TYPE_REPLY = 6;

    /**
     * Never null: setData replaces a null argument with an empty list.
     */
    private List<NoticeMessage> notices = new ArrayList<>();

    public NoticeListAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Keeps the list itself (callers change it and set it again); it must be newest first.
     */
    public void setData(List<NoticeMessage> notices) {
        this.notices = notices == null ? new ArrayList<NoticeMessage>() : notices;
        String lastDay = null;
        for (NoticeMessage msg : this.notices) {
            // time is scaled by 1000 before formatting. The long literal makes the multiplication
            // run in long arithmetic, so it cannot overflow int.
            String day = DateUtil.formatRelativeDay(msg.time * 1000L);
            // Compares only with the previous notice's day, so the grouping depends on the list
            // order. For days A, A, B, A the labels come out as A, null, B, A.
            msg.showTime = day.equals(lastDay) ? null : day;
            lastDay = day;
        }
    }

    @Override
    public int getDataCount() {
        return notices.size();
    }

    @Override
    public int getItemDataType(int position) {
        // An unknown or null msgType falls through to TYPE_OTHER. equals is called on the literal,
        // so a null type does not throw.
        String type = notices.get(position).msgType;
        if ("scnotify".equals(type)) {
            return TYPE_SCHOOL;
        } else if ("tnotify".equals(type)) {
            return TYPE_TEACHER;
        } else if ("homeworkNotice".equals(type)) {
            return TYPE_HOMEWORK;
        } else if ("apply".equals(type)) {
            return TYPE_APPLY;
        } else if ("sys".equals(type)) {
            return TYPE_SYSTEM;
        } else if ("reply".equals(type)) {
            return TYPE_REPLY;
        }
        return TYPE_OTHER;
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        int layout;
        // TYPE_SYSTEM, TYPE_REPLY and TYPE_OTHER all share the system layout through the default
        // branch.
        switch (viewType) {
            case TYPE_SCHOOL:
                layout = R.layout.holder_notice_school;
                break;
            case TYPE_TEACHER:
                layout = R.layout.holder_notice_teacher;
                break;
            case TYPE_HOMEWORK:
                layout = R.layout.holder_notice_homework;
                break;
            case TYPE_APPLY:
                layout = R.layout.holder_notice_apply;
                break;
            default:
                layout = R.layout.holder_notice_system;
                break;
        }
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    protected BaseViewHolder createHolder(int viewType, View itemView) {
        switch (viewType) {
            case TYPE_SCHOOL:
                return new SchoolNoticeHolder(context, itemView);
            case TYPE_TEACHER:
                // This is the only type that sets teacherMsg on its holder before returning it.
                TeacherNoticeHolder holder = new TeacherNoticeHolder(itemView);
                holder.teacherMsg = true;
                return holder;
            case TYPE_HOMEWORK:
                return new HomeworkNoticeHolder(itemView);
            case TYPE_APPLY:
                return new ClassJoinApplyHolder(itemView);
            // System and reply notices share one holder. TYPE_OTHER gets a SimpleNoticeHolder,
            // although its layout is the system one.
            case TYPE_SYSTEM:
            case TYPE_REPLY:
                return new SystemNoticeHolder(itemView);
            default:
                return new SimpleNoticeHolder(itemView);
        }
    }

    /**
     * The cast requires every holder from createHolder to be a NoticeHolder; any other holder
     * would throw ClassCastException here.
     */
    @Override
    protected void initItemView(int viewType, BaseViewHolder holder, int position) {
        ((NoticeHolder) holder).bindNotice(notices.get(position));
    }
}
