/*
 * Lets the user pick a knowledge point for a subject, either from ExcerciseKeyPointFragment or
 * through KaodianSearchActivity, and returns it under the keypoints extra. The fragment's select
 * callback returns its current point with RESULT_OK. A search result is passed straight back to
 * this screen's caller.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.KeyPointModel;

public class KeypointsActivity extends MyActivity {
    private ImageView backBtn;
    private ExcerciseKeyPointFragment keypointsFrament;
    private int subject;

    private void goSearch() {
        Intent searchIntent = new Intent(this, KaodianSearchActivity.class);
        searchIntent.putExtra("subject", subject);
        // Starts the search with request code 2, and its reply is handled in onActivityResult.
        startActivityForResult(searchIntent, 2);
    }

    private void initData() {
        // Leaving with back reports RESULT_CANCELED unless a pick overrides it.
        setResult(RESULT_CANCELED);
        KeyPointModel keyPointModel = (KeyPointModel) getIntent().getSerializableExtra("keypoint");
        // The subject defaults to 1 and is passed to the fragment as a string.
        subject = getIntent().getIntExtra("subject", 1);
        keypointsFrament.setMajor(subject + "");
        keypointsFrament.setCurSelect(keyPointModel);
    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        keypointsFrament = (ExcerciseKeyPointFragment) getSupportFragmentManager().findFragmentById(R.id.keypoints_frament);
        backBtn.setOnClickListener(this);
        keypointsFrament.setExerciseSelectNext(new OnSelectNextListener() {
            @Override
            public void onSelectNext(String major) {
                Intent intent = new Intent();
                intent.putExtra("keypoints", keypointsFrament.getCurKeyPoint());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request code, is passed to this screen's caller and the screen
        // closes, so a cancelled search closes it too.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.iv_search:
                goSearch();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypoint_layout);
        // The order matters: initData configures the fragment that initView looks up.
        initView();
        initData();
    }
}
