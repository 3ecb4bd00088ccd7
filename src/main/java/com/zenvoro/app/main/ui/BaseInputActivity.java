/*
 * Text entry screen configured by intent extras: hint, starting text, title and a character limit.
 * onCreate first inflates the views and adds a watcher that keeps a count/limit indicator current,
 * then applies the extras; setLimit relies on initView having bound the input and indicator.
 * Submit returns the trimmed text under "data_input" with RESULT_OK, and every other exit keeps
 * the RESULT_CANCELED set at the start. Back shows a confirmation dialog whenever the current text
 * or the starting text is non-empty. On first window focus the input height is sized from the
 * limit.
 */
package com.zenvoro.app.main.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;

public class BaseInputActivity extends MyActivity {
    private TextView tvIndicator;
    private EditText etInput;
    public static final String KEY_HINT = "key_hint";
    public static final String KEY_TEXT = "key_text";
    public static final String KEY_LIMIT = "key_limit";
    public static final String KEY_TITLE = "key_title";
    /**
     * Starting text from KEY_TEXT; onBackPressed compares the current text against it.
     */
    private String priContent;

    /**
     * Maximum character count: 20 unless KEY_LIMIT overrides it. It also decides single-line mode
     * and the first-focus height.
     */
    private int limit = 20;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initData() {
        // Set up front so that finishing by any route other than doSubmit reports a cancellation.
        setResult(Activity.RESULT_CANCELED);
        String hint = getIntent().getStringExtra(KEY_HINT);
        String text = getIntent().getStringExtra(KEY_TEXT);
        // A missing extra keeps the current value of 20.
        limit = getIntent().getIntExtra(KEY_LIMIT, limit);
        setLimit(limit);
        String title = getIntent().getStringExtra(KEY_TITLE);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(title);
        priContent = text;
        etInput.setText(text);
        // Puts the cursor after the preset text, or at 0 when the text is null or empty.
        int sel = 0;
        if (!TextUtils.isEmpty(text)) {
            sel = text.length();
        }
        etInput.setSelection(sel);
        etInput.setHint(hint);
    }

    public void setLimit(int limit) {
        this.limit = limit;
        // A limit of 20 or less gives a one-line field; a larger limit lets the text wrap.
        etInput.setSingleLine(limit <= 20);
        InputFilter inputFilter = new InputFilter.LengthFilter(limit);
        // Replaces every existing filter, so this length filter is the only one.
        etInput.setFilters(new InputFilter[]{inputFilter});
        // Shows the count at once; the watcher updates it on later edits.
        tvIndicator.setText(etInput.length() + "/" + limit);
    }

    private void initView() {
        setContentView(R.layout.activity_common_input);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        tvIndicator = (TextView) findViewById(R.id.edit_indicator);
        etInput = (EditText) findViewById(R.id.input_content);
        getResources().getColor(R.color.green_1);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the limit field on each change, so a later setLimit shows in the
                // indicator.
                SpannableStringBuilder ssb = new SpannableStringBuilder(s.length() + "/" + limit);
                tvIndicator.setText(ssb);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public TextView getIndicator() {
        return tvIndicator;
    }

    public EditText getInput() {
        return etInput;
    }

    public View getSubmitView() {
        return findViewById(R.id.submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                doSubmit();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first gain of focus, when the scroller has been measured and its
        // getHeight is meaningful.
        if (hasFocus && isInit) {
            isInit = false;
            // Adds 30dp for each whole 20 characters of limit: a limit of 19 gives 30dp, 20 gives
            // 60dp and 100 gives 180dp.
            int defHeight = (limit / 20 * 30 + 30);
            // Converts dp to pixels with the screen density.
            int fullHeight = (int) (defHeight * getResources().getDisplayMetrics().density);
            View input = findViewById(R.id.input_scroller);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) input.getLayoutParams();
            int height = fullHeight;
            // Caps the height at the scroller's current height so the field does not exceed its
            // container.
            if (fullHeight > input.getHeight()) {
                height = input.getHeight();
            }
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) etInput.getLayoutParams();
            params2.height = height;
            etInput.setLayoutParams(params2);
        }
    }

    private boolean isInit = true;

    public void doSubmit() {
        String content = etInput.getText().toString();
        // Only non-empty text is trimmed; empty text is returned as it is.
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
        }
        Intent data = new Intent();
        data.putExtra("data_input", content);
        setResult(Activity.RESULT_OK, data);
        // Hides the keyboard before the activity finishes.
        hideSoftInput(getCurrentFocus());
        finish();
    }

    public void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.setting_warning_quit_action);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        hideSoftInput(getCurrentFocus());
        String text = etInput.getText().toString();
        // If the starting text is non-empty, the dialog always shows. If it is null or empty, the
        // dialog shows only when something has been typed.
        if ((!TextUtils.isEmpty(text) && !text.equals(priContent))
                || !TextUtils.isEmpty(priContent)) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }
}
