/*
 * Reads the homework id and type from its intent, shows the wait dialog and asks HomeworkApi for
 * the exercise-book list with the not-yet-submitted status, passing itself as the receiver. The
 * reply arrives in doServiceResNext, which parses it, shows the book, exam and page count, and
 * builds one row per listed classmate. Tapping a row opens ScanActivity for that classmate's
 * homework. The scan carries the homework type kept from the intent and starts at page one.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.model.HelpScanHomeworkModel;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;

/**
 * Classmates with the same exercise-book homework who have not handed it in yet; choosing one
 * scans their answer sheet for them.
 */
public class HelpScanHomeworkListActivity extends MyActivity {
    /** Homework not handed in yet. */
    private static final int STATUS_TO_SUBMIT = 1;

    private int homeworkType;
    private TextView tv_exercise_name;
    private TextView tv_hint;
    private LinearLayout ll_students;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_scan_homework_list);
        String homeworkId = getIntent().getStringExtra("homeworkId");
        // A missing type becomes -1 and is passed on to the scanner unchanged.
        homeworkType = getIntent().getIntExtra("homeworkType", -1);
        findViewById(R.id.back_btn).setOnClickListener(this);
        tv_exercise_name = (TextView) findViewById(R.id.tv_exercise_name);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        ll_students = (LinearLayout) findViewById(R.id.ll_students);

        showWaitingDialog();
        // The activity itself is the receiver, so the reply comes back through doServiceResNext
        // below.
        new HomeworkApi().listProxyExercisebooks(this, STATUS_TO_SUBMIT, homeworkId);
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        // The dialog is closed before parsing so it does not stay up when the reply parses to
        // null.
        dissWaitDialog();
        HelpScanHomeworkModel model = JSONObject.parseObject(result.data, HelpScanHomeworkModel.class);
        if (model == null) {
            return;
        }
        // Shows the book name, a space and the exam name, then the page count in full-width
        // brackets; a count of 2 is shown as a total of 2 pages.
        tv_exercise_name.setText(model.exerciseBookName + " " + model.examName + "（共" + model.pageNum + "页）");
        // Old rows are removed so a repeated reply does not add duplicates.
        ll_students.removeAllViews();
        // The loop variable is final so each row's listener keeps its own homework.
        for (final HomeworkModel homework : model.homeworkLists) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_help_scan_homework, ll_students, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(homework.nickName);
            ((TextView) row.findViewById(R.id.tv_code)).setText(homework.studentCode);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goScanActivity(homework);
                }
            });
            ll_students.addView(row);
        }
        // An empty list shows an inline text saying no classmates need help, instead of the help
        // hint.
        if (model.homeworkLists.isEmpty()) {
            tv_hint.setText("没有需要帮忙扫描的同学");
        } else {
            tv_hint.setText(R.string.exercise_help_scan_hint);
        }
    }

    private void goScanActivity(HomeworkModel homework) {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("isScanHomework", true);
        intent.putExtra("isHelpScanHomework", true);
        // The two flags tell the scanner it is scanning homework on someone else's behalf,
        // identified by the classmate's homework id.
        intent.putExtra("helpScanHomeworkId", homework.id);
        intent.putExtra("homeworkType", homeworkType);
        intent.putExtra("scanPageNumber", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }
}
