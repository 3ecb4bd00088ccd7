package com.zenvoro.app.homework.ui;

import com.zenvoro.app.MyActivity;

/**
 * 作业申请页; HomeworkDetailActivity.goApplyActivity names it with the extra "homeworkId", and
 * nothing in the app starts it.
 */
public class HomeworkApplyActivity extends MyActivity {
}
