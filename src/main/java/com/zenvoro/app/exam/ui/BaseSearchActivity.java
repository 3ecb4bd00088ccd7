/*
 * Base screen for searching a list. Subclasses supply the adapter, the search action and the data
 * loading, while this class wires up the search box, the list and the back button. A search runs
 * on every text change and on the keyboard's search action; both pass the current text to
 * doSearch.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.view.ListDividerDecoration;
import com.zenvoro.app.library.view.PullRefreshView;

public abstract class BaseSearchActivity extends MyActivity implements TextWatcher,BaseRecyclerAdapter.OnItemClickListener {
    protected PullRefreshView refreshView;
    private EditText editText;
    private BaseRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        // initView calls loadInitData before initData runs, so a subclass's loadInitData cannot
        // rely on anything its initData sets up.
        initView();
        initData();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.edit_search);
        findViewById(R.id.back_btn).setOnClickListener(this);
        refreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);
        // Divider lines are 0.5dp thick, converted to pixels for the screen density, and use the
        // line_color color.
        ListDividerDecoration ldd = new ListDividerDecoration(this,
                1, DensityUtil.dip2px(this,0.5f),
                ContextCompat.getColor(this,R.color.line_color ));
        refreshView.addItemDecoration(ldd);
        refreshView.setNoContentHint(R.string.score_warning_no_find);
        // Pull-to-refresh is turned off, so the list changes only through searches and the
        // subclass's loading.
        refreshView.setRefreshEnabled(false);

        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The subclass must return a non-null adapter, because its item click listener is set at
        // once and item clicks go to this activity.
        adapter =  initAdapter(refreshView.getRecyclerView());
        adapter.setOnItemClickListener(this);
        refreshView.setAdapter(adapter);
        loadInitData();
    }

    public EditText getEditText() {
        return editText;
    }
    public abstract BaseRecyclerAdapter initAdapter(RecyclerView recyclerView);
    public abstract void doSearch(String name);
    public void setSearchHint(String hint){
        editText.setHint(hint);
    }

    protected abstract void initData();

    protected abstract void loadInitData() ;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
         // Every keystroke, paste or clear triggers doSearch with the whole current text,
         // including an empty string after the box is cleared.
         doSearch(s.toString());
    }

}
