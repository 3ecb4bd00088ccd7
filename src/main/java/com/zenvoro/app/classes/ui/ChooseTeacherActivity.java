/*
 * Lets the user pick another teacher of a class and return that teacher to the caller. onCreate
 * reads the classId extra, gets that class's members from StudentDataConfig.getClassMembers, and
 * keeps only teachers other than the logged-in user. The adapter shows that same teachers list, so
 * a clicked position indexes it directly. The pick comes back under "data" with RESULT_OK.
 */
package com.zenvoro.app.classes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class ChooseTeacherActivity extends MyActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private PullRefreshView refreshView;
    ClassMemberAdapter adapter;
    List<ClassMemberInfo> teachers = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_teacher);
        findViewById(R.id.back_btn).setOnClickListener(this);
        refreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);
        adapter = new ClassMemberAdapter(this, refreshView.getRecyclerView());
        refreshView.setAdapter(adapter);
        // Pull-to-refresh is turned off, and no server request is made here; the list comes only
        // from StudentDataConfig.
        refreshView.setRefreshEnabled(false);
        adapter.setOnItemClickListener(this);
        String classId = getIntent().getStringExtra("classId");
        StudentDataConfig config = new StudentDataConfig();
        List<ClassMemberInfo> members = config.getClassMembers(classId);
        dividerTeacheAndStu(members);
    }

    private void dividerTeacheAndStu(List<ClassMemberInfo> members) {
        // With null or empty members, teachers stays as it was and is still bound to the adapter,
        // so the first load shows an empty list.
        if(members != null && members.size() > 0) {
            teachers.clear();

            String uid = UserSession.getInstance().getUserInfo().uid;
            for(ClassMemberInfo info: members) {
                // Role "1" marks teachers. The comparison starts from the session uid, so the
                // current user is excluded even when a member's uid is null.
                if ("1".equals(info.role) && !uid.equals(info.uid)) {
                    teachers.add(info);
                }
            }
        }

        adapter.setMemberList(teachers);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
        Intent intent = new Intent();
        // The chosen member goes into the result Intent as a Serializable extra before this screen
        // closes.
        intent.putExtra("data", teachers.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
