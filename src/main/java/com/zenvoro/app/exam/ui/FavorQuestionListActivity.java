/*
 * Lists the user's favorited and mistaken questions for one subject by loading a web page whose
 * query string carries the subject, knowledge point, scene and session values. The subject comes
 * from the intent. Filters come from the search holder or from the chapter and knowledge-point
 * pickers returned through onActivityResult, and the scene comes from the popup window; every
 * change funnels into loadData. loadData also asks the server for per-scene counts, which
 * doServiceResNext feeds back into the popup. Tapping a question opens
 * FavorErrQuestionWebActivity, whose FavorUpdateEvent triggers a reload here.
 */
package com.zenvoro.app.exam.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.view.ZenvoroWebView;
import com.zenvoro.app.exam.api.FavoriteApi;
import com.zenvoro.app.exam.model.ChapterBean;
import com.zenvoro.app.exam.model.FavorMistakeDistributeModel;
import com.zenvoro.app.exam.model.FavorUpdateEvent;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.exam.model.QuestionKeypointSearchBean;
import com.zenvoro.app.exam.model.SubjectErrModel;
import com.zenvoro.app.exam.widget.FavorErrSelectWidow;
import com.zenvoro.app.exam.widget.QuestionCollectionAdapter;
import com.zenvoro.app.exam.widget.QuestionCollectionSearchHolder;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.view.NoNetworkOrDataView;

