/*
 * Shows one scanned answer-sheet page full size in a zoomable PhotoView, choosing the title and
 * placeholder by page index. The delete button appears only when a ScanResultListModel was passed
 * and the status is normal or rejected. Deleting edits the passed model's scanResultModelMap, then
 * returns it with RESULT_CODE_DELETED and finishes. The back button returns without a result.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.homework.model.ScanResultListModel;
import com.zenvoro.app.library.util.ImageLoader;

/**
 * One page of the answer sheet in full. While the homework can still be sent (first time or after
 * a rejection) the page can be deleted: the scans without it go back to the caller with result 1.
 */
public class HomeworkAnswerCardActivity extends MyActivity {
    public static final int RESULT_CODE_DELETED = 1;

    private ScanResultListModel scanResultListModel;
    private int picIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_answer_card);
        Intent intent = getIntent();
        scanResultListModel = (ScanResultListModel) intent.getSerializableExtra("scanResultListModel");
        // 0 is the front (objective) page, 1 the back (subjective) page.
        picIndex = intent.getIntExtra("picIndex", 0);
        // A missing status counts as a normal first submission, so deleting is allowed.
        int status = intent.getIntExtra("status", SubmitHomeworkActivity.STATE_NORMAL_SUBMIT);

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(picIndex == 0 ? R.string.answer_card_front : R.string.answer_card_back);
        View delete = findViewById(R.id.tv_delete);
        delete.setOnClickListener(this);
        // Without a model the delete button stays hidden, so onClick never reaches the model when
        // it is null.
        boolean editable = scanResultListModel != null && (status == SubmitHomeworkActivity.STATE_NORMAL_SUBMIT
                || status == SubmitHomeworkActivity.STATE_REJECT);
        delete.setVisibility(editable ? View.VISIBLE : View.GONE);

        ImageLoader.loadTimeForGifFullSize(intent.getStringExtra("photo"),
                picIndex == 0 ? R.drawable.img_front_scantron : R.drawable.img_verso_scantron,
                (PhotoView) findViewById(R.id.pv_photo));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.tv_delete) {
            // The back page is read against the front page, so deleting the front takes both.
            if (picIndex == 0) {
                // Deleting the front empties the whole map.
                scanResultListModel.scanResultModelMap.clear();
            } else {
                // Key 2 is removed for the back page; the front's entry stays.
                scanResultListModel.scanResultModelMap.remove(2);
            }
            Intent data = new Intent();
            data.putExtra("scanResultListModel", scanResultListModel);
            // The caller reads the edited model from the returned intent under the same key it
            // passed in.
            setResult(RESULT_CODE_DELETED, data);
            finish();
        }
    }
}
