/*
 * Lists class members in a RecyclerView with two row kinds, teachers and students. getItemDataType
 * turns each member's role into a type id, getListItemView inflates the matching layout,
 * createHolder wraps that view in the matching holder, and initItemView binds the member at that
 * position. The list set through setMemberList is shared by all these steps and is read by
 * position.
 */
package com.zenvoro.app.classes.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.classes.adapter.MemberDetailHolder;
import com.zenvoro.app.classes.adapter.MemberHolder;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.LogUtil;

import java.util.List;

public class ClassMemberAdapter extends BaseRecyclerAdapter {
    private List<ClassMemberInfo> memberList;
    /**
     * These type ids are used as case labels in createHolder, so they must stay final with
     * constant values.
     */
    private final int teacherType = 1;
    protected final int studentType = 2;

    public ClassMemberAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public void setMemberList(List<ClassMemberInfo> memberList) {
        this.memberList = memberList;
    }

    @Override
    protected BaseViewHolder createHolder(int style, View v) {
        switch (style) {
            case teacherType:
                LogUtil.logInfo("class_type", "teacher holder");
                return new MemberDetailHolder(v);
            case studentType:
                LogUtil.logInfo("class_type", "student holder");
                return new MemberHolder(v);
            default:
                LogUtil.logInfo("class_type", "err holder");
                // Fallback for any other type id; initItemView binds nothing into this holder.
                return new BaseViewHolder(v);
        }

    }

    @Override
    public int getDataCount() {
        if (memberList != null) {
            return memberList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemDataType(int position) {
        //角色为1时是老师，其余按学生显示
        if (position < memberList.size() && position >= 0) {
            // Role "1" gives a teacher row; any other role, and any position outside the list,
            // falls through to a student row.
            if (memberList.get(position).role.equals("1")) {
                return teacherType;
            } else if (memberList.get(position).role.equals("3")) {
            }
        }
        return studentType;
    }

    @Override
    protected View getListItemView(ViewGroup parent, int typeId) {
        if (typeId == teacherType) {
            LogUtil.logInfo("class_type", "teacher type");
            return LayoutInflater.from(context).inflate(R.layout.holder_member_teacher, null);
        } else if (typeId == studentType) {
            LogUtil.logInfo("class_type", "student type");
            return LayoutInflater.from(context).inflate(R.layout.holder_member_student, null);
        }
        LogUtil.logInfo("class_type", "err_view type");
        // An unknown type still gets an empty view so that a holder can be built for it.
        return new TextView(context);
    }

    @Override
    protected void initItemView(int typeId, BaseViewHolder holder, int position) {
        // Teacher holders also receive the position, while student holders get only the member.
        if (holder instanceof MemberDetailHolder) {
            ((MemberDetailHolder) holder).bind(memberList.get(position), position);
        } else if (holder instanceof MemberHolder) {
            ((MemberHolder) holder).bind(memberList.get(position));
        }

    }

}
