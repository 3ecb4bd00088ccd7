/*
 * Lists the student's homework with a subject tab bar, a state filter popup, pull-to-refresh and
 * paged loading. Pages fetched through HomeworkApi arrive in doServiceResNext and accumulate in
 * homeworks. Each change of tab, state or data reruns loadHomeWorkBySubject, which rebuilds
 * curSubjectWorks from homeworks and recomputes the per-state counts. The adapter stays bound to
 * curSubjectWorks, so item positions index that filtered list. page is advanced before a load-more
 * request and stepped back in onError; refresh and homework-change events reset it to 1.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.ui.HomeworkDetailActivity;
import com.zenvoro.app.homework.widget.HomeworkStateChooseWindow;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.base.OnLoadMoreListener;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NormalHomeworkFragment extends MyBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HomeworkStateChooseWindow.OnStateChooseListener, BaseRecyclerAdapter.OnItemClickListener, OnLoadMoreListener {
    private PullRefreshView pullRefreshView;
    private HomeworkListAdapter adapter;
    private TextView tvStateChoose;
    private HomeworkStateChooseWindow homeworkStateChooseWindow;
    private TabLayout tabLayout;
    private TabLayout.Tab curTab;
    /**
     * Page most recently requested; a value of 1 makes the next response replace homeworks instead
     * of appending to it.
     */
    private int page = 1;
    /**
     * Every loaded homework across subjects and states, first seeded from StudentDataConfig and
     * then extended page by page.
     */
    private List<HomeworkModel> homeworks;
    /**
     * Filtered list the adapter shows; it is cleared and refilled in place so the reference handed
     * to the adapter stays the one being changed.
     */
    private List<HomeworkModel> curSubjectWorks = new ArrayList<>();
    /**
     * Selected state filter: -1 all, 0 pending, 1 finished, 2 expired, matching the branches in
     * loadHomeWorkBySubject.
     */
    private int curState = -1;
    private HomeworkApi homeworkHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_work, null);
    }

    /**
     * Adds an untagged all tab first and makes it current, then one tab per subject tagged with
     * its SubjectModel; a null tag later means no subject filter. With no subjects the bar is
     * hidden and no selection listener is attached, so curTab stays on the all tab.
     */
    private void initTabs() {
        MyConfigHelper myConfigHelper = new MyConfigHelper(getActivity());
        List<SubjectModel> subjects = myConfigHelper.getSubjects();
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("全部");
        tabLayout.addTab(tab);
        curTab = tab;
        if (StringUtil.isEmpty(subjects)) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (SubjectModel subject : subjects) {
                tab = tabLayout.newTab();
                tab.setText(subject.subjectLabel);
                tab.setTag(subject);
                tabLayout.addTab(tab);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Skips a reload when the tab is already the one shown, such as the all tab
                    // that was made current before any selection event.
                    if (tab.equals(curTab)) {
                        return;
                    }
                    curTab = tab;
                    SubjectModel subject = (SubjectModel) tab.getTag();
                    loadHomeWorkBySubject(subject);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Without a session user it returns before any other field is set or the bus registration
        // happens.
        if (userInfo == null) return;
        view.findViewById(R.id.rv_home_state).setOnClickListener(this);
        // The popup must exist before any call to loadHomeWorkBySubject, which writes its counts.
        homeworkStateChooseWindow = new HomeworkStateChooseWindow(getActivity());
        homeworkStateChooseWindow.setOnStateChooseListener(this);
        tvStateChoose = (TextView) view.findViewById(R.id.tv_home_state);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        initTabs();
        page = 1;
        pullRefreshView = (PullRefreshView) view.findViewById(R.id.pull_refresh_view);
        pullRefreshView.setRefreshListener(this);
        adapter = new HomeworkListAdapter(getActivity(), pullRefreshView.getRecyclerView());
        adapter.setOnItemClickListener(this);
        pullRefreshView.setAdapter(adapter);
        StudentDataConfig studentDataConfig = new StudentDataConfig();
        // May be null here; doServiceResNext and the recreation branch both replace a null with an
        // empty list before filtering.
        homeworks = studentDataConfig.getHomeWorks();
        homeworkHelper = new HomeworkApi();
        // On a fresh start the list is bound empty and a network load begins. On recreation only
        // the stored list is filtered again and rebound, and nothing is refetched.
        if (savedInstanceState == null) {
            if (NetworkUtil.isConnected(getContext())) {
                adapter.setHomeworks(curSubjectWorks);
                adapter.notifyDataSetChanged();
                pullRefreshView.setRefresh(true);
                homeworkHelper.loadHomeworkList(page, this);
            } else {
                // Offline fresh start: no request is sent and the view shows its no-network state.
                pullRefreshView.setHasNet(false);
            }
        } else {
            if (homeworks == null) {
                homeworks = new ArrayList<>();
            }
            // After recreation, initTabs has just made the all tab current and curState is back to
            // -1, so the stored list is shown unfiltered.
            loadHomeWorkBySubject((SubjectModel) curTab.getTag());
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        pullRefreshView.setHasNet(true);
        pullRefreshView.setRefresh(false);
        List<HomeworkModel> list = JSONArray.parseArray(apiResult.data, HomeworkModel.class);
        if (homeworks == null) {
            homeworks = new ArrayList<>();
        }
        if (page == 1) {
            homeworks.clear();
        }
        if (list != null) {
            homeworks.addAll(list);
        }
        pullRefreshView.setLoadingMore(false);
        loadHomeWorkBySubject((SubjectModel) curTab.getTag());
    }

    /**
     * Filters and counts in one pass. Each homework of the chosen subject, or of any subject when
     * subjectModel is null, falls into exactly one bucket: expired, finished or pending. It is
     * added to the shown list when curState is -1 or names that bucket. Example: a deadline 100 s
     * ago with isFinished 0 counts as expired and is shown only for state -1 or 2.
     */
    private void loadHomeWorkBySubject(SubjectModel subjectModel) {
        curSubjectWorks.clear();
        long curTime = System.currentTimeMillis();
        int allCount = 0;
        int unFinishedCount = 0;
        int expiredCount = 0;
        int finishedCount = 0;
        for (HomeworkModel homework : homeworks) {
            if (subjectModel != null && subjectModel.subject != homework.major) {
                continue;
            }
            allCount += 1;
            boolean isAdd = true;
            // expiredAt is in seconds; the 1000L makes the product a long, so it compares with
            // currentTimeMillis without int overflow. A finished item past its deadline falls to
            // the finished branch, not expired.
            if (homework.expiredAt * 1000L < curTime && homework.isFinished != 1) {
                expiredCount += 1;
                if (curState != 2 && curState != -1) {
                    isAdd = false;
                }
            } else if (homework.isFinished == 1) {
                finishedCount += 1;
                if (curState != 1 && curState != -1) {
                    isAdd = false;
                }
            } else {
                unFinishedCount += 1;
                if (curState != 0 && curState != -1) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                curSubjectWorks.add(homework);
            }
        }
        adapter.setHomeworks(curSubjectWorks);
        adapter.notifyDataSetChanged();
        pullRefreshView.setHasContent(!StringUtil.isEmpty(curSubjectWorks));
        // Labels must stay in the same order as the counts array: all, pending, finished, expired,
        // so a state's popup index is the state plus one.
        String[] homeworkStates = {"全部状态(%d)", "待处理(%d)", "已完成(%d)", "已过期(%d)"};
        homeworkStateChooseWindow.updateCounts(new int[]{allCount, unFinishedCount, finishedCount, expiredCount}, homeworkStates);
        String state = "";
        switch (curState) {
            case -1:
                state = "全部状态(%d)";
                break;
            case 0:
                state = "待处理(%d)";
                break;
            case 1:
                state = "已完成(%d)";
                break;
            case 2:
                state = "已过期(%d)";
                break;
        }
        // The header shows the current state's label with the filtered count, for example the
        // finished label with 3 when state 1 leaves three items.
        tvStateChoose.setText(String.format(state, curSubjectWorks.size()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rv_home_state:
                // Opens the popup anchored on the tapped view and passes curState to it; the
                // choice comes back through onStateChoose.
                homeworkStateChooseWindow.showPopup(view, curState);
                break;
        }
    }

    @Override
    public void onFragmentSelect() {
        super.onFragmentSelect();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // Stops both indicators; a failed load-more steps page back so the same page is retried.
        pullRefreshView.setRefresh(false);
        pullRefreshView.setLoadingMore(false);
        if (page > 1) {
            page -= 1;
        }
    }

    @Override
    public void onStateChoose(int state) {
        // Picking the state already in force does nothing; a new state refilters the held list
        // without any network request.
        if (curState != state) {
            curState = state;
            loadHomeWorkBySubject((SubjectModel) curTab.getTag());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeWorkChange(HomeworkModel homeworkModel) {
        // Any posted HomeworkModel triggers a full reload from page 1; the payload itself is not
        // used.
        pullRefreshView.setRefresh(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the response replaces the whole list rather than appending to it.
        page = 1;
        homeworkHelper.loadHomeworkList(page, this);
    }

    @Override
    public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
        Intent intent = new Intent(getActivity(), HomeworkDetailActivity.class);
        intent.putExtra("homework", curSubjectWorks.get(position));
        curSubjectWorks.get(position).readStatus = 1;
        adapter.notifyItemChanged(position);
        startActivity(intent);
        homeworkHelper.publishReadStatus(homeworks);

    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; if this load fails, onError steps it back, so the next
        // load-more asks for the same page again.
        page += 1;
        homeworkHelper.loadHomeworkList(page, this);
    }
}
