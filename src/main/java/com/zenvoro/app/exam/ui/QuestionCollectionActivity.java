/*
 * Shows the user's favorited questions in a pull-refresh list, filtered by a search bean that
 * holds a major, a chapter and a key point. The search bean is restored from StudentDataConfig on
 * start. It is then changed by the adapter's search callback or by chapter and key-point results,
 * and written back in onDestroy. Each filter change calls FavoriteApi.getFavoriteList with this
 * activity as the callback, and doServiceResNext replaces the list when the list reply arrives.
 * Pinning and unfavoriting change the local list first and then send their request, while tapping
 * an item opens QuestionWebActivity with a built URL.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.exam.api.FavoriteApi;
import com.zenvoro.app.exam.model.ChapterBean;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.exam.model.QuestionKeypointSearchBean;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.exam.widget.QuestionCollectionAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.List;
import java.util.Random;

@Deprecated
public class QuestionCollectionActivity extends MyActivity {

  /**
   * Request codes that onActivityResult switches on to tell a chapter result from a key-point
   * result.
   */
  public static final int REQ_CHAPTER = 1;
  public static final int REQ_KAODIAN = 2;
  /**
   * Values of the type argument to researchCollections; each one decides which filters go into the
   * list request.
   */
  public static final int ITEM_MAJOR_CHANGE = 0;
  public static final int ITEM_CHAPTER_CHANGE = 1;
  public static final int ITEM_KEYPOINT_CHANGE = 2;
  private ImageView backBtn;
  protected QuestionCollectionAdapter adapter;
  private ChapterBean chapterBean;
  /**
   * Stays null until the first list reply is parsed in doServiceResNext; onItemChange reads and
   * edits it by adapter position.
   */
  protected List<QuestionModel> questoinModel;
  protected FavoriteApi paperHelper;
  /**
   * Holds the item taken by the latest onItemChange, so the follow-up request can still use its
   * itemId after it leaves the list.
   */
  private QuestionModel curMode;
  private PullRefreshView pullRefreshView;
  /**
   * Current filters, restored in initData and saved through StudentDataConfig in onDestroy.
   */
  protected QuestionKeypointSearchBean searchBean;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_collection);
    // initView must run first because initData uses the adapter that initView creates.
    initView();
    initData();
  }

  private void initData() {
    paperHelper = new FavoriteApi();
    String[] subjects = getResources().getStringArray(R.array.subjects);
    StudentDataConfig config = new StudentDataConfig();
    searchBean = config.getCollectionSearch();
    // With nothing saved, the filter starts at major 1, labelled with the first entry of
    // R.array.subjects, and chapter and key point keep their defaults.
    if (searchBean == null) {
      searchBean = new QuestionKeypointSearchBean();
      searchBean.major = 1;
      searchBean.majorLabel = subjects[0];
    }
    adapter.setSearchBean(searchBean);
    adapter.notifyDataSetChanged();
    // The initial load uses the major together with any restored chapter or key point.
    getCollectionData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    StudentDataConfig config = new StudentDataConfig();
    // Saves the filters, including any chapter or key point picked, so the next launch starts from
    // them.
    config.setCollectionSearch(searchBean);
  }

  /**
   * Sends all three filters; the reply comes back through doServiceResNext.
   */
  protected void getCollectionData() {
    paperHelper.getFavoriteList(searchBean.major, searchBean.chapterId, searchBean.keyPointId, this);
  }

  @Override
  public void doServiceResNext(ApiResult result) {
    // Replies are told apart by result.code. Only the list reply changes the screen; stick and
    // update replies are accepted with no further step.
    if ("https://api.exam-platform.example/v1/favorite/list".equals(result.code)) {
      // Parses result.data as a JSON array of QuestionModel and gives the new list to the adapter.
      questoinModel = JSONArray.parseArray(result.data, QuestionModel.class);
      adapter.setData(questoinModel);
      adapter.notifyDataSetChanged();
    } else if ("https://api.exam-platform.example/v1/favorite/stick".equals(result.code)){

    } else if ("https://api.exam-platform.example/v1/favorite/update".equals(result.code)){

    }
  }

  public void initView() {
    backBtn = (ImageView) findViewById(R.id.back_btn);
    pullRefreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);
    backBtn.setOnClickListener(this);
    // The adapter draws into the pull view's RecyclerView. Refresh is switched off, so the list
    // changes only through filter changes and item actions.
    adapter = new QuestionCollectionAdapter(this, pullRefreshView.getRecyclerView());
    pullRefreshView.setAdapter(adapter);
    pullRefreshView.setRefreshEnabled(false);
    adapter.setOnItemChangeListener(new QuestionCollectionAdapter.OnItemChangeListener() {
      @Override
      public void onItemChange(int actionId, int position) {
        // Reads the item before any removal, so the model stays available for the request that
        // follows.
        curMode = questoinModel.get(position);
        switch (actionId) {
          // 置顶
          case 2:
            questoinModel.remove(position);
            questoinModel.add(0, curMode);
            adapter.notifyDataSetChanged();
            hangUpItem(curMode);
            break;
          // 取消收藏
          case 1:
            // Action 1 unfavorites the item: it is dropped locally before updateFavorite goes out
            // with state 0, so the list does not wait for the server.
            questoinModel.remove(position);
            adapter.notifyDataSetChanged();
            deletCollectionItem(curMode);
            break;
        }
      }

      @Override
      public void seeDetail(QuestionModel data) {
        goSeeQueDetail(data);
      }
    });
    adapter.setOnSearchChangListener(new QuestionCollectionAdapter.OnSearchChangListener() {
      @Override
      public void onSearchChange(QuestionKeypointSearchBean keypointSearch, int type) {
        researchCollections(keypointSearch, type);
      }
    });
  }

  /**
   * The parameter shadows the field. Each type keeps the major and at most one other filter: a
   * major change sends neither chapter nor key point, a chapter change sends only chapterId, and a
   * key-point change sends only keyPointId. Any type outside 0 to 2 sends nothing.
   */
  protected void researchCollections(QuestionKeypointSearchBean searchBean, int type) {
    switch (type){
      case ITEM_MAJOR_CHANGE:
        paperHelper.getFavoriteList(searchBean.major, null, null, this);
        break;
      case ITEM_CHAPTER_CHANGE:
        paperHelper.getFavoriteList(searchBean.major, searchBean.chapterId, null, this);
        break;
      case ITEM_KEYPOINT_CHANGE:
        paperHelper.getFavoriteList(searchBean.major, null, searchBean.keyPointId, this);
        break;
      default:
    }
  }

  protected void goSeeQueDetail(QuestionModel data) {
    Intent intent = new Intent(this, QuestionWebActivity.class);
    String itemLink = data.itemLink;
    // Appends itemId, a fixed isParent of 0, the session token, a fixed examId of 0, a scene of 1,
    // and r as a random float so that each load gets a distinct URL. itemLink must be non-null,
    // because the StringBuilder constructor throws on null.
    String url = new StringBuilder(itemLink).append("?itemId=").append(data.itemId)
        .append("&isParent=").append(0)
        .append("&token=").append(UserSession.getInstance().getUserInfo().token)
        .append("&examId=").append(0)
        .append("&scene=").append(1)
        .append("&r=")
        .append(new Random().nextFloat())
        .toString();
    intent.putExtra("key_load_url", url);
    startActivity(intent);
  }

  //删除试题收藏
  protected void deletCollectionItem(QuestionModel curMode) {
    // Sends state 0 to updateFavorite; QuestionWebActivity uses the same call to toggle between 0
    // and 1.
    paperHelper.updateFavorite(curMode.itemId, 0, this);
  }

  //置顶试题收藏
  protected void hangUpItem(QuestionModel curMode) {
    // Always sends a stick value of 1, so this call only ever pins.
    paperHelper.stickFavorite(curMode.itemId, 1, this);
  }

  public void setTitleStr(String title){
    ((TextView)findViewById(R.id.tv_title)).setText(title);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.back_btn:
        finish();
        break;
      default:
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK results are used, so a cancelled result leaves the filters unchanged.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode){
        case REQ_CHAPTER:
          chapterBean = (ChapterBean) data.getSerializableExtra("chapter");
          ChapterBean pchapter = (ChapterBean) data.getSerializableExtra("pChapter");
          // A missing chapter extra ends handling with the filters untouched. The parent chapter
          // is optional and fills the parent fields only when it is present.
          if (chapterBean == null) return;
          searchBean.chapterId = chapterBean.id;
          searchBean.chapterName = chapterBean.title;
          if (pchapter != null){
            searchBean.chapterPName = pchapter.title;
            searchBean.chapterPId = pchapter.id;
          }
          adapter.setSearchBean(searchBean);
          // Only position 0 is redrawn after the filter change.
          adapter.notifyItemChanged(0);
          researchCollections(searchBean, ITEM_CHAPTER_CHANGE);
          break;
        case REQ_KAODIAN:
          KeyPointModel keypoint = (KeyPointModel) data.getSerializableExtra("keypoints");
          if (keypoint == null){
            return;
          }
          // chapterId stays in searchBean and is saved on destroy, but the request below leaves it
          // out.
          searchBean.keyPointId = keypoint.id;
          searchBean.keyPointName = keypoint.title;
          adapter.setSearchBean(searchBean);
          adapter.notifyItemChanged(0);
          researchCollections(searchBean, ITEM_KEYPOINT_CHANGE);
          break;
      }
    }
  }
}
