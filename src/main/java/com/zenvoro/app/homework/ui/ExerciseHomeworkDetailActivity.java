/*
 * Shows the detail screen for one exercise homework and re-renders it whenever fresh data arrives.
 * It first draws from the HomeworkModel passed in the launching intent, then asks HomeworkApi for
 * the server copy; doServiceResNext routes each response by matching result.code against the
 * request URLs. The integer status drives the hint banner, score visibility, ranking block,
 * highlights and the main button's label and target. Objective and subjective question numbers
 * appear in grids coloured by each question's own status, and homework type 3 gets per-area
 * subjective blocks with rates. Submitting goes through a discern-info request and
 * SubmitHomeworkActivity, whose result code 2 triggers a reload.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HighlightListModel;
import com.zenvoro.app.library.model.HighlightModel;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.model.ZenvoroScoreModel;
import com.zenvoro.app.library.model.ScoreModel;
import com.zenvoro.app.library.util.ColorUtil;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.MyGridView;
import com.zenvoro.app.library.view.MyLinearLayout;
import com.zenvoro.app.library.view.MyTextView;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import org.greenrobot.eventbus.EventBus;

public class ExerciseHomeworkDetailActivity extends MyActivity {
    /**
     * Model currently on screen; set only by initHomework, and the click handlers and navigation
     * methods read it, so they assume at least one render has happened.
     */
    protected HomeworkModel homeworkModel;
    /**
     * Starts as the intent extra but is overwritten with the rendered model's id on every
     * initHomework call, so later requests and the response URL match use that id.
     */
    private String homeworkId;
    /**
     * Model handed in by the caller; rendered immediately and kept so a later server copy can be
     * compared against it for a status change.
     */
    private HomeworkModel selHomeworkModel;
    /**
     * Copied from the intent model and stamped onto every model that initHomework renders, so the
     * launching type wins over whatever a loaded object carries; value 3 selects the alternate
     * layout and web pages.
     */
    private int homeworkType;

    private ImageView backBtn;
    private ScrollView scrollView;
    private TextView tvTitle;
    private TextView tvSubjectName;
    private TextView tv_number;
    private TextView tv_object;
    private TextView tv_scan_homework;

    private MyTextView mtv_diligence_rank;

    private LinearLayout ll_all_answer;
    private LinearLayout ll_object;
    private LinearLayout ll_subject_container;

    private MyTextView mtv_object_score;
    private ImageView iv_subject;
    private TextView tv_exercise_name;
    private TextView tv_subject_name;
    private ImageView iv_state;
    private TextView tv_time;
    private TextView tv_rank_label;
    private MyTextView mtv_score_rank;
    private TextView tv_score_rate;
    private TextView tv_class_score_rate;
    private Button btn_homework_analysis;
    private MyGridView objectGrideView;
    /**
     * Recreated on each initData call; requestGoSubmitHomeworkActivity uses its own local instance
     * instead.
     */
    private HomeworkApi mHomeworkHelper;
    private Button btn_homework_resubmmit;

    private LinearLayout ll_highlight_content;
    private RelativeLayout rv_hint;
    private TextView tv_hint;
    private RelativeLayout ivCloseHint;

    private RelativeLayout rl_color_group;
    private LinearLayout ll_homework_highlight;
    private MyLinearLayout mll_homework_info;

    /**
     * Views must be bound before the intent is read, because initData renders straight into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_homework_detail);

        initView();
        initIntentData(getIntent());
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lets a reused instance switch to the homework in the new intent: the extras are re-read and
     * both the immediate render and the server load run again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntentData(intent);
        initData();
    }

    /**
     * All three fields are replaced together; homeworkType is read from the intent model, so this
     * line expects the selHomeworkModel extra to be present.
     */
    private void initIntentData(Intent intent) {
        homeworkId = intent.getStringExtra("homeworkId");
        selHomeworkModel = (HomeworkModel) intent.getSerializableExtra("selHomeworkModel");
        homeworkType = selHomeworkModel.homeworkType;
    }

    /**
     * Renders the intent model at once so the screen is not blank, then shows the waiting dialog
     * until doServiceResNext receives the server copy. Because initHomework rewrites homeworkId
     * first, the load uses the intent model's id rather than the raw homeworkId extra.
     */
    private void initData() {
        mHomeworkHelper = new HomeworkApi();
        if (selHomeworkModel != null) {
            initHomework(selHomeworkModel);
        }
        showWaitingDialog();
        mHomeworkHelper.loadExerciseInfo(this, homeworkId);
    }

    /**
     * Rebuilds the whole screen from one model and may run twice per load, first with the intent
     * model and then with the server copy, so every section resets its own visibility or clears
     * its container before adding views.
     */
    private void initHomework(HomeworkModel homeworkModel) {
        // Both buttons start hidden, and the status chain below turns on at most the one it needs.
        btn_homework_analysis.setVisibility(View.GONE);
        btn_homework_resubmmit.setVisibility(View.GONE);

        // When the intent model itself is passed in, the statuses are equal and nothing is posted;
        // only a server copy whose status differs posts an empty HomeworkModel on EventBus, which
        // signals subscribers to refresh.
        if (selHomeworkModel != null && selHomeworkModel.status != homeworkModel.status) {
            EventBus.getDefault().post(new HomeworkModel());
        }

        this.homeworkModel = homeworkModel;
        this.homeworkModel.homeworkType = homeworkType;
        // Keeps homeworkId aligned with the rendered model, which the response-URL match in
        // doServiceResNext and the web-page launches depend on.
        this.homeworkId = this.homeworkModel.id + "";

        if (this.homeworkModel.homeworkType == 3) {
            iv_subject.setImageResource(R.drawable.ic_homework_copypaper02_green);
        }

        setHint(this.homeworkModel);
        // Statuses 6 and 7 are the only ones that show the ranking and rate block filled in below.
        if (this.homeworkModel.status == 6
                || this.homeworkModel.status == 7) {
            mll_homework_info.setVisibility(View.VISIBLE);
        } else {
            mll_homework_info.setVisibility(View.GONE);
        }

        // Statuses 1, 2, 3 and 8 hide the colour legend; every other status shows it.
        if (this.homeworkModel.status == 1
                || this.homeworkModel.status == 2
                || this.homeworkModel.status == 3
                || this.homeworkModel.status == 8) {
            rl_color_group.setVisibility(View.GONE);
        } else {
            rl_color_group.setVisibility(View.VISIBLE);
        }
        if (this.homeworkModel.status == 6
                || this.homeworkModel.status == 7) {
            tv_rank_label.setText(this.homeworkModel.level);
            mtv_score_rank.setText("得分榜第" + this.homeworkModel.classRank + "名");
            // scoreRate and classRate are multiplied by 100 before formatting, e.g. 0.85 becomes
            // 85 and is shown with a percent sign.
            tv_score_rate
                    .setText(StringUtil.formatFloat(this.homeworkModel.scoreRate * 100) + "%");
            tv_class_score_rate
                    .setText(StringUtil.formatFloat(this.homeworkModel.classRate * 100) + "%");
        }

        showHideScore(this.homeworkModel);
        this.setHighlight(this.homeworkModel);

        tv_subject_name.setText(this.homeworkModel.subjectLabel);
        tv_exercise_name.setText(this.homeworkModel.exerciseName);
        iv_state.setImageResource(HomeworkResourceUtil.getTabIcon(this.homeworkModel.status));
        // The timestamps are in seconds; the 1000L factor turns them into milliseconds and makes
        // the product a long, so large second counts cannot overflow int arithmetic.
        tv_time.setText(DateUtil.formatDateCustom(this.homeworkModel.publishedAt * 1000L,
                "M月d日HH:mm")
                + "-" + DateUtil.formatDateCustom(this.homeworkModel.expiredAt * 1000L, "M月d日HH:mm"));


        // 按钮显示
        if (this.homeworkModel.status == 4 || this.homeworkModel.status == 5
                || this.homeworkModel.status == 6 || this.homeworkModel.status == 7) {
            // For status 4 the analysis label needs both isReview and at least one score that is
            // not negative; a false isReview, or both scores below zero, falls back to the
            // submitted-content label. The onClick condition mirrors this split exactly.
            if (this.homeworkModel.status == 4) {
                if (this.homeworkModel.isReview
                        && !(this.homeworkModel.subjectScore < 0 && this.homeworkModel.objectScore < 0)) {
                    btn_homework_analysis.setVisibility(View.VISIBLE);
                    btn_homework_analysis.setText("查看作业解析");
                } else {
                    btn_homework_analysis.setVisibility(View.VISIBLE);
                    btn_homework_analysis.setText("查看提交内容");
                }
            } else if (this.homeworkModel.status == 5) {
                // Status 5 ignores isReview: only the case where both scores are negative shows
                // the submitted-content label.
                if ((this.homeworkModel.subjectScore < 0 && this.homeworkModel.objectScore < 0)) {
                    btn_homework_analysis.setVisibility(View.VISIBLE);
                    btn_homework_analysis.setText("查看提交内容");
                } else {
                    btn_homework_analysis.setVisibility(View.VISIBLE);
                    btn_homework_analysis.setText("查看作业解析");
                }

            } else {
                btn_homework_analysis.setVisibility(View.VISIBLE);
                btn_homework_analysis.setText("查看作业解析");
            }
        } else if (this.homeworkModel.status == 1) {
            btn_homework_analysis.setVisibility(View.VISIBLE);
            btn_homework_analysis.setText("扫描提交作业");
        } else if (this.homeworkModel.status == 2) {
            btn_homework_analysis.setVisibility(View.VISIBLE);
            btn_homework_analysis.setText("查看提交内容");
        } else if (this.homeworkModel.status == 3) {
            // Status 3 swaps the main button for the resubmit button; the text set on the hidden
            // button has no visible effect.
            btn_homework_analysis.setVisibility(View.GONE);
            btn_homework_resubmmit.setVisibility(View.VISIBLE);
            btn_homework_analysis.setText("查看提交内容");
        } else {
            btn_homework_analysis.setVisibility(View.GONE);
        }

        // The item count label is also clickable; initView wires it to open the full homework
        // content page.
        tv_number.setText("共" + this.homeworkModel.itemCount + "题");
        // A zero objective count hides the whole objective section, so the grid is never bound
        // with an empty list.
        if (this.homeworkModel.objectItemCount == 0) {
            ll_object.setVisibility(View.GONE);
        } else {
            ll_object.setVisibility(View.VISIBLE);
            if (this.homeworkModel.homeworkType == 3) {
                tv_object.setText("客观题作答区｜共" + this.homeworkModel.objectItemCount + "题");
            } else {
                tv_object.setText("客观题｜共" + this.homeworkModel.objectItemCount + "题");
            }

            // rateLabel stays empty for other types, so the placeholder texts below read as score
            // for them and score rate for type 3.
            String text = "";
            String rateLabel = "";
            // Type 3 shows objectRate appended as-is with a percent sign, without the ×100 scaling
            // used for scoreRate; other types show objectScore as points.
            if (this.homeworkModel.homeworkType == 3) {
                rateLabel = "率";
                text = "得分" + "率 <font color='#00ae7c'>"
                        + ( StringUtil.formatFloat(this.homeworkModel.objectRate) + "%")
                        + "</font>";
            } else {
                text = "得分" + " <font color='#00ae7c'>"
                        + ( StringUtil.formatFloat(this.homeworkModel.objectScore) + "分")
                        + "</font>";
            }

            // Negative scores are sentinels that replace the number: below -1.5 (e.g. -2) shows
            // the pending-review label, between -1.5 and -0.5 (e.g. -1) the pending-publication
            // label, and -0.5 or above shows the formatted value.
            if (this.homeworkModel.objectScore < -1.5f) {
                text = "得分" + rateLabel + " <font color='#a6a6a6'>待批阅</font>";
            } else if (this.homeworkModel.objectScore < -0.5f) {
                text = "得分" + rateLabel + " <font color='#a6a6a6'>待公布</font>";
            }

            // Html.fromHtml turns the font tags into coloured spans, green for a real value and
            // grey for a placeholder.
            Spanned spText = Html.fromHtml(text);
            mtv_object_score.setText(spText);
            // Objective numbers are laid out seven per row; clicking an item does nothing.
            objectGrideView.setData(this.homeworkModel.objectNumbers, 7, new MyGridView.GridItemCallback<ScoreModel>() {
                @Override
                public void onItemClick(ScoreModel objectItem, int itemPos,
                                        View itemView, ViewGroup parent) {

                }

                @Override
                public View bindView(ScoreModel objectItem, int itemPos,
                                           View convertView, ViewGroup parent) {
                    // A fresh view is inflated for every item and convertView is never reused.
                    View itemView = LayoutInflater.from(ExerciseHomeworkDetailActivity.this).inflate(R.layout.item_mytextview, null);
                    MyTextView myTextView = itemView.findViewById(R.id.myTextView);
                    myTextView.setText(objectItem.number + "");
                    myTextView.setShape(1);
                    int color = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.transparent);
                    // Item status picks the badge: 3 draws a 1dp dashed outline (3dp dash, 3dp
                    // gap) with black_3 text on a transparent fill, 0 fills red, 1 orange, 2 the
                    // green resource, -1 keeps the fill transparent with black_3 text, and any
                    // other value stays transparent.
                    if (objectItem.status == 3) {
                        int strokeWidth = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 1);
                        int dashWidth = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 3);
                        int dashGap = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 3);
                        int strokeColor = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.black_3);
                        myTextView.setStroke(strokeWidth, dashWidth, dashGap, strokeColor);
                        myTextView.setTextColor(strokeColor);
                    } else if (objectItem.status == 0) {
                        color = Color.parseColor("#f2293a");
                    } else if (objectItem.status == 1) {
                        color = Color.parseColor("#ffb64d");
                    } else if (objectItem.status == 2) {
                        color = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.green);
                    } else if (objectItem.status == -1) {
                        myTextView.setTextColor(ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.black_3));
                    }
                    myTextView.setBackgroundColor(color);
                    return itemView;
                }

            });
            objectGrideView.invalidate();
        }

        // Type 3 builds one block per subjective answer area from universalSubjectNumbers; other
        // types build a single block from subjectNumbers. An empty list hides the container in
        // either branch.
        if (this.homeworkModel.homeworkType == 3) {
            if (this.homeworkModel.universalSubjectNumbers.size() != 0) {
                ll_subject_container.setVisibility(View.VISIBLE);
                // Clearing first keeps the second render from stacking a copy of every block under
                // the first.
                ll_subject_container.removeAllViews();

                for (int i = 0; i < this.homeworkModel.universalSubjectNumbers.size(); i++) {
                    ZenvoroScoreModel zenvoroScoreModel = this.homeworkModel.universalSubjectNumbers
                            .get(i);
                    setZenvoroSubject(this.homeworkModel, zenvoroScoreModel,
                            this.homeworkModel.homeworkType, i);
                }
            } else {
                ll_subject_container.setVisibility(View.GONE);
            }
        } else {
            if (this.homeworkModel.subjectNumbers.size() != 0) {
                ll_subject_container.setVisibility(View.VISIBLE);
                ll_subject_container.removeAllViews();
                this.setSubject(this.homeworkModel);
            } else {
                ll_subject_container.setVisibility(View.GONE);
            }
        }

        // Posted so the scroll runs after the rebuilt content has been laid out, leaving the page
        // at the top instead of wherever the added views pushed it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Receives every HomeworkApi response for this screen and tells them apart by comparing
     * result.code with the request URL; unmatched codes only close the dialog.
     */
    @Override
    public void doServiceResNext(ApiResult result) {
        dissWaitDialog();
        // The info URL is rebuilt from the current homeworkId, so it only matches if homeworkId is
        // the same id the load was issued with.
        String examUrl = "https://api.school.example/v1/student/exercise/info/%s";
        String url = String.format(examUrl, this.homeworkId + "");
        // Reply to the discern-info request from requestGoSubmitHomeworkActivity; if the data
        // cannot be parsed into a model, an error message is shown and the submit screen is not
        // opened.
        if (result.code.equals("https://api.school.example/v1/exercisebook/student-discern-info")) {
            HomeworkModel homeworkModel = JSONObject.parseObject(result.data, HomeworkModel.class);
            if (homeworkModel == null) {
                showMsg("网络异常，请重试");
                return;
            }
            goSubmitHomeworkActivity(homeworkModel);
        } else if (result.code.equals(url)) {
            HomeworkModel homeworkModel = JSONObject.parseObject(result.data, HomeworkModel.class);
            if (homeworkModel != null) {
                initHomework(homeworkModel);
            }
        } else if (result.code.equals("https://api.school.example/v1/homework-completion/request-confirm")) {
            Intent intent = new Intent(this, CommonSuccessActivity.class);
            intent.putExtra("key_title", "");
            intent.putExtra("key_content", this.getString(R.string.homework_send_confirm_success));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Binds every view and registers this activity as the click listener; the trailing visibility
     * calls hide the data-driven sections until initHomework decides what to show.
     */
    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rv_hint = findViewById(R.id.rv_hint);
        tv_hint = findViewById(R.id.tv_hint);
        ivCloseHint = findViewById(R.id.iv_close_hint);
        tvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
        tv_scan_homework = (TextView) findViewById(R.id.tv_scan_homework);
        mtv_diligence_rank = findViewById(R.id.mtv_diligence_rank);
        mll_homework_info = findViewById(R.id.mll_homework_info);
        rl_color_group = findViewById(R.id.rl_color_group);
        ll_homework_highlight = findViewById(R.id.ll_homework_highlight);
        ll_highlight_content = findViewById(R.id.ll_highlight_content);
        ll_object = findViewById(R.id.ll_object);
        tv_time = findViewById(R.id.tv_time);
        scrollView = findViewById(R.id.scrollView);
        tv_subject_name = findViewById(R.id.tv_subject_name);
        iv_subject = findViewById(R.id.iv_subject);
        tv_number = findViewById(R.id.tv_number);
        tv_number.setOnClickListener(this);
        iv_state = findViewById(R.id.iv_state);
        tv_object = findViewById(R.id.tv_object);
        mtv_object_score = findViewById(R.id.mtv_object_score);
        tv_exercise_name = findViewById(R.id.tv_exercise_name);
        tv_rank_label = findViewById(R.id.tv_rank_label);
        mtv_score_rank = findViewById(R.id.mtv_score_rank);
        tv_score_rate = findViewById(R.id.tv_score_rate);
        tv_class_score_rate = findViewById(R.id.tv_class_score_rate);
        btn_homework_resubmmit = findViewById(R.id.btn_homework_resubmmit);
        btn_homework_resubmmit.setOnClickListener(this);
        ll_all_answer = (LinearLayout) findViewById(R.id.ll_all_answer);
        ll_all_answer.setOnClickListener(this);
        btn_homework_analysis = (Button) findViewById(R.id.btn_homework_analysis);
        btn_homework_analysis.setOnClickListener(this);
        objectGrideView = (MyGridView) findViewById(R.id.objectGrideView);
        ll_subject_container = (LinearLayout) findViewById(R.id.ll_subject_container);

        ivCloseHint.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        tv_scan_homework.setOnClickListener(this);

        this.btn_homework_analysis.setVisibility(View.GONE);
        this.ll_object.setVisibility(View.GONE);
        this.ll_all_answer.setVisibility(View.GONE);
        this.ll_homework_highlight.setVisibility(View.GONE);
        this.rv_hint.setVisibility(View.GONE);
        this.btn_homework_resubmmit.setVisibility(View.GONE);
        this.mll_homework_info.setVisibility(View.GONE);
    }

    /**
     * Each case reads homeworkModel, so clicks assume a render has already happened.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                this.onBackPressed();
                break;

            case R.id.btn_homework_resubmmit:
                requestGoSubmitHomeworkActivity();
                break;

            case R.id.tv_number:
                this.goExerciseBookH5WebActivity();
                break;

            case R.id.iv_close_hint:
                rv_hint.setVisibility(View.GONE);
                break;

            // This condition matches the button-label logic in initHomework case for case: every
            // time the button reads as scan or view-submitted-content, the click goes through the
            // discern-info request, and every time it reads as view-analysis, it opens the
            // analysis web page.
            case R.id.btn_homework_analysis:
                // 再次提交作业
                if (this.homeworkModel.status == 1
                        || this.homeworkModel.status == 2
                        || this.homeworkModel.status == 3
                        || (this.homeworkModel.status == 4 && this.homeworkModel.isReview == false)
                        || (this.homeworkModel.status == 4
                            && this.homeworkModel.subjectScore < 0
                            && this.homeworkModel.objectScore < 0)
                        || (this.homeworkModel.status == 5
                            && this.homeworkModel.subjectScore < 0
                            && this.homeworkModel.objectScore < 0)) {
                    requestGoSubmitHomeworkActivity();
                } else {
                    this.goExerciseBookH5WebActivity2();
                }
                break;

            case R.id.tv_scan_homework:
                this.goHelpScanHomeworkListActivity();
                break;

            default:
                break;
        }
    }

    /**
     * Keyed on resultCode 2, not on the request code, so any child that returns 2 triggers a full
     * reload plus an EventBus refresh post.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            initData();
            EventBus.getDefault().post(new HomeworkModel());
        }
    }

    /**
     * Opens the web view on the full homework content with the session token both in the query and
     * as an extra. Type 3 addresses the page by the model's homeworkId field, while other types
     * use this.homeworkId, which holds the model's id.
     */
    private void goExerciseBookH5WebActivity() {
        String url;
        if (homeworkType == 3) {
            url = "https://ext.study-portal.example/look-assignment.html?token="
                    + UserSession.getInstance().getToken() + "&homeworkId="
                    + this.homeworkModel.homeworkId;
        } else {
            // 查看完整作业内容
            url = "https://ext.study-portal.example/look-homework.html?token="
                    + UserSession.getInstance().getToken() + "&homeworkId=" + this.homeworkId
                    + "&type=studentTopic";
        }

        Intent intent = new Intent(ExerciseHomeworkDetailActivity.this,
                ExerciseBookH5WebActivity.class);
        intent.putExtra("key_load_title", "作业内容");
        intent.putExtra("key_load_url", url);
        intent.putExtra("token", UserSession.getInstance().getToken());
        intent.putExtra("homeworkId", this.homeworkId);

        intent.putExtra("type", "teacherNum");
        this.startActivity(intent);
    }

    /**
     * Same id choice as goExerciseBookH5WebActivity, but the query and the type extra request the
     * answer/analysis view instead of the plain content.
     */
    private void goExerciseBookH5WebActivity2() {
        // 查看作业解析
        String url;
        if (homeworkType == 3) {
            url = "https://ext.study-portal.example/look-assignment.html?token="
                    + UserSession.getInstance().getToken() + "&homeworkId="
                    + this.homeworkModel.homeworkId + "&type=answer-sheet";
        } else {
            url = "https://ext.study-portal.example/look-homework.html?token="
                    + UserSession.getInstance().getToken() + "&homeworkId=" + this.homeworkId
                    + "&type=studentTopicAnswer";
        }

        Intent intent = new Intent(ExerciseHomeworkDetailActivity.this,
                ExerciseBookH5WebActivity.class);
        intent.putExtra("key_load_title", "作业内容");
        intent.putExtra("key_load_url", url);
        intent.putExtra("token", UserSession.getInstance().getToken());
        intent.putExtra("homeworkId", this.homeworkId);

        intent.putExtra("type", "studentTopicAnswer");
        this.startActivity(intent);
    }

    /**
     * Forwards the current id and the launching homework type to the scan help list.
     */
    private void goHelpScanHomeworkListActivity() {
        Intent intent = new Intent(this, HelpScanHomeworkListActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("homeworkType", homeworkType);
        startActivity(intent);
    }

    /**
     * Builds the single subjective block for non-type-3 homework and appends it to
     * ll_subject_container, which the caller has already cleared.
     */
    private void setSubject(HomeworkModel homeworkModel) {
        final HomeworkModel model = homeworkModel;
        View itemView = LayoutInflater.from(this).inflate(
                R.layout.item_homework_detail_subjective, null);
        TextView tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
        MyTextView mtvScore = (MyTextView) itemView.findViewById(R.id.mtv_subject_score);
        MyGridView subjectGrideView = (MyGridView) itemView.findViewById(R.id.subjectGrideView);

        // Same rule as showHideScore: only statuses above 3 other than 8 show the score line.
        if (homeworkModel.status > 3
                && homeworkModel.status != 8) {
            mtvScore.setVisibility(View.VISIBLE);
        } else {
            mtvScore.setVisibility(View.GONE);
        }

        tvSubject.setText("主观题｜共" + homeworkModel.subjectItemCount + "题");
        Spanned spText = null;
        // Same sentinel scheme as the objective score: below -1.5 is the pending-review label,
        // from -1.5 up to -0.5 the pending-publication label, otherwise the points value in green;
        // the single setText after the chain covers every branch.
        if (model.subjectScore < -1.5f) {
            spText = Html.fromHtml("得分" + " <font color='#a6a6a6'>待批阅</font>");
            mtvScore.setText(spText);
        } else if (model.subjectScore < -0.5f) {
            spText = Html.fromHtml("得分" + " <font color='#a6a6a6'>待公布</font>");
            mtvScore.setText(spText);
        } else {
            spText = Html.fromHtml("得分" + " <font color='#00ae7c'>"
                    + StringUtil.formatFloat(homeworkModel.subjectScore)
                    + "分</font>");
        }
        mtvScore.setText(spText);
        // Seven columns with the same per-item colour scheme as the objective grid.
        subjectGrideView.setData(homeworkModel.subjectNumbers, 7,
                new MyGridView.GridItemCallback<ScoreModel>() {

                    @Override
                    public void onItemClick(ScoreModel objectItem,
                                            int itemPos, View itemView, ViewGroup parent) {

                    }

                    @Override
                    public View bindView(ScoreModel objectItem,
                                               int itemPos, View convertView, ViewGroup parent) {
                        View itemView = LayoutInflater.from(ExerciseHomeworkDetailActivity.this).inflate(R.layout.item_mytextview, null);
                        MyTextView myTextView = itemView.findViewById(R.id.myTextView);
                        myTextView.setText(objectItem.number + "");
                        myTextView.setShape(1);
                        int color = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.transparent);
                        if (objectItem.status == 3) {
                            int strokeWidth = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 1);
                            int dashWidth = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 3);
                            int dashGap = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 3);
                            int strokeColor = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.black_3);
                            myTextView.setStroke(strokeWidth, dashWidth, dashGap, strokeColor);
                            myTextView.setTextColor(strokeColor);
                        } else if (objectItem.status == 0) {
                            color = Color.parseColor("#f2293a");
                        } else if (objectItem.status == 1) {
                            color = Color.parseColor("#ffb64d");
                        } else if (objectItem.status == 2) {
                            color = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.green);
                        } else if (objectItem.status == -1) {
                            myTextView.setTextColor(ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.black_3));
                        }
                        myTextView.setBackgroundColor(color);
                        return itemView;
                    }
                });
        ll_subject_container.addView(itemView);
        ll_subject_container.invalidate();
    }

    /**
     * Builds one block for answer area itemposition and appends it; initHomework calls it once per
     * area in list order after clearing the container. The homeworkType parameter is not read.
     */
    private void setZenvoroSubject(HomeworkModel homeworkModel,
                                 ZenvoroScoreModel zenvoroScoreModel, int homeworkType, int itemposition) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_homework_detail_subjective,
                null);
        TextView tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
        MyTextView mtvScore = (MyTextView) itemView.findViewById(R.id.mtv_subject_score);
        MyGridView subjectGrideView = (MyGridView) itemView.findViewById(R.id.subjectGrideView);

        if (homeworkModel.status > 3
                && homeworkModel.status != 8) {
            mtvScore.setVisibility(View.VISIBLE);
        } else {
            mtvScore.setVisibility(View.GONE);
        }

        // Areas are numbered from 1 for display, so itemposition 0 becomes area 1.
        tvSubject.setText("主观题作答区-" + (itemposition + 1) + "｜共" + zenvoroScoreModel.itemCount + "题");
        Spanned spText = null;
        // pieceRate follows the score sentinels (-2 pending review, -1 pending publication) and is
        // otherwise shown as-is with a percent sign.
        if (zenvoroScoreModel.pieceRate < -1.5f) {
            spText = Html.fromHtml("得分率 <font color='#a6a6a6'>待批阅</font>");
        } else if (zenvoroScoreModel.pieceRate < -0.5f) {
            spText = Html.fromHtml("得分率 <font color='#a6a6a6'>待公布</font>");
        } else {
            spText = Html.fromHtml("得分率 <font color='#00ae7c'>"
                    + StringUtil.formatFloat(zenvoroScoreModel.pieceRate) + "%</font>");
        }
        mtvScore.setText(spText);

        // One column, because each row shows the item's label beside its status badge instead of a
        // bare number.
        subjectGrideView.setData(zenvoroScoreModel.itemList, 1,
                new MyGridView.GridItemCallback<ScoreModel>() {

                    @Override
                    public void onItemClick(ScoreModel objectItem,
                                            int itemPos, View itemView, ViewGroup parent) {

                    }

                    @Override
                    public View bindView(ScoreModel objectItem,
                                               int itemPos, View convertView, ViewGroup parent) {
                        View itemView = LayoutInflater.from(ExerciseHomeworkDetailActivity.this).inflate(R.layout.item_zenvoro_subject, null);
                        TextView tvTitle = itemView.findViewById(R.id.tv_title);
                        tvTitle.setText(objectItem.label);
                        MyTextView myTextView = itemView.findViewById(R.id.myTextView);
                        myTextView.setVisibility(View.VISIBLE);
                        myTextView.setShape(1);
                        int color = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.transparent);
                        if (objectItem.status == 3) {
                            int strokeWidth = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 1);
                            int dashWidth = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 3);
                            int dashGap = DensityUtil.dipToPx(ExerciseHomeworkDetailActivity.this, 3);
                            int strokeColor = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.black_3);
                            myTextView.setStroke(strokeWidth, dashWidth, dashGap, strokeColor);
                            myTextView.setTextColor(strokeColor);
                        } else if (objectItem.status == 0) {
                            color = Color.parseColor("#f2293a");
                        } else if (objectItem.status == 1) {
                            color = Color.parseColor("#ffb64d");
                        } else if (objectItem.status == 2) {
                            color = ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.green);
                        } else if (objectItem.status == -1) {
                            myTextView.setTextColor(ColorUtil.getColor(ExerciseHomeworkDetailActivity.this, R.color.black_3));
                            myTextView.setVisibility(View.GONE);
                        }
                        myTextView.setBackgroundColor(color);
                        return itemView;
                    }
                });
        ll_subject_container.addView(itemView);
        ll_subject_container.invalidate();
    }

    /**
     * Copies homeworkId from the rendered model into the discern-info model, then maps the
     * rendered status to the status extra: 1 to 1, 2 to 3, 3 to 2, 4 to 4 when supervised or 5
     * otherwise, 5 to 5; other statuses send no status extra.
     */
    private void goSubmitHomeworkActivity(HomeworkModel homeworkModel) {
        homeworkModel.setHomeworkId(this.homeworkModel.getHomeworkId());
        Intent intent = new Intent(this, SubmitHomeworkActivity.class);
        intent.putExtra("homeworkModel", homeworkModel);
        intent.putExtra("homeworkType", homeworkType);
        if (this.homeworkModel.status == 1) {
            intent.putExtra("status", 1);
        } else if (this.homeworkModel.status == 2) {
            intent.putExtra("status", 3);
        } else if (this.homeworkModel.status == 3) {
            intent.putExtra("status", 2);
        } else if (this.homeworkModel.status == 4) {
            if (this.homeworkModel.isSupervised) {
                intent.putExtra("status", 4);
            } else {
                intent.putExtra("status", 5);
            }
        } else if (this.homeworkModel.status == 5) {
            intent.putExtra("status", 5);
        }
        // Reorder-to-front with single-top brings an existing submit screen forward instead of
        // stacking another one; request code 2 routes its result into onActivityResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, 2);
    }

    /**
     * Statuses 4 and above except 8 show the objective score line; 1, 2, 3 and 8 hide it.
     */
    private void showHideScore(HomeworkModel homeworkModel) {
        if (homeworkModel.status > 3
                && homeworkModel.status != 8) {
            mtv_object_score.setVisibility(View.VISIBLE);
        } else {
            mtv_object_score.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the discern-info request for the logged-in student and the rendered homework's id;
     * the reply is handled in doServiceResNext, which then opens the submit screen.
     */
    private void requestGoSubmitHomeworkActivity() {
        showWaitingDialog();
        int studentId = UserSession.getInstance().getUserInfo().userId;
        HomeworkApi mHomeworkHelper = new HomeworkApi();
        mHomeworkHelper.loadStudentDiscernInfo(this, studentId, this.homeworkModel.id);
    }

    /**
     * Only statuses 5, 6 and 7 with at least one highlight show this section. Earlier rows are
     * cleared first, as initHomework runs again when the load returns.
     */
    public void setHighlight(HomeworkModel homeworkModel) {
        // The empty branch lets only statuses 5, 6 and 7 continue to the highlight rows.
        if (homeworkModel.status == 5
                || homeworkModel.status == 6
                || homeworkModel.status == 7) {
        } else {
            return;
        }

        if (homeworkModel.highlights.size() == 0) {
            return;
        }

        ll_homework_highlight.setVisibility(View.VISIBLE);
        ll_highlight_content.removeAllViews();
        for (HighlightListModel item : homeworkModel.highlights) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_homework_hightlight, null);
            TextView tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            TextView tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvNumber.setText(item.number + "：");
            // Labels are joined with a trailing separator that is then cut off, e.g. two labels
            // give "A、B、", which becomes "A、B"; an empty highlight list leaves an empty string.
            String contentString = "";
            for (Object highlight : item.highlights) {
                contentString += ((HighlightModel) highlight).highlightsLabel + "、";
            }
            if (contentString.length() > 0) {
                contentString = contentString.substring(0, contentString.length() - 1);
            }
            tvInfo.setText(contentString);
            ll_highlight_content.addView(itemView);
        }
    }

    /**
     * Decides the banner from status alone: 6 and 7 hide it, 3 and 2 show fixed texts, 4 shows the
     * submission ranking, 1 shows the classmate count, and any other status hides it.
     */
    private void setHint(HomeworkModel homeworkModel) {
        if (homeworkModel.status == 6
                || homeworkModel.status == 7) {
            this.rv_hint.setVisibility(View.GONE);
            return;
        }
        this.rv_hint.setVisibility(View.VISIBLE);
        if (homeworkModel.status == 3) {
            this.tv_hint.setText("家长大人撤销了作业提交，赶快检查一下作业内容！");
            return;
        } else if (homeworkModel.status == 2) {
            this.tv_hint.setText("本次作业需要家长审核确认才能提交哦！");
            return;
        } else if (homeworkModel.status == 4) {
            // With no student total there is nothing to divide by, so the banner stays visible but
            // keeps its previous text.
            if (homeworkModel.studentTotalCount <= 0) {
                return;
            }
            float progress = 0;
            // When everyone has submitted the value is fixed at 100; otherwise it is (submitCount
            // - 1) / studentTotalCount × 100, e.g. 21 of 40 gives 20 / 40 = 50, which falls into
            // the 50–80 band.
            if (homeworkModel.submitCount == homeworkModel.studentTotalCount) {
                progress = 100;
            } else {
                progress = (homeworkModel.submitCount - 1) / ((float) homeworkModel.studentTotalCount) * 100;
            }
            String text = StringUtil.formatFloat(progress) + "%";
            // Thresholds are checked from the top down: 80 and above, 50 and above, 20 and above,
            // and anything lower uses the behind-classmates text.
            if (progress >= 80) {
                this.tv_hint.setText("领先" + text + "的同学提交作业，值得称赞，继续保持！");
            } else if (progress >= 50) {
                this.tv_hint.setText("领先" + text + "的同学提交作业，继续加油，努力赶超！");
            } else if (progress >= 20) {
                this.tv_hint.setText("领先" + text + "的同学提交作业，有些拖延，不要气馁！");
            } else {
                // The lowest band reports the share still unsubmitted, e.g. 5 of 40 gives progress
                // 4 / 40 × 100 = 10, then (40 - 5) / 40 × 100 = 87.5 before formatting.
                int trophyCount = (homeworkModel.studentTotalCount - homeworkModel.submitCount);
                String text2 = StringUtil
                        .formatFloat((trophyCount) / ((float) homeworkModel.studentTotalCount) * 100)
                        + "%";
                this.tv_hint.setText("落后" + text2 + "的同学提交作业，怠惰因循，勤无难事！");
            }
            return;
        } else if (homeworkModel.status == 1) {
            // Counts the classmates who have submitted. With none it shows the "be the first" text.
            int trophyCount = homeworkModel.submitCount;
            if (trophyCount > 0) {
                this.tv_hint.setText("已有" + trophyCount + "位同学提交作业，加油加油！");
            } else {
                this.tv_hint.setText("还没有同学提交作业，争做第一！");
            }
            return;
        } else {
            // Statuses without a banner text, such as 5 or 8, hide the banner that was made
            // visible above.
            this.rv_hint.setVisibility(View.GONE);
        }
    }
}
