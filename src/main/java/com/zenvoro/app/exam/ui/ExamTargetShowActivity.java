/*
 * Shows the student's rank targets read-only: the overall last rank, target and reference score,
 * then one row per subject. The cached targets from StudentDataConfig are drawn first, then
 * KnowledgeApi.getUnionExamTargetInfo is asked for fresh data for the current user, and the reply
 * is parsed and redrawn the same way. Modify opens ExamTargetSetActivity for a result, and a
 * success result reloads the stored targets. The adapter adds a trailing description row after the
 * subject rows, and users of type 2 do not see the modify link.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.SubjectTargetModel;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.base.BaseRecyclerAdapter.BaseViewHolder;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.util.ViewUtils;
import com.zenvoro.app.library.view.ListDividerDecoration;
import com.zenvoro.app.library.view.WrapLinearLayoutManager;

import java.util.List;

public class ExamTargetShowActivity extends MyActivity {

    private ImageView backBtn;
    private TextView tvModify;
    private TextView tvLastRank;
    private TextView tvTargetRank;
    private TextView tvReferenceScore;
    private RecyclerView lvMajorTarget;

    /**
     * Replaced whenever parsed JSON holds the matching key; a reply missing a key keeps the
     * previous value on screen.
     */
    private List<SubjectTargetModel> subjectsTarget;
    private SubjectTargetModel totalTarget;

    private TargetShowAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_target_modify);
        initView();
        initData();
    }

    private void initData() {

        StudentDataConfig config = new StudentDataConfig();
        String response = config.getLastTarget();
        parseTargets(response);
        // The cached targets are drawn before any request, so the screen has content while
        // offline.
        updateViewShow();
        if (NetworkUtil.isNetworkConnected(this)) {
            // only block the screen when nothing is cached yet
            if(response == null){
                showWaitDialog("");
            }
            KnowledgeApi mTargetHelper = new KnowledgeApi();
            // The first argument is null and the user id comes from the session; the reply is
            // handled in doServiceResNext.
            mTargetHelper.getUnionExamTargetInfo(null, UserSession.getInstance().getUserInfo().uid, this);
        }
    }

    private void parseTargets(String response) {
        if (StringUtil.isEmpty(response))
            return;
        JSONObject json = JSON.parseObject(response);
        if (json.containsKey("total"))
            totalTarget = json.getObject("total", SubjectTargetModel.class);
        if (json.containsKey("subjects")) {
            JSONArray array = json.getJSONArray("subjects");
            subjectsTarget = array.toJavaList(SubjectTargetModel.class);
        }
    }

    private void setTotalView(SubjectTargetModel t) {
        if (t == null)
            return;
        // -1 shows a placeholder instead of the formatted rank; for example, lastRank 12 goes
        // through score_result_rank.
        tvLastRank.setText(-1 == t.lastRank ? "第--名" : String.format(getString(R.string.score_result_rank), t.lastRank));
        tvTargetRank.setText(-1 == t.targetRank ? "--" : String.valueOf(t.targetRank));
        // An empty rangeScore shows "--"; otherwise the server string is shown as it is.
        tvReferenceScore.setText(StringUtil.isEmpty(t.rangeScore) ? "--" : t.rangeScore);
    }

    private void updateViewShow() {
        setTotalView(totalTarget);
        adapter.setSubjects(subjectsTarget);
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        tvModify = (TextView) findViewById(R.id.tv_modify);
        tvLastRank = (TextView) findViewById(R.id.tv_last_rank);
        tvTargetRank = (TextView) findViewById(R.id.tv_target_rank);
        tvReferenceScore = (TextView) findViewById(R.id.tv_reference_score);
        lvMajorTarget = (RecyclerView) findViewById(R.id.lv_major_target);
        tvModify.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        lvMajorTarget.setLayoutManager(new WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lvMajorTarget.addItemDecoration(new ListDividerDecoration(this
                , 1,
                DensityUtil.dp2px(this, 0.5f),
                ContextCompat.getColor(this, R.color.line_color)));
        adapter = new TargetShowAdapter(this, lvMajorTarget);
        lvMajorTarget.setAdapter(adapter);

        // User type 2 cannot open the edit screen. INVISIBLE keeps the link's space in the layout,
        // so the header does not shift.
        if (UserSession.getInstance().getUserInfo().userType == 2) {
            tvModify.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_modify:
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(new Intent(this, ExamTargetSetActivity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled edit leaves the screen as it was; only RESULT_OK re-reads the stored targets.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            StudentDataConfig config = new StudentDataConfig();
            String response = config.getLastTarget();
            parseTargets(response);
            updateViewShow();
        }
    }

    @Override
    public void doServiceResNext(ApiResult response) {
        // Dismissed on every reply, even when no dialog was shown because a cache existed.
        dissWaitDialog();
        if ("https://api.exam-platform.example/v1/union-exam-target/info".equals(response.code)) {
            // The info reply has the same "total" and "subjects" shape as the cache, so the same
            // parser serves both.
            parseTargets(response.data);
            updateViewShow();
        }
    }

    private class TargetShowAdapter extends BaseRecyclerAdapter {
        private List<SubjectTargetModel> subjects;
        /**
         * Type of the description row; subject rows use 9999.
         */
        private final int emptyViewType = 9;

        public void setSubjects(List<SubjectTargetModel> data) {
            this.subjects = data;
        }

        public TargetShowAdapter(Activity context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        protected void initItemView(int position, BaseViewHolder holder, int index) {
            if (holder instanceof TargetShowHolder) {
                ((TargetShowHolder) holder).bind(subjects.get(index));
            }
        }

        @Override
        protected View getListItemView(ViewGroup parent, int viewType) {
            View view = null;
            // getItemDataType only returns 9999 or emptyViewType, so one of these two branches
            // always builds the view.
            if (viewType == 9999) {
                view = LayoutInflater.from(context).inflate(R.layout.holder_target_major, null);
            } else if (viewType == emptyViewType) {
                TextView t = new TextView(context);
                t.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , DensityUtil.dp2px(context, 80f)));
                t.setText(R.string.str_target_des);
                t.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setGravity(Gravity.CENTER_VERTICAL);
                int padding = DensityUtil.dp2px(context, 12f);
                t.setPadding(padding, padding / 2, padding, padding / 2);
                view = t;
            }
            return view;
        }

        @Override
        protected BaseViewHolder createHolder(int type, View itemView) {
            // Every row of another type gets a plain holder, which initItemView skips, so the
            // description text is set only here at creation.
            if (type == 9999) {
                return new TargetShowHolder(itemView);
            } else {
                return new BaseViewHolder(itemView);
            }

        }

        // one extra row at the end holds the description text
        @Override
        public int getDataCount() {
            if (StringUtil.isListEmpty(subjects))
                return 1;
            else
                return 1 + subjects.size();
        }

        @Override
        public int getItemDataType(int position) {
            // Example: three subjects give four rows, positions 0 to 2 as subject rows and
            // position 3 as the description. With no subjects the single row is the description.
            if (StringUtil.isListEmpty(subjects)) {
                return emptyViewType;
            } else {
                if (position < subjects.size()) {
                    return 9999;
                } else {
                    return emptyViewType;
                }
            }

        }
    }

    private class TargetShowHolder extends BaseViewHolder {

        private TextView majorLabel;
        private TextView lastRank;
        private TextView targetRank;
        private TextView referenceRange;

        public TargetShowHolder(View itemView) {
            super(itemView);
            majorLabel = (TextView) itemView.findViewById(R.id.tv_major);
            referenceRange = (TextView) itemView.findViewById(R.id.tv_reference_range);
            targetRank = (TextView) itemView.findViewById(R.id.tv_target);
            lastRank = (TextView) itemView.findViewById(R.id.tv_rank_last);
        }

        public void bind(final SubjectTargetModel subject) {

            // -1 shows "--" for target and last rank, and an empty rangeScore shows "--", as in
            // the header.
            targetRank.setText(-1 == subject.targetRank ? "--" : String.valueOf(subject.targetRank));
            referenceRange.setText(StringUtil.isEmpty(subject.rangeScore) ? "--" : subject.rangeScore);
            lastRank.setText(-1 == subject.lastRank ? "--" : String.valueOf(subject.lastRank));
            majorLabel.setText(subject.subjectLabel);

            // The same subject-coloured oval as on the edit screen; a failure is logged and the
            // label keeps its current background.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            try {
                drawable.setColor(HomeworkResourceUtil.getCardColor(subject.subject));
                drawable.setBounds(0, 0, majorLabel.getWidth(), majorLabel.getHeight());
                ViewUtils.setBackground(majorLabel, drawable);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
    }
}
