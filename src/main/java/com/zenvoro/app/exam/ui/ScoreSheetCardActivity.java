/*
 * Shows the scanned answer sheet for one exam with its subjective score, and lets the student open
 * a panel to report scoring errors on single items. onCreate takes a SubjectExamResultBean from
 * the intent extra "data" or, failing that, from a deep link. initData then decides whether a
 * sheet exists, stores its URL and, unless status is 3, requests the item numbers through ExamApi.
 * The image is fetched later, in onWindowFocusChanged, into an ImageTarget that closes the wait
 * dialog. Replies reach doServiceResNext, where isSubmmiteSuccess tells a reload after a submitted
 * report apart from the first item-number load; the first load may open the panel and post an
 * IntBean so onJumpToItemNumber can move to the linked item.
 */
package com.zenvoro.app.exam.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.bean.IntBean;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.ScoreFeedbackTestBean;
import com.zenvoro.app.exam.model.ScoreFeedbackTestModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.widget.FeedbackTestErrorWidow;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.image.glide.GlideHelper;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.NoNetworkOrDataView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreSheetCardActivity extends MyActivity {

    private ImageView backBtn;
    private PhotoView ivCard;
    private TextView tvScore;
    private TextView tvSubmitErr;
    private View layout_feedback_test_error;
    private RelativeLayout rl_error_test_basket;
    private TextView tv_error_test_basket;
    private TextView title;
    /**
     * Set by onActivityResult when a report was submitted, so that the next doServiceResNext call
     * refreshes the panel and empties its basket instead of doing the first-time load. It is
     * cleared after that one reply.
     */
    private boolean isSubmmiteSuccess = false;
    private boolean isLoadingImage = false;

    private SubjectExamResultBean examResultBean;
    /**
     * Built only on the initData path for a sheet whose status is not 3, and then reused for any
     * later result. It stays null when there is no sheet URL or the status is 3.
     */
    private FeedbackTestErrorWidow feebackTestErrorWidow;
    private NoNetworkOrDataView errView;
    /**
     * Receives the decoded bitmap; initView creates it before any load can start.
     */
    private ImageTarget target;

    private ExamApi examHelper;
    /**
     * Absolute sheet URL. It stays null until initData finds one, and while it is null
     * onWindowFocusChanged loads nothing.
     */
    private String imgUrl;

    /**
     * With no sheet URL, this shows the empty hint and hides the report button. Otherwise it shows
     * the score, makes the URL absolute and arms the image load. For any status other than 3 it
     * also shows the report button, builds the panel once and starts the item-number request.
     * Status 3 skips the request and reaches the line that hides the button.
     */
    private void initData(SubjectExamResultBean bean) {
        examHelper = new ExamApi();
        if (StringUtil.isEmpty(bean.sujScoreUrl)) {
            errView.setNoDataHint("暂无答卷");
            errView.setHasContent(false);
        } else {

            tvScore.setText("分数：" + bean.subjectiveScore);
            String url = bean.sujScoreUrl;
            // A relative path such as papers/a.jpg gets the static host prefix. Any value starting
            // with http, which includes https, is kept unchanged.
            if (!url.startsWith("http")) {
                url = "http://static.edu-portal.example/" + url;
            }
            imgUrl = url;
            // Reset so that the next window focus loads this URL even when an earlier sheet was
            // already loaded.
            isLoadingImage = false;
            if (bean.status != 3) {
                // doServiceResNext closes this wait dialog when a reply arrives.
                showWaitDialog("", true);
                tvSubmitErr.setVisibility(View.VISIBLE);
                if (feebackTestErrorWidow == null) {
                    feebackTestErrorWidow = new FeedbackTestErrorWidow(
                            this,
                            layout_feedback_test_error,
                            rl_error_test_basket,
                            tv_error_test_basket,
                            bean
                    );

                }
                // The activity is passed as the receiver of the reply. doServiceResNext recognises
                // that reply by its code.
                examHelper.getItemNumber(bean.examId, this);
                // Returning here keeps the report button visible. Only the empty case and the
                // status-3 case reach the GONE line below.
                return;
            }
        }
        tvSubmitErr.setVisibility(View.GONE);
    }

    /**
     * Parses the reply data as a JSON array of ScoreFeedbackTestModel and gives it to the panel.
     * For a deep-linked result it also opens the panel if it is closed. It then posts an IntBean
     * from a new thread; onJumpToItemNumber is declared for the main thread and reads the item
     * from examResultBean, not from the event.
     */
    private void initTestFeedbackData(ApiResult apiResult) {
        List<ScoreFeedbackTestModel> modelList = JSONArray.parseArray(apiResult.data, ScoreFeedbackTestModel.class);
        feebackTestErrorWidow.setScoreFeedbackTestModel(modelList);
        if (examResultBean.isJumpToItemNumber) {
            if (feebackTestErrorWidow != null && !feebackTestErrorWidow.isShowing()) {
                showFeebackTestErrorWidow(this, tvSubmitErr);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new IntBean(examResultBean.itemNumber));
                }
            }).start();
        }
    }

    /**
     * Asks ExamApi to apply a revise for the current exam id. The positive button of showWarning
     * calls it.
     */
    private void reportScoreErr() {
        examHelper.applyRevise(examResultBean.examId, 1, this);
    }


    /**
     * Toggles the panel. The boolean returned by show() decides whether the panel and basket views
     * become visible, and the label on the passed TextView switches between the two texts to match
     * the panel state.
     */
    private void showFeebackTestErrorWidow(Context context, TextView tv) {
        if (feebackTestErrorWidow.show()) {
            layout_feedback_test_error.setVisibility(View.VISIBLE);
            rl_error_test_basket.setVisibility(View.VISIBLE);
            tv.setText("取消报错");
        } else {
            layout_feedback_test_error.setVisibility(View.GONE);
            rl_error_test_basket.setVisibility(View.GONE);
            tv.setText("成绩报错");
        }
    }

    /**
     * Asks for confirmation before reportScoreErr runs. The cancel button only closes the dialog.
     */
    private void showWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.str_sure_apply_score_err);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportScoreErr();
            }
        });
        builder.show();
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        dissWaitDialog();

        if (isSubmmiteSuccess) {
            List<ScoreFeedbackTestModel> modelList = JSONArray.parseArray(apiResult.data, ScoreFeedbackTestModel.class);
            feebackTestErrorWidow.updateScoreFeedbackTestModel(modelList);
            feebackTestErrorWidow.clearErrorTestToBasket();
            isSubmmiteSuccess = false;
            return;
        }
        String code = apiResult.code;
        // A reply counts as the first item-number load only when its code equals the item-number
        // endpoint for this exam id. Any other reply is ignored here.
        String url = "https://api.exam-platform.example/v1/student-score/item-number/" + examResultBean.examId;
        if (url.equals(code)) {
            initTestFeedbackData(apiResult);
        }
    }


    /**
     * Builds a result from a deep link whose "arguments" query parameter holds JSON. Returns null
     * if the URI, the query, examId, paperUrl, userScore or itemNumber is missing, if the argument
     * text is under 4 characters or is not a JSON object. A bean built here always has
     * isJumpToItemNumber set.
     */
    public SubjectExamResultBean initFromUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        if (StringUtil.isEmpty(uri.getQuery())) {
            return null;
        }
        String arguments = uri.getQueryParameter("arguments");
        // A query that has no "arguments" parameter, or an empty one, falls through to the final
        // return null.
        if (!StringUtil.isEmpty(arguments)) {
            if (arguments.length() < 4) {
                return null;
            }
            JSONObject data;
            try {
                data = JSON.parseObject(arguments);
            } catch (Exception e) {
                return null;
            }
            if (data == null) {
                return null;
            }
            String examId = data.getString("examId");
            if (examId == null) {
                return null;
            }
            String paperUrl = data.getString("paperUrl");
            if (paperUrl == null) {
                return null;
            }
            // getInteger returns an Integer, so a missing userScore or itemNumber is checked
            // before unboxing.
            Integer userScore = data.getInteger("userScore");
            Integer itemNumber = data.getInteger("itemNumber");
            if (userScore == null || itemNumber == null) {
                return null;
            }

            SubjectExamResultBean resultBean = new SubjectExamResultBean();
            resultBean.examId = examId;
            resultBean.subjectiveScore = userScore;
            resultBean.sujScoreUrl = paperUrl;
            resultBean.itemNumber = itemNumber;
            resultBean.isJumpToItemNumber = true;
            return resultBean;
        }
        return null;
    }

    /**
     * Looks up every view and creates the image target. It must run before initData, which writes
     * to errView, tvScore and tvSubmitErr. Only the back button and the report button get this
     * activity as their click listener.
     */
    public void initView() {
        errView = findViewById(R.id.err_view);
        backBtn = findViewById(R.id.back_btn);
        title = findViewById(R.id.title);
        tvSubmitErr = findViewById(R.id.tv_submit_err);
        ivCard = findViewById(R.id.iv_card);
        tvScore = findViewById(R.id.tv_score);
        layout_feedback_test_error = findViewById(R.id.layout_feedback_test_error);
        rl_error_test_basket = findViewById(R.id.rl_error_test_basket);
        tv_error_test_basket = findViewById(R.id.tv_error_test_basket);
        target = new ImageTarget(ivCard);


        backBtn.setOnClickListener(this);
        tvSubmitErr.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {//错题篮已更新
            // For result code 1, the updated basket arrives as a ScoreFeedbackTestBean in the
            // extra "bean", and the panel tabs are rebuilt from its model list.
            ScoreFeedbackTestBean tests = (ScoreFeedbackTestBean) data.getSerializableExtra("bean");
            List<ScoreFeedbackTestModel> testModels = tests.modelList;
            feebackTestErrorWidow.resetTablayoutByBasket(testModels);
        } else if (resultCode == 2) {//报错已提交，重新加载题号
            // The flag is set before the request, so that the reply in doServiceResNext refreshes
            // the panel instead of loading it again. Result codes other than 1 and 2 are ignored.
            isSubmmiteSuccess = true;
            examHelper.getItemNumber(examResultBean.examId, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tv_submit_err:
                // The clicked TextView is passed on so that its own label follows the panel state.
                showFeebackTestErrorWidow(this, ((TextView) v));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_sheet);
        initView();
        // The "data" extra takes priority; the deep link is parsed only when that extra is absent.
        examResultBean = (SubjectExamResultBean) getIntent().getSerializableExtra("data");
        if (examResultBean == null) {
            examResultBean = initFromUri(getIntent());
            if (examResultBean == null) {
                // Without a bean, the screen stays as initView left it and nothing is requested.
                showMsg("缺失请求参数");
                return;
            }
        }
        initData(examResultBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToItemNumber(IntBean itemNumber) {
        // Acts only once per deep-linked result, because clearing the flag stops later events from
        // jumping again.
        if (examResultBean.isJumpToItemNumber) {
            feebackTestErrorWidow.jumpToItemNumber(examResultBean.itemNumber);
            examResultBean.isJumpToItemNumber = false;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a new intent is read only from its URI, and a failure keeps the
        // current bean.
        SubjectExamResultBean newBean = initFromUri(intent);
        if (newBean == null) {
            showMsg("缺失请求参数");
            return;
        }
        // The bean is replaced before initData, so that later replies and result codes use the new
        // exam id.
        examResultBean = newBean;
        initData(examResultBean);
    }


    /**
     * The load waits for window focus so that getWindowWidth() is available. isLoadingImage is
     * never cleared here, only when initData sets a sheet URL, so each sheet is loaded once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (imgUrl != null && !isLoadingImage) {
                showWaitDialog("正在加载中...", true);
                isLoadingImage = true;
                // The memory cache is cleared and Glide's memory category is raised before the
                // large sheet bitmap is requested.
                ImageLoader.clearMemory(this);
                GlideHelper.getManager((Context) this).setMemoryCategory(MemoryCategory.HIGH);

                // Decodes at the window width for both sides, e.g. override(1080, 1080) on a
                // window 1080 pixels wide. DiskCacheStrategy.ALL lets a reopened sheet come from
                // the disk cache.
                GlideHelper
                        .getBuilder(this)
                        .asBitmap()
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(getWindowWidth(), getWindowWidth())
                        .placeholder(R.drawable.transform)
                        .into(target);
            }
        }
    }

    /**
     * Bitmap target bound to the PhotoView. When the bitmap arrives, it closes the wait dialog and
     * sets a display matrix on ivCard.
     */
    public class ImageTarget extends BitmapImageViewTarget {

        public ImageTarget(ImageView view) {
            super(view);
        }


        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            Log.e("onResourceReady", "onResourceReady");
            dissWaitDialog();

            int width = resource.getWidth();
            Matrix matrix = new Matrix();

            matrix.setTranslate(width * 10, 0);
            setResource(resource);
            // The matrix is applied after setResource, so it acts on the bitmap that was just set.
            ivCard.setDisplayMatrix(matrix);
            ivCard.postInvalidate();

        }
    }
}