import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavorQuestionListActivity extends MyActivity implements ZenvoroWebView.WebActionListener, FavorErrSelectWidow.OnSceneChooseListener, QuestionCollectionAdapter.OnSearchChangListener {
    protected TextView tvTitle;
    public NoNetworkOrDataView errView;
    private ChapterBean chapterBean;
    private ZenvoroWebView webView;
    protected QuestionKeypointSearchBean searchBean;
    private QuestionCollectionSearchHolder searchHolder;
    private TextView tvScene;
    /**
     * Request codes for the chapter and knowledge-point pickers, matched against requestCode in
     * onActivityResult.
     */
    public static final int REQ_CHAPTER = 1;
    public static final int REQ_KAODIAN = 2;
    /**
     * Item types that the search holder passes into researchCollections through onSearchChange.
     */
    public static final int ITEM_MAJOR_CHANGE = 0;
    public static final int ITEM_CHAPTER_CHANGE = 1;
    public static final int ITEM_KEYPOINT_CHANGE = 2;
    protected FavoriteApi paperHelper;
    /**
     * Scene 1, 2 or 3 selects the favorites, mistakes or all label in updateSceneText, and the
     * value is sent as the scene parameter; the default 3 shows all.
     */
    private int curScene = 3;
    private FavorErrSelectWidow sceneChangeWidow;
    private ImageView backBtn;

    private void initData() {
        paperHelper = new FavoriteApi();
        SubjectErrModel major = (SubjectErrModel) getIntent().getSerializableExtra("subject");
        // Without a subject extra the method logs and stops, so no title, filter or page is set
        // up.
        if (major == null) {
            LogUtil.logInfo("APP_TAG", "major is null");
            return;
        }
        // Prefixes the subject label to the title text already set in the layout.
        tvTitle.setText(major.subjectLabel + tvTitle.getText());
        // A search bean is created only when none exists, so an existing bean keeps its filters.
        if (searchBean == null) {
            searchBean = new QuestionKeypointSearchBean();
            searchBean.major = major.subject;
            searchBean.majorLabel = major.subjectLabel;
        }
        searchHolder.bindData(searchBean, null);
        loadData(searchBean.major, searchBean.keyPointId);
    }

    private void researchCollections(QuestionKeypointSearchBean searchBean, int itemType) {
        switch (itemType) {
            // A subject or chapter change both reload with an empty knowledge id, so the page
            // drops any knowledge filter. Only a knowledge-point change passes the selected id,
            // and an unknown type loads nothing.
            case ITEM_MAJOR_CHANGE:
                loadData(searchBean.major, "");
                break;
            case ITEM_CHAPTER_CHANGE:
                loadData(searchBean.major, "");
                break;
            case ITEM_KEYPOINT_CHANGE:
                loadData(searchBean.major, searchBean.keyPointId);
                break;
        }
    }

    private void updateSceneText() {
        // Values other than 1 to 3 leave the label unchanged.
        switch (curScene) {
            case 1:
                tvScene.setText("收藏");
                break;
            case 2:
                tvScene.setText("错题");
                break;
            case 3:
                tvScene.setText("全部");
                break;
        }
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        if ("https://api.exam-platform.example/v1/favorite-mistake/distribution".equals(apiResult.code)) {
            // The counts are packed in the order favorite-mistake, mistake, favorite, and
            // setSceneValues receives them in that order.
            FavorMistakeDistributeModel distributeModel = JSONObject.parseObject(apiResult.data, FavorMistakeDistributeModel.class);
            int[] values = new int[3];
            values[0] = distributeModel.favoriteMistake;
            values[1] = distributeModel.mistake;
            values[2] = distributeModel.favorite;
            sceneChangeWidow.setSceneValues(values);
        }
    }

    public int getScene() {
        return curScene;
    }

    public void initView() {
        errView = findViewById(R.id.err_view);
        backBtn = findViewById(R.id.back_btn);
        tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        tvScene = findViewById(R.id.tv_scene);
        // Both the scene label and the back button route their clicks to onClick.
        findViewById(R.id.tv_scene).setOnClickListener(this);
        backBtn.setOnClickListener(this);
        webView.setIWebActionListener(this);
        View searchView = findViewById(R.id.collection_limit_layout);
        searchHolder = new QuestionCollectionSearchHolder(searchView);
        // Filter changes made in the search bar come back through onSearchChange.
        searchHolder.setOnSearchChangListener(this);
        sceneChangeWidow = new FavorErrSelectWidow(this);
        sceneChangeWidow.setOnSceneChooseListener(this);
    }

    public void loadData(int major, String keyPointId) {
        // With no network the error view is shown, and the web view keeps whatever it last loaded.
        if (!checkNet()) {
            errView.showNoNetwork();
            return;
        }
        // The count request runs alongside the page load, and its reply arrives in
        // doServiceResNext.
        paperHelper.getFavoriteMistakeDistribution(String.valueOf(major), this);
        errView.setVisibility(View.GONE);
        // For subject 2, a null knowledge id and scene 3, the query begins
        // subject=2&knowledgeId=&scene=3 and is followed by the session token and extra value.
        String url = new StringBuilder("https://ext.exam-app.example/list.html").append("?subject=").append(major)
                .append("&knowledgeId=").append(keyPointId == null ? "" : keyPointId)
                .append("&scene=").append(getScene())
                .append("&token=").append(UserSession.getInstance().getToken()).append("&extra=").append(UserSession.getInstance().getExtra()).toString();
        LogUtil.logInfo("APP_TAG", url);
        webView.loadUrl(url);
        // when logging is enabled, copy the list URL to the clipboard for debugging
        if (LogUtil.enabled) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Simple test", url);
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the filters as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_CHAPTER:
                chapterBean = (ChapterBean) data.getSerializableExtra("chapter");
                ChapterBean pChapterBean = (ChapterBean) data.getSerializableExtra("pChapter");
                // A missing chapter ends handling without a reload.
                if (chapterBean == null)
                    return;
                searchBean.chapterId = chapterBean.id;
                searchBean.chapterName = chapterBean.title;
                // The parent chapter is optional; without one, the earlier parent fields stay in
                // the bean.
                if (pChapterBean != null) {
                    searchBean.chapterPName = pChapterBean.title;
                    searchBean.chapterPId = pChapterBean.id;
                }
                // Rebinding shows the new selection in the search bar before the reload.
                searchHolder.bindData(searchBean, null);
                researchCollections(searchBean, ITEM_CHAPTER_CHANGE);
                break;
            case REQ_KAODIAN:
                KeyPointModel keyPointModel = (KeyPointModel) data.getSerializableExtra("keypoints");
                if (keyPointModel == null)
                    return;
                searchBean.keyPointId = keyPointModel.id;
                searchBean.keyPointName = keyPointModel.title;
                searchHolder.bindData(searchBean, null);
                researchCollections(searchBean, ITEM_KEYPOINT_CHANGE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tv_scene:
                // The popup opens anchored to the label with the current scene marked, and the
                // user's choice comes back through onSceneChoose.
                sceneChangeWidow.show(view, curScene);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectUpdate(FavorUpdateEvent updateEvent) {
        // Reloads with the current filters when a detail screen reports a toggle or delete; it
        // runs on the main thread, as the web view requires.
        loadData(searchBean.major, searchBean.keyPointId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor_question_list);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StudentDataConfig studentDataConfig = new StudentDataConfig();
        // Hands the final filters to StudentDataConfig before the screen goes away.
        studentDataConfig.setCollectionSearch(searchBean);
        webView.clearCache(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers, and the matching resumeTimers in onResume, act on every web view in the
        // process, not only this one.
        webView.pauseTimers();
    }

    @Override
    public String onReceiveAction(String type, HashMap data) {
        // Only detail requests from the page are handled; other action types are ignored.
        if (type.equals("quetion_detail")) {
            Intent exerciseIntent = new Intent(this, FavorErrQuestionWebActivity.class);
            String url = (String) data.get("linkUrl");
            String curItemId = (String) data.get("itemId");
            // The detail URL is the page's link plus the item id, isParent=0, the session values,
            // examId=0, the current scene and a random float r, so each opening has a distinct
            // URL.
            url = new StringBuilder(url).append("?itemId=").append(curItemId).append("&isParent=").append(0)
                    .append("&token=").append(UserSession.getInstance().getToken()).append("&extra=").append(UserSession.getInstance().getExtra()).append("&examId=0")
                    .append("&scene=").append(getScene())
                    .append("&r=").append((new Random()).nextFloat()).toString();
            // The detail screen reads the address of its page from this extra.
            exerciseIntent.putExtra("key_load_url", url);
            startActivity(exerciseIntent);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onSceneChoose(int curScene) {
        // Choosing the scene already shown does nothing, which avoids a needless reload.
        if (this.curScene != curScene) {
            this.curScene = curScene;
            updateSceneText();
            loadData(searchBean.major, searchBean.keyPointId);
        }
    }

    @Override
    public void onSearchChange(QuestionKeypointSearchBean bean, int type) {
        researchCollections(bean, type);
    }
}
