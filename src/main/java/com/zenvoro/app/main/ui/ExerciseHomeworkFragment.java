/*
 * Lists exercise homework, filtered by a subject tab and by a status group picked from a popup.
 * Each server page is parsed into homeworks, replacing it on page 1 and appending on later pages.
 * loadHomeWorkBySubject then rebuilds curSubjectWorks for the chosen subject and state, sorts it
 * newest first, refreshes the adapter and pushes per-group counts to the popup and header.
 * Pull-down refresh and any posted HomeworkModel event reload page 1. Nothing is set up when the
 * session has no user info.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.ui.ExerciseHomeworkDetailActivity;
import com.zenvoro.app.homework.widget.HomeworkStateChooseWindow;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.base.OnLoadMoreListener;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseHomeworkFragment extends MyBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HomeworkStateChooseWindow.OnStateChooseListener, BaseRecyclerAdapter.OnItemClickListener, OnLoadMoreListener {
    /**
     * Every homework loaded so far across pages; null until the first response arrives.
     */
    private List<HomeworkModel> homeworks;
    /**
     * Filtered list handed to the adapter; the same instance is cleared and refilled rather than
     * replaced.
     */
    private List<HomeworkModel> curSubjectWorks = new ArrayList<>();
    /**
     * Selected tab. Its tag is a SubjectModel, or null for the first tab, which means no subject
     * filter.
     */
    private Tab curTab;
    private PullRefreshView pullRefreshView;
    private ExerciseHomeworkListAdapter adapter;
    private HomeworkApi homeworkHelper;
    private HomeworkModel selHomeworkModel;
    private TextView tvStateChoose;
    private HomeworkStateChooseWindow homeworkStateChooseWindow;
    private TabLayout tabLayout;
    /**
     * Status group: -1 all, 0 wait (status 1 to 3), 1 finish (4 to 6), 2 expire (7), 3 pause (8).
     */
    private int curState = -1;
    /**
     * Page for the next request; a page above 1 makes the response append.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise_home_work, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (UserSession.getInstance().getUserInfo() == null) {
            return;
        }
        homeworkStateChooseWindow = new HomeworkStateChooseWindow(getActivity());
        homeworkStateChooseWindow.setOnStateChooseListener(this);
        View rvHomeState = view.findViewById(R.id.rv_home_state);
        rvHomeState.setOnClickListener(this);
        tvStateChoose = (TextView) view.findViewById(R.id.tv_home_state);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        initTabs();
        page = 1;
        pullRefreshView = (PullRefreshView) view.findViewById(R.id.pull_refresh_view);
        adapter = new ExerciseHomeworkListAdapter(getActivity(), pullRefreshView.getRecyclerView(), this);
        adapter.setOnItemClickListener(this);
        pullRefreshView.setAdapter(adapter);
        pullRefreshView.setRefreshListener(this);
        pullRefreshView.setLoadMoreEnable(false);
        homeworkHelper = new HomeworkApi();
        page = 1;
        // On a fresh start, page 1 is requested if the network is up. With saved state, no request
        // is made and curSubjectWorks is shown as it stands.
        if (savedInstanceState == null) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                adapter.setHomeworks(curSubjectWorks);
                adapter.notifyDataSetChanged();
                pullRefreshView.setRefresh(true);
                homeworkHelper.listStudentExercisebooks(this, page, 0);
            } else {
                pullRefreshView.setHasNet(false);
            }
        } else {
            adapter.setHomeworks(curSubjectWorks);
            adapter.notifyDataSetChanged();
            pullRefreshView.setHasContent(!StringUtil.isEmpty(curSubjectWorks));
        }
        // Registered only after the views exist, since onHomeWorkChange uses pullRefreshView.
        EventBus.getDefault().register(this);
    }

    private void initTabs() {
        MyConfigHelper myConfigHelper = new MyConfigHelper(getActivity());
        List<SubjectModel> subs = myConfigHelper.getSubjects();
        // The first tab has no tag, so its subject is null and every subject matches.
        Tab tab = tabLayout.newTab();
        tab.setText("全部");
        tabLayout.addTab(tab);
        curTab = tab;
        if (!StringUtil.isEmpty(subs)) {
            for (SubjectModel subjectModel :
                    subs) {
                // This local shadows the field, which still points at the first tab.
                Tab curTab = tabLayout.newTab();
                curTab.setText(subjectModel.subjectLabel);
                curTab.setTag(subjectModel);
                tabLayout.addTab(curTab);
            }
            // The listener is added only when subjects exist; otherwise the tab bar is hidden and
            // the untagged tab stays current.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    // Here curTab is the fragment field, so selecting the already current tab does
                    // nothing.
                    if (tab.equals(curTab)) {
                        return;
                    }
                    ExerciseHomeworkFragment.this.curTab = tab;
                    SubjectModel subjectModel = (SubjectModel) tab.getTag();
                    loadHomeWorkBySubject(subjectModel);
                }

                @Override
                public void onTabUnselected(Tab tab) {

                }

                @Override
                public void onTabReselected(Tab tab) {

                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        pullRefreshView.setHasNet(true);
        pullRefreshView.setRefresh(false);
        // Response data is parsed as a JSON array of HomeworkModel; a null result adds nothing.
        List temp = JSONArray.parseArray(result.data, HomeworkModel.class);
        if (homeworks == null) {
            homeworks = new ArrayList<>();
        }
        // Page 1 replaces the whole list; later pages append to it.
        if (page == 1) {
            homeworks.clear();
        }
        if (temp != null) {
            homeworks.addAll(temp);
        }
        pullRefreshView.setLoadingMore(false);
        // Re-filters with the current tab and state so the screen matches the new data.
        loadHomeWorkBySubject((SubjectModel) curTab.getTag());
    }

    private void loadHomeWorkBySubject(SubjectModel subjectModel) {
        // Before the first response there is no data, so tab or state changes have no effect.
        if (homeworks == null) {
            return;
        }
        curSubjectWorks.clear();
        long cur = System.currentTimeMillis();
        int waitCount = 0;
        int finishCount = 0;
        int expireCount = 0;
        int pauseCount = 0;
        for (HomeworkModel model : homeworks) {
            // A null subject, from the first tab, skips the subject check.
            if (subjectModel != null && subjectModel.subject != model.major) {
                continue;
            }
            boolean inWait = false;
            boolean inFinish = false;
            boolean inExpired = false;
            boolean inPause = false;
            // Counts cover every group for the subject whatever curState is; a model is added here
            // only when its group matches curState.
            if (model.status == 1 ||
                    model.status == 2 ||
                    model.status == 3) {
                waitCount++;
                inWait = (curState == 0);
            } else if (model.status == 4
                    || model.status == 5
                    || model.status == 6) {
                finishCount++;
                inFinish = (curState == 1);
            } else if (model.status == 7) {
                expireCount++;
                inExpired = (curState == 2);
            } else if (model.status == 8) {
                pauseCount++;
                inPause = (curState == 3);
            }
            if (inWait || inFinish || inExpired || inPause) {
                curSubjectWorks.add(model);
            }
            // State -1 adds every model of the subject, including a status outside 1 to 8 that no
            // counter includes.
            if (curState == -1) {
                curSubjectWorks.add(model);
            }
        }
        Collections.sort(curSubjectWorks, new Comparator<HomeworkModel>() {
            @Override
            public int compare(HomeworkModel o1, HomeworkModel o2) {
                // Descending by createdAt.
                return Long.compare(o2.createdAt, o1.createdAt);
            }
        });
        adapter.setHomeworks(curSubjectWorks);
        adapter.notifyDataSetChanged();
        pullRefreshView.setHasContent(!StringUtil.isEmpty(curSubjectWorks));
        // allCount sums only statuses 1 to 8, so under state -1 it can be smaller than the list
        // size.
        int allCount = waitCount + finishCount + expireCount + pauseCount;
        String title = "";
        // An unknown curState leaves the format empty, so the header becomes an empty string.
        switch (curState) {
            case -1:
                title = "全部状态(%d)";
                break;
            case 0:
                title = "待处理(%d)";
                break;
            case 1:
                title = "已完成(%d)";
                break;
            case 2:
                title = "已过期(%d)";
                break;
            case 3:
                title = "已截止(%d)";
                break;
        }
        // Labels follow the order of the counts array: all first, then the four groups for
        // curState 0 to 3.
        String[] stateTextPlus = new String[]{"全部状态(%d)", "待处理(%d)", "已完成(%d)", "已过期(%d)", "已截止(%d)"};
        homeworkStateChooseWindow.updateCounts(new int[]{allCount, waitCount, finishCount, expireCount, pauseCount}, stateTextPlus);
        // Header shows the filtered size; for example, state 1 with 4 finished items gives the
        // finished label with 4.
        tvStateChoose.setText(String.format(title, curSubjectWorks.size()));
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // An error only stops the spinner; the list shown stays unchanged.
        pullRefreshView.setRefresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeWorkChange(HomeworkModel eventHomeworkModel) {
        pullRefreshView.setRefresh(true);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_home_state:
                // Opens the state popup and passes it the current state.
                homeworkStateChooseWindow.showPopup(v, curState);
                break;
        }
    }

    @Override
    public void onStateChoose(int stateId) {
        // Choosing the state already in use does nothing.
        if (curState != stateId) {
            curState = stateId;
            loadHomeWorkBySubject((SubjectModel) curTab.getTag());
        }
    }

    @Override
    public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder viewHolder) {
        // The position indexes the filtered list, not homeworks.
        selHomeworkModel = curSubjectWorks.get(position);
        // The item is marked read locally, then the full homeworks list is passed to
        // publishReadStatus.
        selHomeworkModel.readStatus = 1;
        adapter.notifyItemChanged(position);
        homeworkHelper.publishReadStatus(homeworks);
        Intent intent = new Intent(getActivity(), ExerciseHomeworkDetailActivity.class);
        // Passes the id as a string and the model itself as an extra.
        intent.putExtra("homeworkId", selHomeworkModel.id + "");
        intent.putExtra("selHomeworkModel", selHomeworkModel);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so doServiceResNext appends the result.
        page++;
        homeworkHelper.listStudentExercisebooks(this, page, 0);
    }

    @Override
    public void onRefresh() {
        page = 1;
        homeworkHelper.listStudentExercisebooks(this, page, 0);
    }

    @Override
    public void onFragmentSelect() {
        super.onFragmentSelect();
    }

    public void show() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
