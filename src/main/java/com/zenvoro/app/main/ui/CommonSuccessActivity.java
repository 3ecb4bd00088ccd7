/*
 * Result screen that shows a title and a message from the KEY_TITLE and KEY_CONTENT extras; the
 * complete button only finishes it. The result is set to RESULT_CANCELED at start and never
 * changed.
 */
package com.zenvoro.app.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;

public class CommonSuccessActivity extends MyActivity {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CONTENT = "key_content";
    private TextView title;
    private TextView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_success);
        // Views must be bound before initData writes text into them.
        initView();
        initData();
    }

    private void initData() {
        setResult(RESULT_CANCELED);
        String strTitle = getIntent().getStringExtra(KEY_TITLE);
        title.setText(strTitle);
        String contentText = getIntent().getStringExtra(KEY_CONTENT);
        content.setText(contentText);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        findViewById(R.id.complete_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_btn:
                goNext();
                break;
        }
    }

    private void goNext() {
        finish();
    }
}
