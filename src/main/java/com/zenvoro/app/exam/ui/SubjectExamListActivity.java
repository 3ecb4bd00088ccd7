/*
 * Shows the exam timeline for a subject: a tab per configured subject above a pager that holds one
 * shared list fragment. onCreate reads the subject id from the "major" string extra and lets a
 * "subject" value in the launch URI's "arguments" JSON override it. It then builds the tabs, which
 * default curMajor to the first subject when none was given, and only after that calls
 * initFragment, which hands curMajor to the fragment. Picking a different tab points that same
 * fragment at the tab's subject and reloads it. Last, the cached class list is checked, and the
 * screen closes with a warning when that list is empty.
 */
package com.zenvoro.app.exam.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.library.base.BaseFragment;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级和班级考试时间轴 专业选择界面
 */
public class SubjectExamListActivity extends MyActivity {
    /**
     * Subject id taken from the "major" extra or the launch URI; 0 means none was given, and initTabs then falls back
     * to the first configured subject.
     */
    private int curMajor;
    /**
     * Raw string form of the "major" extra; curMajor holds its parsed value.
     */
    private String major;
    private TextView title;
    private ImageView backBtn;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private ClassModel info;
    /**
     * Tab most recently handled by the selection listener; it starts null, so the first real
     * selection always loads.
     */
    private TabLayout.Tab curTab;
    /**
     * Holds exactly one fragment after initFragment, and loadBySubject reads it at index 0.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * 由于年级内考试和班级内考试的相同的界面，所以只需要一个fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        fragments.clear();
        SubjectExamUnionListFragment fragment = null;
        if (savedInstanceState != null) {
            // After recreation the pager restores its old fragment instead of asking the adapter.
            fragment = (SubjectExamUnionListFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + mViewPager.getId() + ":0");
        }
        if (fragment == null) {
            fragment = new SubjectExamUnionListFragment();
        }
        // setMajor runs on both a restored fragment and a new one, so the shown fragment always
        // gets the current subject.
        fragment.setMajor(curMajor + "");
        fragments.add(fragment);

        // The adapter shares this list with the activity, so the fragment in it is the one
        // loadBySubject later updates.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initTabs() {
        List<SubjectModel> subjects = new MyConfigHelper(this).getSubjects();
        if (!StringUtil.isEmptyList(subjects)) {
            // pos stays 0 when curMajor matches no tab or matches the first one; the first added
            // tab is already selected, so only a later position needs an explicit select.
            int pos = 0;
            for (int i = 0; i < subjects.size(); i++) {
                SubjectModel subject = subjects.get(i);
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(subject.subjectLabel);
                // Example: with curMajor 3 and subject ids 1, 2, 3, pos becomes 2.
                if (curMajor != 0 && subject.subject == curMajor) {
                    pos = i;
                }
                tab.setTag(subject);
                tabLayout.addTab(tab);
            }
            // The listener is added after all tabs exist, so the automatic selection of the first
            // tab during addTab does not call loadBySubject.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Guards against reloading when the tab already shown is selected again.
                    if (tab.equals(curTab)) {
                        return;
                    }
                    curTab = tab;
                    SubjectModel sm = (SubjectModel) tab.getTag();
                    loadBySubject(sm);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


            // This default must be set before initFragment runs, or the fragment would get subject
            // 0.
            if (curMajor == 0) {
                curMajor = subjects.get(0).subject;
            }

            if (pos > 0) {
                final int position = pos;
                // The selection is posted so it runs after onCreate has finished, by which time
                // initFragment has filled the fragment list that onTabSelected, through
                // loadBySubject, needs.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.getTabAt(position).select();
                    }
                });

            }
        } else {
            // With no configured subjects the tabs are hidden, and curMajor keeps whatever the
            // extra or URI gave, possibly 0.
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        backBtn.setOnClickListener(this);
    }


    /**
     * 根据 专业加载考试数据
     */
    private void loadBySubject(SubjectModel sm) {
        // Needs initFragment to have run, since it reads the first fragment from the list.
        SubjectExamUnionListFragment fragment = (SubjectExamUnionListFragment) fragments.get(0);
        fragment.setMajor(sm.subject + "");
        fragment.loadData();
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        //读取班级数据
        if ("https://api.exam-app.example/v1/class/myclass".equals(result.code)) {
            // The response data is a JSON array of classes; initCurrentClass then either stores
            // the first class or closes the screen.
            List<ClassModel> list = JSONArray.parseArray(result.data, ClassModel.class);
            initCurrentClass(list);
            return;
        }
    }

    /**
     * Reads the "arguments" query parameter as JSON, e.g. arguments={"subject":2} sets curMajor to
     * 2. Unparseable JSON or a missing "subject" leaves curMajor unchanged.
     */
    public void initByUri(Uri uri) {
        if (uri == null) {
            return;
        }
        if (!StringUtil.isEmptyText(uri.getQuery())) {
            String args = uri.getQueryParameter("arguments");
            if (!StringUtil.isEmptyText(args)) {
                JSONObject jo;
                try {
                    jo = JSON.parseObject(args);
                } catch (RuntimeException e) {
                    return;
                }
                Integer subject = jo == null ? null : jo.getInteger("subject");
                if (subject != null) {
                    curMajor = subject;
                }
            }
        }
    }

    public void initCurrentClass(List<ClassModel> list) {
        // A null or empty class list shows the no-class warning and closes the screen; otherwise
        // the first class becomes the current one.
        if (StringUtil.isEmptyList(list)) {
            showMsg(getString(R.string.union_exam_no_class_warning));
            finish();
            return;
        }
        info = list.get(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_exam_list);
        initView();
        major = getIntent().getStringExtra("major");
        if (!StringUtil.isEmpty(major)) {
            // Integer.parseInt expects a decimal integer string, e.g. "2" gives 2.
            curMajor = Integer.parseInt(major);
        }
        Uri uri = getIntent().getData();
        // Runs after the extra is read, so a subject in the URI takes precedence over the "major"
        // extra.
        initByUri(uri);

        // Must come before initFragment, because initTabs can replace curMajor with the first
        // subject's id.
        initTabs();
        initFragment(savedInstanceState);
        final MyConfigHelper helper = new MyConfigHelper(this);
        List<ClassModel> list = helper.getClasses();
        initCurrentClass(list);
    }

    private class TabFragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public TabFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            if (fragments == null)
                return 0;
            return fragments.size();
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the activity's shared fragment instance; no new fragment is created per
            // position.
            return fragments.get(position);
        }


    }
}
