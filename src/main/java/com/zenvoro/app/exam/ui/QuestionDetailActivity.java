/*
 * Pages through an exam's questions in a ViewPager, starting at the question whose itemId came in
 * the intent. Questions come from ExamConfigHelper for the intent's examId, and a JSON list from
 * the data extra is parsed alongside them. mergeModels sorts the questions by itemIndex and finds
 * the start page. The same steps run again when an item-list reply reaches doServiceResNext. The
 * previous and next buttons wrap around at both ends.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.ExamConfigHelper;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.exam.widget.QuestionAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class QuestionDetailActivity extends MyActivity {

  private ImageView backBtn;
  private TextView title;
  private QuestionAdapter adapter;
  private ViewPager viewpager;
  private ExamApi helper;
  private List<QuestionModel> models;
  private List<String> resultLoads;
  private List<QuestionModel> hasLoadModel;
  /**
   * The question to open first; mergeModels compares it with each model's itemId to set curItem.
   */
  private String initQuestionId;
  /**
   * The start page; it stays 0 when the id is absent or matches no question.
   */
  private int curItem;
  private String examId;
  private String classId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_detail);
    initView();
    initData();
  }

  public void initData() {
    resultLoads = new ArrayList<>();
    classId = getIntent().getStringExtra("classId");
    examId = getIntent().getStringExtra("examId");
    ExamConfigHelper examConfigHelper = new ExamConfigHelper();
    models = examConfigHelper.getExamQuestions(examId);
    initQuestionId = getIntent().getStringExtra("itemId");
    String modelStr = getIntent().getStringExtra("data");
    hasLoadModel = JSONArray.parseArray(modelStr, QuestionModel.class);
    // The ids are given to the adapter before its data is set.
    adapter.setClassAndExamIds(classId, examId);
    // Sorting must come before setDatas, so that pages follow itemIndex order and curItem points
    // at the right page.
    mergeModels();
    adapter.setDatas(models);
    adapter.notifyDataSetChanged();
    viewpager.setCurrentItem(curItem);
    helper = new ExamApi();
  }

  private void mergeModels() {
    // When StringUtil.isEmpty reports either list as empty, sorting is skipped, which leaves
    // curItem unchanged and the stored order as it is.
    if (StringUtil.isEmpty(hasLoadModel) || StringUtil.isEmpty(models)) return;
    Collections.sort(models, new Comparator<QuestionModel>() {
      @Override
      public int compare(QuestionModel o1, QuestionModel o2) {
        // Sorts by ascending itemIndex; for example, 2 comes before 5 because 2 - 5 is negative.
        return o1.itemIndex - o2.itemIndex;
      }
    });
    for (int i = 0; i < models.size(); i++) {
      QuestionModel model = models.get(i);
      // If the id appears more than once, the last match wins.
      if (!StringUtil.isEmpty(initQuestionId) && initQuestionId.equals(model.itemId)) {
        curItem = i;
      }
      int indx = hasLoadModel.indexOf(model);
      if (indx < 0) {
        continue;
      }
    }
  }

  public void goSeeNext(int index) {
    // An empty adapter returns early, which also avoids a modulo by zero below.
    if (adapter.getCount() == 0) {
      return;
    }
    // Adding the count before the modulo keeps the result non-negative. With 5 pages, going back
    // from page 0 gives (0 - 1 + 5) % 5 = 4, and going forward from page 4 gives 10 % 5 = 0.
    int newP = (viewpager.getCurrentItem() + index + adapter.getCount()) % adapter.getCount();
    viewpager.setCurrentItem(newP, true);
  }

  public void initView() {
    backBtn = (ImageView) findViewById(R.id.back_btn);
    title = (TextView) findViewById(R.id.title);
    viewpager = (ViewPager) findViewById(R.id.viewpager);
    backBtn.setOnClickListener(this);
    findViewById(R.id.btn_before).setOnClickListener(this);
    findViewById(R.id.btn_next).setOnClickListener(this);
    adapter = new QuestionAdapter(this);
    viewpager.setAdapter(adapter);
    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        getQuestionStatus(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void getQuestionStatus(int position) {
  }

  @Override
  public void doServiceResNext(ApiResult result) {
    if ("https://api.exam-platform.example/v1/paper/item-list".equals(result.code)) {
      // Closes the wait dialog, then repeats the merge and display steps from initData with the
      // fetched list.
      dissWaitDialog();
      models = JSONArray.parseArray(result.data, QuestionModel.class);
      mergeModels();
      adapter.setDatas(models);
      adapter.notifyDataSetChanged();
      viewpager.setCurrentItem(curItem);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_btn:
        onBackPressed();
        break;
      case R.id.btn_before:
        goSeeNext(-1);
        break;
      case R.id.btn_next:
        goSeeNext(1);
      default:
    }
  }
}
