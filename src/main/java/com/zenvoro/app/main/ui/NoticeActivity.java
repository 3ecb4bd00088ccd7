/*
 * Builds one row per entry of TYPES from a template layout and keeps each row's count view. Every
 * count is refreshed from NoticeManager whenever the screen resumes or a NoticeMessage event
 * arrives. Tapping a row opens NoticeListActivity with that row's type key and title.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.message.ui.NoticeListActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Message centre: one row per notice type with its unread count from the stored notices; a row
 * opens that type's list.
 */
public class NoticeActivity extends MyActivity {
    /**
     * TYPES and TITLES are parallel arrays: index i gives a type key and its row title. The row
     * tag i links a tap back to both.
     */
    private static final String[] TYPES = {"scnotify", "tnotify", "homeworkNotice", "sys"};
    private static final int[] TITLES = {R.string.notice_school, R.string.notice_teacher,
            R.string.notice_homework, R.string.notice_system};
    /**
     * Every slot is filled in onCreate in TYPES order, and showUnreadCounts writes to all of them.
     */
    private final TextView[] countViews = new TextView[TYPES.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.notice_centre);
        LinearLayout typeList = (LinearLayout) findViewById(R.id.notice_types);
        for (int i = 0; i < TYPES.length; i++) {
            // The parent is passed so the row's layout parameters are resolved, but false keeps
            // the row detached until it is set up and added below.
            View row = LayoutInflater.from(this).inflate(R.layout.item_notice_type, typeList, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(TITLES[i]);
            countViews[i] = (TextView) row.findViewById(R.id.tv_count);
            row.setTag(i);
            row.setOnClickListener(this);
            typeList.addView(row);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes the counts reflect notices read in the list screen
        // after the user comes back.
        showUnreadCounts();
    }

    private void showUnreadCounts() {
        NoticeManager manager = new NoticeManager();
        for (int i = 0; i < TYPES.length; i++) {
            int count = manager.getUnreadCount(TYPES[i]);
            countViews[i].setText(String.valueOf(count));
            // A zero count hides the badge with GONE instead of showing 0.
            countViews[i].setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(NoticeMessage msg) {
        showUnreadCounts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getTag() instanceof Integer) {
            int i = (Integer) v.getTag();
            Intent intent = new Intent(this, NoticeListActivity.class);
            intent.putExtra("notice_type", TYPES[i]);
            intent.putExtra("list_title", getString(TITLES[i]));
            startActivity(intent);
        }
    }
}
