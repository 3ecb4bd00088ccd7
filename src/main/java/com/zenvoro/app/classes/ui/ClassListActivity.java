/*
 * Lists the user's classes, or shows a join prompt instead when there are none. The list held by
 * MyConfigHelper is shown at once, then reloaded from the server through AccountApi.loadMyClasses,
 * whose answer reaches doServiceResNext. needUpdateInfo ties the flow together: it starts true so
 * the first onResume reloads. A class-change event, or a notice that arrives while the window
 * lacks focus, sets it again, so the reload waits for the next resume. cls is shared by the
 * adapter binding and the click handler.
 */
package com.zenvoro.app.classes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.message.bean.NoticeMessage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassListActivity extends MyActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private ClassListAdapter adapter;

    private PullRefreshView refreshView;

    private AccountApi infoHelper;

    private LinearLayout ll_join_class;

    private List<ClassModel> cls;

    /**
     * When true, the next onResume reloads the class list from the server.
     */
    private boolean needUpdateInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.bt_join_class).setOnClickListener(this);
        ll_join_class = (LinearLayout) findViewById(R.id.ll_join_class);
        refreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);
        adapter = new ClassListAdapter(this, refreshView.getRecyclerView());
        MyConfigHelper cfgHelper = new MyConfigHelper(this);
        cls = cfgHelper.getClasses();
        // An empty or missing list hides the recycler and shows the join prompt; a non-empty list
        // does the reverse.
        if(StringUtil.isListEmpty(cls)) {
            ll_join_class.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        } else {
            ll_join_class.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
        adapter.setClassList(cls);
        adapter.notifyDataSetChanged();
        refreshView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        infoHelper = new AccountApi();
        needUpdateInfo = true;
        refreshView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No request is made when checkNet returns false.
                if(checkNet()) {
                    infoHelper.loadMyClasses(ClassListActivity.this);
                }
            }
        });
    }


    @Override
    public void onError(Throwable e) {
        // Stops the spinner after the base class has handled the error, so a failed reload does
        // not leave it turning.
        super.onError(e);
        refreshView.setRefresh(false);
    }


    @Override
    public void doServiceResNext(ApiResult result) {
        if(result.code.equals("https://api.school-app.example/v1/class/myclass")) {

            // Replaces cls, so later clicks index the new list.
            cls = JSONArray.parseArray(result.data, ClassModel.class);
            adapter.setClassList(cls);
            adapter.notifyDataSetChanged();
            refreshView.setRefresh(false);
            if(StringUtil.isListEmpty(cls)) {
                ll_join_class.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            } else {
                ll_join_class.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.bt_join_class:
                startActivity(new Intent(this, ClassJoinActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needUpdateInfo) {
            // The flag is cleared before the request, so later resumes do not reload again until
            // an event sets it.
            needUpdateInfo = false;

            refreshView.setRefresh(true);
            infoHelper.loadMyClasses(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassInfoChanged(ClassModel cls) {
        needUpdateInfo = true;
        LogUtil.logInfo("APP_TAG","onClassInfoChanged");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(NoticeMessage msg) {
         if(msg.msgType.equals("reply")) {

        }

        // With window focus the reload starts now; without it, the reload waits for the next
        // onResume.
        if(hasWindowFocus()) {
            refreshView.setRefresh(true);
            infoHelper.loadMyClasses(this);
        } else {
            needUpdateInfo = true;
        }
    }

    @Override
    public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
        // Positions outside cls are ignored.
        if(position >=0 && position < cls.size()) {
            Intent intent = new Intent(this, ClassDetailActivity.class);
            intent.putExtra("info", cls.get(position));
            startActivity(intent);
        }
    }
}
