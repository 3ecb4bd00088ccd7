/*
 * Edits the student's rank targets: one overall target and one per subject. Stored targets come
 * from StudentDataConfig.getLastTarget as JSON with "total" and "subjects" keys; the overall
 * target is shown in an EditText and each subject in a row with its own EditText. Text watchers
 * write parsed numbers straight into the SubjectTargetModel objects, so doSubmit only reads those
 * models and posts them through KnowledgeApi.updateUnionExamTarget. The activity result stays
 * canceled unless the update reply arrives, and leaving by back needs a confirming dialog.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.SubjectTargetModel;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.base.BaseRecyclerAdapter.BaseViewHolder;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.util.ViewUtils;
import com.zenvoro.app.library.view.ListDividerDecoration;
import com.zenvoro.app.library.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamTargetSetActivity extends MyActivity {
    private ImageView backBtn;
    private TextView tvLastRank;
    private RecyclerView lvMajorTarget;
    private EditText etWholeTarget;

    /**
     * Both the rows and the total field edit these models in place, and doSubmit reads these same
     * objects.
     */
    private List<SubjectTargetModel> subjectsTarget;
    private SubjectTargetModel totalTarget;

    private TargetEditAdapter adapter;

    private KnowledgeApi mTargetHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_target_set);
        initView();
        initData();
    }

    private void initData() {
        // Canceled is the default, so any way out other than a successful update tells the caller
        // nothing was saved; only goSeeDetail turns it into OK.
        setResult(Activity.RESULT_CANCELED);
        mTargetHelper = new KnowledgeApi();
        StudentDataConfig config = new StudentDataConfig();
        String response = config.getLastTarget();
        // An empty stored string leaves both fields null. Then no total is shown, no row is
        // listed, and doSubmit does nothing.
        parseTargets(response);
        updateView();
    }

    private void parseTargets(String response) {
        // Empty input stops here; a missing "total" or "subjects" key leaves only that field as it
        // was.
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
        if (t != null) {
            // -1 marks a missing rank and shows "--". Otherwise, for example, lastRank 12 is
            // formatted through the score_result_rank string.
            tvLastRank.setText(-1 == t.lastRank ? "--" : String.format(getString(R.string.score_result_rank), t.lastRank));
            // With no target the field stays empty behind a prompt hint. Otherwise text and hint
            // both hold the value, so clearing the field later makes the watcher fall back to it,
            // and the cursor moves to the end.
            if (-1 == t.targetRank) {
                etWholeTarget.setHint("请输入目标");
            } else {
                etWholeTarget.setText(String.valueOf(t.targetRank));
                etWholeTarget.setHint(String.valueOf(t.targetRank));
                etWholeTarget.setSelection(String.valueOf(t.targetRank).length());
            }
        }
    }

    private void updateView() {
        setTotalView(totalTarget);
        // The adapter keeps the same list reference, so edits made in the rows land in
        // subjectsTarget.
        adapter.setSubjects(subjectsTarget);
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        tvLastRank = (TextView) findViewById(R.id.tv_last_rank);
        lvMajorTarget = (RecyclerView) findViewById(R.id.lv_major_target);
        etWholeTarget = (EditText) findViewById(R.id.et_target_rank);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        backBtn.setOnClickListener(this);
        lvMajorTarget.setLayoutManager(new WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lvMajorTarget.addItemDecoration(new ListDividerDecoration(this
                , 1,
                DensityUtil.dp2px(this, 0.5f),
                ContextCompat.getColor(this, R.color.line_color)));
        adapter = new TargetEditAdapter(this, lvMajorTarget);

        // Each time the field gains focus the cursor goes to the end of the text, so typing
        // appends to the number.
        etWholeTarget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etWholeTarget.setSelection(etWholeTarget.getText().length());
                }
            }
        });

        etWholeTarget.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Without a total model there is nothing to write the parsed value into.
                if (totalTarget == null)
                    return;
                try {
                    // an empty field falls back to the target shown as hint
                    if (charSequence != null && charSequence.length() > 0) {
                        totalTarget.targetRank = Integer.parseInt(charSequence.toString());
                    } else {
                        // Example: the hint "5" makes an emptied field set targetRank to 5. The
                        // prompt hint used for a missing target is not a number, so parsing throws
                        // and targetRank keeps its value.
                        totalTarget.targetRank = Integer.parseInt(etWholeTarget.getHint().toString());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The back button goes through the same confirmation dialog as the system back
                // key.
                onBackPressed();
                break;
            case R.id.btn_sure:
                doSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Only runs when a total target exists. The total goes first and each subject follows in list
     * order; for example, a total of 10 and one subject of 3 give {"params":[{subject,
     * targetRank:10},{subject, targetRank:3}]}.
     */
    private void doSubmit() {
        if (totalTarget != null) {
            showWaitDialog("");
            List<Map<String, Object>> target = new ArrayList<>();
            Map<String, Object> t = new HashMap<>();
            t.put("subject", totalTarget.subject);
            t.put("targetRank", totalTarget.targetRank);
            target.add(t);
            for (int i = 0; i < subjectsTarget.size(); i++) {
                t = new HashMap<>();
                t.put("subject", subjectsTarget.get(i).subject);
                t.put("targetRank", subjectsTarget.get(i).targetRank);
                target.add(t);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("params", target);

            // The params map is sent as a JSON string, and the reply comes back through
            // doServiceResNext.
            mTargetHelper.updateUnionExamTarget(JSON.toJSONString(params), this);
        }
    }

    @Override
    public void onBackPressed() {
        // Not cancelable, so only the positive button closes the screen; the negative button
        // dismisses the dialog and keeps the edits.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage("您确定放弃本次操作吗？");
        ab.setCancelable(false);
        ab.setNegativeButton(R.string.cancel, null);
        ab.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        ab.show();
    }

    @Override
    public void doServiceResNext(ApiResult response) {
        // The dialog is dismissed on any reply, but only the update reply closes the screen with a
        // success result.
        dissWaitDialog();
        if ("https://api.exam-platform.example/v1/union-exam-target/update".equals(response.code)) {
            goSeeDetail();
        }
    }

    private void goSeeDetail() {
        // The caller reads RESULT_OK as the cue to reload the targets it shows.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Lists one editable row per subject, binding each row to the model at the same index of the
     * shared list.
     */
    private class TargetEditAdapter extends BaseRecyclerAdapter {
        private List<SubjectTargetModel> subjects;

        public void setSubjects(List<SubjectTargetModel> data) {
            this.subjects = data;
        }

        public TargetEditAdapter(Activity context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        protected void initItemView(int position, BaseViewHolder holder, int index) {
            // Only rows of TargetEditHolder are bound; any other holder is left as created.
            if (holder instanceof TargetEditHolder) {
                ((TargetEditHolder) holder).bind(subjects.get(index));
            }
        }

        @Override
        protected View getListItemView(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout params from XML are not applied
            // here.
            View view = LayoutInflater.from(context).inflate(R.layout.holder_target_major_set, null);
            return view;
        }

        @Override
        protected BaseViewHolder createHolder(int type, View itemView) {
            return new TargetEditHolder(itemView);
        }

        @Override
        public int getDataCount() {
            // A null or empty subject list gives zero rows.
            if (StringUtil.isListEmpty(subjects))
                return 0;
            return subjects.size();
        }

        // every row is a subject row
        @Override
        public int getItemDataType(int position) {
            return 9999;
        }
    }

    private class TargetEditHolder extends BaseViewHolder {
        private TextView majorLabel;
        private TextView lastRankView;
        private RelativeLayout rowContainer;
        private EditText targetInput;
        private TextWatcher targetWatcher;

        public TargetEditHolder(View itemView) {
            super(itemView);
            majorLabel = (TextView) itemView.findViewById(R.id.tv_major);
            rowContainer = (RelativeLayout) itemView.findViewById(R.id.rv1);

            targetInput = (EditText) itemView.findViewById(R.id.et_target);
            lastRankView = (TextView) itemView.findViewById(R.id.tv_rank_last);

        }

        public void bind(final SubjectTargetModel t) {
            // The old watcher must come off before setText: otherwise setting the new text would
            // fire it and write this subject's value into the model of the earlier binding.
            if (targetWatcher != null) {
                targetInput.removeTextChangedListener(targetWatcher);
            }
            // A subject without a target shows an empty field with hint "1", so clearing the field
            // sets its target to 1 through the watcher.
            if (t.targetRank == -1) {
                targetInput.setText("");
                targetInput.setHint("1");
            } else {
                targetInput.setText(String.valueOf(t.targetRank));
                targetInput.setHint(String.valueOf(t.targetRank));
            }

            // Shows the raw last rank number, or "--" for -1, with no string formatting.
            lastRankView.setText(-1 == t.lastRank ? "--" : String.valueOf(t.lastRank));
            majorLabel.setText(t.subjectLabel);

            // The label gets an oval background in the subject's card colour. Any failure in
            // building it is logged and leaves the label's current background.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            try {
                drawable.setColor(HomeworkResourceUtil.getCardColor(t.subject));
                drawable.setBounds(0, 0, majorLabel.getWidth(), majorLabel.getHeight());
                ViewUtils.setBackground(majorLabel, drawable);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // A new listener replaces the one from the previous binding, so focus always moves the
            // cursor of this row's field to the end.
            targetInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        targetInput.setSelection(targetInput.getText().length());
                    }
                }
            });

            // The watcher of the previous binding is removed above, so only this subject is
            // written to. As in the total field, text that does not parse as an int leaves
            // targetRank as it was.
            targetWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        if (charSequence != null && charSequence.length() > 0) {
                            t.targetRank = Integer.parseInt(charSequence.toString());
                        } else {
                            t.targetRank = Integer.parseInt(targetInput.getHint().toString());
                        }
                    } catch (NumberFormatException e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            // The watcher is added only after the text and hint are set, so binding itself never
            // writes to the model.
            targetInput.addTextChangedListener(targetWatcher);
        }
    }
}
