/*
 * Lets the user pick an exercise chapter for a subject and returns it to the caller. It fetches
 * the chapter catalog and hands it to the embedded chapter fragment, together with the chapter
 * chosen earlier. When the fragment reports a selection, the activity returns the chosen chapter
 * and its parent chapter with RESULT_OK.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.ChapterBean;
import com.zenvoro.app.library.http.ApiResult;

import java.util.List;

/**
 * 选择答题章节
 */
public class ChaptersActivity extends MyActivity {
    private ExcerciseChapterFragment chapterFragment;
    private ImageView backBtn;
    private int subject;
    private ChapterBean curChapter;//用户之前选择的章节




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_layout);
        initView();
        initData();
    }

    private void initData() {
        // Set first, so leaving through the back button or any other path without a selection
        // reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        curChapter = (ChapterBean) intent.getSerializableExtra("chapter");
        // The subject defaults to 1 when the caller passes none, and it is sent to the catalog
        // request as a string.
        subject = intent.getIntExtra("subject",1);
        chapterFragment.setCurChapter(curChapter);
        showWaitDialog("");
        KnowledgeApi exerciseHelper = new KnowledgeApi();
        exerciseHelper.getCatalogList(subject+"",this);
    }

    public void initView() {
        chapterFragment = (ExcerciseChapterFragment) getSupportFragmentManager().findFragmentById(R.id.chapter_frament);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        chapterFragment.setExerciseSelectNext(new OnSelectNextListener() {
            @Override
            public void onSelectNext(String selectedName) {
                // Both chapters are read back from the fragment when the selection happens, so the
                // result matches what the user tapped.
                curChapter = chapterFragment.getCurChapter();
                ChapterBean pChapter = chapterFragment.getSelectPChapter();
                Intent intent = new Intent();
                intent.putExtra("chapter",curChapter);
                intent.putExtra("pChapter",pChapter);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        dissWaitDialog();
        // Only the catalog reply, matched by its code, fills the fragment; the wait dialog is
        // closed for any reply.
        if ("https://api.exam-platform.example/v1/catalog/list".equals(apiResult.code)){
            List<ChapterBean> list = JSONArray.parseArray(apiResult.data,ChapterBean.class);
            chapterFragment.setchapters(list);
        }
    }
}
