/*
 * Shows one class's details: its name, avatar, a styled invitation code, and its members split
 * into a teacher tab and a student tab. The ClassModel arrives as the "info" extra. initView must
 * run before initData, because initData writes to the views and adapter that initView creates.
 * Members are shown first from StudentDataConfig; when the device is online they are reloaded
 * through ClassApi, and that answer reaches doServiceResNext and goes through the same split.
 * teachers, students and curType are shared by the tab listener, the split and the click handler,
 * which each read the list of the current tab.
 */
package com.zenvoro.app.classes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.classes.api.ClassApi;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.view.ListDividerDecoration;
import com.zenvoro.app.library.view.MyTabLayoutV2;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassDetailActivity extends MyActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {

    private TextView title;
    private ImageView backBtn;
    private MyTabLayoutV2 tabLayout;
    private View joinView;
    private ClassApi mClassHelper;
    private ClassModel info;
    private ImageView ivPhoto;
    private TextViewWithCorners tvClassCode;
    private PullRefreshView refreshView;
    private ClassMemberAdapter adapter;
    private TextView tvCount;

    /**
     * Tab index 0 is teachers and index 1 is students, matching the order of the menu passed to
     * setTabs.
     */
    private final int TYPE_TEACHER = 0;
    private final int TYPE_STUDENT = 1;
    private int curType = TYPE_TEACHER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_detail);
        initView();
        initData();
    }

    List<ClassMemberInfo> teachers = new ArrayList<>();
    List<ClassMemberInfo> students = new ArrayList<>();

    /**
     * Rebuilds both lists from one member list and rebinds the adapter to the list of the current
     * tab.
     */
    private void dividerTeacheAndStu(List<ClassMemberInfo> members) {
        if(members != null && members.size() > 0) {
            teachers.clear();
            students.clear();
            for(ClassMemberInfo info: members) {
                // Role "1" goes to teachers and "3" to students; any other role is left out of
                // both lists.
                if ("1".equals(info.role)) {
                    teachers.add(info);
                    // After each teacher is added, every teacher collected so far is checked
                    // against the class's masterId, so the master is flagged wherever it appears.
                    // This needs info to be set, which initData does before its first call.
                    for(ClassMemberInfo t: teachers) {
                        if(t.uid.equals(this.info.masterId)) {
                            t.isMaster = true;
                        }
                    }
                } else if ("3".equals(info.role)) {
                    students.add(info);
                }
            }
            // The sort uses ClassMemberInfo.compareTo, so the master comes first and the rest
            // follow by ascending major. Students keep their incoming order.
            Collections.sort(teachers);


        }

        // This is also reached when members is null or empty; the previous lists then stay and are
        // shown again.
        List<ClassMemberInfo> curList = curType == TYPE_STUDENT ? students : teachers;

        adapter.setMemberList(curList);
        adapter.notifyDataSetChanged();

        int size = curList.size();
        // For example, five students on the student tab show 5 followed by the count unit.
        tvCount.setText(size + "人");

    }

    private void initData() {
        mClassHelper = new ClassApi();
        // This must be a ClassModel passed as a Serializable extra; a missing one fails at the
        // className read below.
        info = (ClassModel) getIntent().getSerializableExtra("info");
        String uid = UserSession.getInstance().getUserInfo().uid;

        title.setText(info.className);

        String prefix = getString(R.string.class_show_code) +" ";
        // The invitation id is zero-padded to six digits, so 4321 shows as 004321; longer ids are
        // printed in full.
        String code = String.format("%06d", info.invitationId);
        SpannableString  spanm= new SpannableString(prefix + code);
        // The label and its trailing space get TextStyle0 and the code digits get TextStyle1; the
        // two spans split at prefix.length().
        spanm.setSpan(new TextAppearanceSpan(ClassDetailActivity.this, R.style.TextStyle0), 0,
                prefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanm.setSpan(new TextAppearanceSpan(ClassDetailActivity.this, R.style.TextStyle1), prefix.length(),
               spanm.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvClassCode.setText(spanm, TextView.BufferType.SPANNABLE);
        // Without a photo URL, the image view keeps its layout default.
        if(!TextUtils.isEmpty(info.photo)) {
            ImageLoader.loadWithStrategy(this, info.photo,
                    R.drawable.icon_head_portrait136,
                    new CropCircleTransformation(this), ivPhoto);
        }
        StudentDataConfig config = new StudentDataConfig();
        List<ClassMemberInfo> members = config.getClassMembers(info.classId);
        dividerTeacheAndStu(members);

        // When offline, only the cached members are shown and no spinner starts.
        if (NetworkUtil.isNetworkConnected(this)) {
            refreshView.setRefresh(true);
            mClassHelper.getClassUsers(info.classId, this);
        }
    }

    private void initView() {

        ivPhoto = (ImageView)findViewById(R.id.iv_photo);
        tvClassCode = (TextViewWithCorners) findViewById(R.id.tv_class_code);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        tabLayout = (MyTabLayoutV2) findViewById(R.id.tab_layout);
        joinView = findViewById(R.id.tv_join_class);
        joinView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tvClassCode.setOnClickListener(this);

        refreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);
        // The member count is written into the refresh view's hint text view.
        tvCount = refreshView.getHintTextView();
        tvCount.setVisibility(View.VISIBLE);
        String [] menu = {getResources().getString(R.string.str_teacher), getResources().getString(R.string.str_students)};
        // The tabs are set before the listener below is attached, and the adapter is created after
        // it. The listener reads the adapter field only when a tab is selected later.
        tabLayout.setTabs(menu, curType);

        refreshView.addItemDecoration(new ListDividerDecoration(this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dp2px(this, 0.5f),
                ContextCompat.getColor(this, R.color.line_color)));
        tabLayout.setOnTabChangeListener(new MyTabLayoutV2.TabChangeListener() {
            @Override
            public void onTabSelected(int index, String title) {

                // curList ends up as the list just bound to the adapter, so the count shown
                // matches the tab.
                List<ClassMemberInfo> curList = teachers;
                if(index == 0) {
                    curType = TYPE_TEACHER;
                    adapter.setMemberList(teachers);
                    adapter.notifyDataSetChanged();
                    curList = teachers;
                } else {
                    curType = TYPE_STUDENT;
                    adapter.setMemberList(students);
                    adapter.notifyDataSetChanged();
                    curList = students;
                }

                int size = curList.size();
                tvCount.setText(size + "人");
            }

            @Override
            public void onTabUnselected(int index, String title) {

            }
        });
        adapter = new ClassMemberAdapter(this, refreshView.getRecyclerView());
        refreshView.setAdapter(adapter);
        refreshView.setRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tv_join_class:
                Intent intent = new Intent(this, ClassJoinActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_class_code:
                // The share screen receives the same ClassModel this screen was opened with.
                Intent share = new Intent(this, ClassShareActivity.class);
                share.putExtra("info", info);
                startActivity(share);
                break;
        }
    }

    @Override
    public void doServiceResNext(ApiResult result) {

        String code = result.code;
        // result.code carries the request's URL. This branch handles the member-list answer,
        // which, once parsed, is treated the same way as the cached list.
        if("https://api.school.example/v1/class/user/list".equals(code)) {
            refreshView.setRefresh(false);
            StudentDataConfig config = new StudentDataConfig();
            List<ClassMemberInfo> members = config.parseClassMembers(result.data);
            dividerTeacheAndStu(members);
        } else if("https://api.school.example/v1/class/user/exit".equals(code)) {
            dissWaitDialog();
            Intent intent = new Intent(this, CommonSuccessActivity.class);
            intent.putExtra("key_title", getResources().getString(R.string.class_exit_success));
            intent.putExtra("key_content", String.format(getResources().getString(R.string.class_exit_text_success), info.className));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        String errMsg = e.getMessage();
        // Errors whose message starts with "39:" reload the user's class list instead of showing
        // an error; a null message is handled as an ordinary error.
        if(errMsg != null && errMsg.startsWith("39:")) {
            dissWaitDialog();
            AccountApi helper = new AccountApi();
            helper.loadMyClasses(this);
        } else {
            super.onError(e);
            refreshView.setRefresh(false);
        }

    }

    @Override
    public void onRefresh() {
        // Re-requests the member list; the answer comes back through doServiceResNext.
        mClassHelper.getClassUsers(info.classId, this);
    }

    @Override
    public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
        int type = curType;
        // The position is checked against the list of the current tab, so a click beyond its end
        // does nothing.
        if(type == TYPE_TEACHER && position < teachers.size()) {
            ClassMemberInfo info = teachers.get(position);
            Intent intent = new Intent(this, TeacherDetailActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
        } else if(type == TYPE_STUDENT && position < students.size()){
            ClassMemberInfo info = students.get(position);
            Intent intent = new Intent(this, StudentDetailActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
        }
    }
}
