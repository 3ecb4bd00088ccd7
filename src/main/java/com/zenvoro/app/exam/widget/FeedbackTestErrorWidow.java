/*
 * Drives an exam score-feedback panel where a student picks a question from a tab strip, enters a
 * requested score and a reason, and adds the question to an error basket. Each tab carries a
 * FeedbackTabViewHolder tag wrapping one ScoreFeedbackTestModel, and onTabSelected redraws the
 * shared form from that model's status. Validation in checkScore gates both live input and the add
 * button; adding marks the model and appends it to errorTests. The basket screen is opened with
 * that list, and resetTablayoutByBasket or updateScoreFeedbackTestModel later resync tabs by
 * selecting and unselecting each one, then restoring the saved current tab.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreFeedbackTestBean;
import com.zenvoro.app.exam.model.ScoreFeedbackTestModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.ui.ErrorTestBasketActivity;
import com.zenvoro.app.library.base.BaseActivity;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Model status values used here: -1 not yet reported (editable), 1 submitted,
 * 2 score adjusted, 3 rejected, 6 added to the error basket.
 */
public class FeedbackTestErrorWidow implements TabLayout.OnTabSelectedListener {

    private LinearLayout ll_feedback_content;

    private LinearLayout ll_go_beyond_total_score;

    private LinearLayout ll_input_score;

    private List<ScoreFeedbackTestModel> testModelList;

    /**
     * Tab whose model the form currently shows; stays null until the first selection, so every
     * reader checks it before casting its tag.
     */
    private TabLayout.Tab curTab;

    private EditText et_feedback_score;
    private EditText et_feedback_reason;

    private TextView tv_score_feedback;
    private TextView tv_score;

    private TextView tv_go_beyond_total_score_hint;

    private TabLayout tb_tests_list;
    private TextView tv_input_text_number;
    private TextView tv_total_score;
    private View v_line;
    private View v_bg_arrow;
    private Button bt_add_to_error_test_basket;

    private RelativeLayout rl_error_test_basket;
    private TextView tv_error_test_basket;

    /**
     * Models added to the basket; these are the same objects the tab holders carry, which lets
     * resetTablayoutByBasket match tabs to basket entries with contains and removeAll.
     */
    private List<ScoreFeedbackTestModel> errorTests;

    private BaseActivity mActivity;
    private Context mContext;

    /**
     * Only toggled by show(); no view visibility is changed here.
     */
    private boolean isShowing = false;

    private SubjectExamResultBean examResultBean;

    public FeedbackTestErrorWidow(BaseActivity activity, View view, RelativeLayout rl_error_test_basket, TextView tv_error_test_basket, SubjectExamResultBean examResultBean) {
        this.mContext = activity;
        this.mActivity = activity;
        this.rl_error_test_basket = rl_error_test_basket;
        this.tv_error_test_basket = tv_error_test_basket;
        errorTests = new ArrayList<>();
        this.examResultBean = examResultBean;
        // Runs after errorTests and tv_error_test_basket are assigned because it clears the list
        // and writes the count label; calling it earlier would dereference null fields.
        clearErrorTestToBasket();

        curTab = null;

        init(view);
    }

    /**
     * Callers must first pass checkScore, which guarantees curTab is set, the model is editable
     * (status -1) and the score text parses, so the cast and Float.valueOf below do not fail.
     */
    private void addErrorTestToBasket() {
        FeedbackTabViewHolder holder = (FeedbackTabViewHolder) curTab.getTag();
        ScoreFeedbackTestModel model = holder.getScoreFeedbackTestModel();

        model.content = et_feedback_reason.getText().toString();
        model.changeScore = et_feedback_score.getText().toString();
        model.status = 6;

        // Stores the score in StringUtil's normalized form, the same form checkScore compared
        // against itemScore and userScore.
        model.changeScore = StringUtil.formatFloat(Float.valueOf(model.changeScore));

        errorTests.add(model);

        tv_error_test_basket.setText(errorTests.size() + "");

        // Re-renders the current tab, which now takes the status 6 branch: the hint shows the
        // basket notice, the chosen score is shown, and inputs and button stay disabled.
        onTabSelected(curTab);

        mActivity.showMsg("已添加到报错篮");
    }

    /**
     * Returns true only when a tab is selected, its model is editable, and the typed score is a
     * number within 0..itemScore that differs from userScore. The non-editable early returns leave
     * styling untouched, so a score written by onTabSelected for a submitted question does not
     * repaint the form as an error.
     */
    private boolean checkScore() {
        if (curTab == null) {
            return false;
        }

        FeedbackTabViewHolder holder = (FeedbackTabViewHolder) curTab.getTag();

        if (holder.getScoreFeedbackTestModel().status != -1) {
            return false;
        }

        boolean result = true;

        String curScoreStr = et_feedback_score.getText().toString();

        // Paints the error style up front; only the full success path below restores the gray
        // style, so every failure return leaves the box orange with a hint.
        ll_input_score.setBackgroundResource(R.drawable.square_corner_disable_orange_6);
        tv_score.setTextColor(ContextCompat.getColor(mContext, R.color.orange_5));
        et_feedback_score.setTextColor(ContextCompat.getColor(mContext, R.color.orange_5));

        if (StringUtil.isEmpty(curScoreStr)) {
            ll_go_beyond_total_score.setVisibility(View.VISIBLE);
            tv_go_beyond_total_score_hint.setText("请填写分数");
            return false;
        }

        if (StringUtil.isNumber(curScoreStr)) {
            float score = Float.valueOf(curScoreStr);

            // Compares the normalized value, so limits apply to the number as it would be stored.
            score = Float.valueOf(StringUtil.formatFloat(score));

            if (score < 0) {
                ll_go_beyond_total_score.setVisibility(View.VISIBLE);
                tv_go_beyond_total_score_hint.setText("分数填写应该大于0");
                return false;
            }

            // With itemScore "10", typing "12" ends here with the over-score hint; typing "10"
            // passes this check.
            if (score > Float.valueOf(holder.getScoreFeedbackTestModel().itemScore)) {
                ll_go_beyond_total_score.setVisibility(View.VISIBLE);
                tv_go_beyond_total_score_hint.setText("分数填写超分");
                return false;
            }

            // With userScore "6", typing "6" ends here because the request would change nothing.
            if (score == Float.valueOf(holder.getScoreFeedbackTestModel().userScore)) {
                ll_go_beyond_total_score.setVisibility(View.VISIBLE);
                tv_go_beyond_total_score_hint.setText("申请分数和实际得分一致");
                return false;
            }

            ll_go_beyond_total_score.setVisibility(View.GONE);

            ll_input_score.setBackgroundResource(R.drawable.square_corner_disable_gray_1);
            tv_score.setTextColor(ContextCompat.getColor(mContext, R.color.black_1));
            et_feedback_score.setTextColor(ContextCompat.getColor(mContext, R.color.black_1));
        } else {
            ll_go_beyond_total_score.setVisibility(View.VISIBLE);
            tv_go_beyond_total_score_hint.setText("分数填写不合法");
            return false;
        }

        return result;
    }

    private void init(View view) {
        tb_tests_list = view.findViewById(R.id.tb_tests_list);
        tb_tests_list.addOnTabSelectedListener(this);
        ll_feedback_content = view.findViewById(R.id.ll_feedback_content);
        ll_go_beyond_total_score = view.findViewById(R.id.ll_go_beyond_total_score);
        ll_input_score = view.findViewById(R.id.ll_input_score);
        et_feedback_score = view.findViewById(R.id.et_feedback_score);
        et_feedback_reason = view.findViewById(R.id.et_feedback_reason);
        tv_score_feedback = view.findViewById(R.id.tv_score_feedback);
        tv_score = view.findViewById(R.id.tv_score);
        tv_go_beyond_total_score_hint = view.findViewById(R.id.tv_go_beyond_total_score_hint);
        tv_input_text_number = view.findViewById(R.id.tv_input_text_number);
        tv_total_score = view.findViewById(R.id.tv_total_score);
        v_line = view.findViewById(R.id.v_line);
        v_bg_arrow = view.findViewById(R.id.v_bg_arrow);
        bt_add_to_error_test_basket = view.findViewById(R.id.bt_add_to_error_test_basket);

        // The score box is made unfocusable in onTabSelected for non-editable tabs, so a tap
        // re-enables focus and opens the keyboard only when the model is still editable.
        ll_input_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curTab == null) {
                    return;
                }

                FeedbackTabViewHolder holder = (FeedbackTabViewHolder) curTab.getTag();
                if (holder.getScoreFeedbackTestModel().status == -1) {
                    setEditTextState(et_feedback_score, true);
                    mActivity.openSoftInput(et_feedback_score);
                }
            }
        });

        rl_error_test_basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorTests.size() == 0) {
                    mActivity.showMsg("报错篮中还没有报错试题");
                    return;
                }

                // Sends the live errorTests list inside the bean plus the exam data, using request
                // code 1.
                Intent intent = new Intent(mActivity, ErrorTestBasketActivity.class);

                ScoreFeedbackTestBean scoreFeedbackTestBean = new ScoreFeedbackTestBean();
                scoreFeedbackTestBean.modelList = errorTests;

                intent.putExtra("bean", scoreFeedbackTestBean);
                intent.putExtra("data", examResultBean);

                mActivity.startActivityForResult(intent, 1);
            }
        });

        tv_score_feedback.setOnClickListener(new View.OnClickListener() {
            // The open/closed flag lives in this listener, independent of isShowing.
            private boolean isOpend = false;

            @Override
            public void onClick(View v) {
                if (!isOpend) {
                    ll_feedback_content.setVisibility(View.VISIBLE);

                    tv_score_feedback.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.icon_arrowup), null);

                    isOpend = true;
                    v_line.setVisibility(View.GONE);
                    v_bg_arrow.setVisibility(View.VISIBLE);
                } else {
                    isOpend = false;
                    ll_feedback_content.setVisibility(View.GONE);
                    tv_score_feedback.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.icon_arrow2), null);
                    v_line.setVisibility(View.VISIBLE);
                    v_bg_arrow.setVisibility(View.GONE);
                }
            }
        });

        et_feedback_score.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text is validated on every keystroke; checkScore alone updates hint
                // and styling, so the return ends the handling either way.
                if (charSequence.length() > 0) {
                    if (!checkScore()) {
                        return;
                    }
                } else {
                    // Cleared text removes any error styling and hint, but only for editable
                    // models so the status hints of other tabs are kept.
                    if (curTab == null) {
                        return;
                    }
                    FeedbackTabViewHolder holder = (FeedbackTabViewHolder) curTab.getTag();

                    if (holder != null) {
                        if (holder.getScoreFeedbackTestModel() == null) {
                            return;
                        }
                        if (holder.getScoreFeedbackTestModel().status != -1) {
                            return;
                        }

                        resetState();

                        tv_go_beyond_total_score_hint.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_feedback_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires also when onTabSelected loads saved content, which is why onTabSelected
                // disables the button after setting the reason text.
                setAddToErrorTestBasketButtonState(charSequence.length() > 0);

                // The counter shows length against 50; the limit itself is not enforced here.
                tv_input_text_number.setText(charSequence.length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        bt_add_to_error_test_basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score is validated first, then a non-blank reason is required before the
                // model is moved into the basket.
                if (!checkScore()) {
                    return;
                }

                if (StringUtil.isEmpty(et_feedback_reason.getText().toString().trim())) {
                    mActivity.showMsg("请填写报错原因");
                    return;
                }

                addErrorTestToBasket();

                mActivity.hideSoftInput(v);
            }
        });
    }

    /**
     * Rebuilds all tabs from testModelList; every other method relies on each tab's tag being the
     * holder created here with the tab's index and model.
     */
    private void initTab() {
        tb_tests_list.removeAllTabs();

        // An empty list leaves no tabs and curTab keeps its previous value.
        if (testModelList.size() == 0) {
            return;
        }

        for (int i = 0; i < testModelList.size(); i++) {
            TabLayout.Tab tab = tb_tests_list.newTab();
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_layout_test, null);
            FeedbackTabViewHolder itemViewHolder = new FeedbackTabViewHolder(mContext, tabView, i, testModelList.get(i));
            tab.setCustomView(tabView);
            tab.setTag(itemViewHolder);
            // TabLayout selects the first tab added to an empty strip, which triggers
            // onTabSelected and fills the form.
            tb_tests_list.addTab(tab);
        }
    }

    public void clearErrorTestToBasket() {
        errorTests.clear();

        tv_error_test_basket.setText(errorTests.size() + "");
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Calls show() only to flip the flag when hidden, then selects the first tab whose model has
     * the given itemNumber; with no match nothing is selected.
     */
    public void jumpToItemNumber(int itemNumber) {
        if (!isShowing) {
            show();
        }

        for (int i = 0; i < tb_tests_list.getTabCount(); i++) {
            TabLayout.Tab tab = tb_tests_list.getTabAt(i);
            FeedbackTabViewHolder holder = (FeedbackTabViewHolder) tab.getTag();
            if (holder.getScoreFeedbackTestModel().itemNumber == itemNumber) {
                tab.select();
                break;
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Redraws the whole form for the tab's model and makes it current; other methods also call
     * this directly to refresh a tab after changing its model.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        curTab = tab;

        FeedbackTabViewHolder holder = (FeedbackTabViewHolder) tab.getTag();

        // Clears error styling before status-specific text is written.
        resetState();

        // Cleared first so a tab without saved content does not inherit the previous tab's reason.
        et_feedback_reason.setText("");
        if (!StringUtil.isEmpty(holder.getScoreFeedbackTestModel().content)) {
            et_feedback_reason.setText(holder.getScoreFeedbackTestModel().content);
        }

        tv_go_beyond_total_score_hint.setText("");

        tv_total_score.setText("满分" + holder.getScoreFeedbackTestModel().itemScore + "分");

        // Hint row is visible by default; only the editable branch hides it.
        ll_go_beyond_total_score.setVisibility(View.VISIBLE);

        // Everything starts disabled and only status -1 re-enables it below, so unknown statuses
        // stay read-only.
        setEditTextState(et_feedback_reason, false);
        setEditTextState(et_feedback_score, false);

        setAddToErrorTestBasketButtonState(false);

        // Clearing the score runs its text watcher with curTab already pointing at this tab.
        et_feedback_score.setText("");
        et_feedback_score.setHint("当前" + holder.getScoreFeedbackTestModel().userScore + "分");

        if (holder.getScoreFeedbackTestModel().status == -1) {
            setEditTextState(et_feedback_reason, true);
            setEditTextState(et_feedback_score, true);

            setAddToErrorTestBasketButtonState(true);

            ll_go_beyond_total_score.setVisibility(View.GONE);
        } else if (holder.getScoreFeedbackTestModel().status == 1) {
            tv_go_beyond_total_score_hint.setText("你已提交，等待老师确认修改！");

            et_feedback_score.setText(holder.getScoreFeedbackTestModel().changeScore);
        } else if (holder.getScoreFeedbackTestModel().status == 2) {
            // When statisticsScore is 4 the adjusted userScore is shown; otherwise the requested
            // changeScore is shown.
            if (holder.getScoreFeedbackTestModel().statisticsScore == 4) {
                tv_go_beyond_total_score_hint.setText("修改反馈：" + holder.getScoreFeedbackTestModel().originalScore + "分调整为"
                        + holder.getScoreFeedbackTestModel().userScore + "分，已统计，总分已更新！");
                et_feedback_score.setText(holder.getScoreFeedbackTestModel().userScore);
            } else {
                tv_go_beyond_total_score_hint.setText("修改反馈：" + holder.getScoreFeedbackTestModel().originalScore + "分调整为"
                        + holder.getScoreFeedbackTestModel().userScore + "分，校统计后统一更新总分！");
                et_feedback_score.setText(holder.getScoreFeedbackTestModel().changeScore);
            }
        } else if (holder.getScoreFeedbackTestModel().status == 3) {
            if (StringUtil.isEmpty(holder.getScoreFeedbackTestModel().rejectReason)) {
                tv_go_beyond_total_score_hint.setText("修改反馈：申请不合理，不予处理");
            } else {
                tv_go_beyond_total_score_hint.setText("修改反馈：" + holder.getScoreFeedbackTestModel().rejectReason);
            }
        } else if (holder.getScoreFeedbackTestModel().status == 6) {
            tv_go_beyond_total_score_hint.setText("已添加到报错篮");

            et_feedback_score.setText(holder.getScoreFeedbackTestModel().changeScore);
        }

        holder.setSelected();

        // An archived exam overrides all branches: the note is prepended to whatever hint was set
        // and every input is disabled again.
        if (holder.getScoreFeedbackTestModel().unionExamStatus == 3) {
            tv_go_beyond_total_score_hint.setText("考试已归档，报错功能已关闭\n" + tv_go_beyond_total_score_hint.getText());
            ll_go_beyond_total_score.setVisibility(View.VISIBLE);
            setEditTextState(et_feedback_reason, false);
            setEditTextState(et_feedback_score, false);
            setAddToErrorTestBasketButtonState(false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        FeedbackTabViewHolder holder = (FeedbackTabViewHolder) tab.getTag();
        holder.setUnselected();
    }

    public void resetState() {
        ll_input_score.setBackgroundResource(R.drawable.square_corner_disable_gray_1);
        tv_score.setTextColor(ContextCompat.getColor(mContext, R.color.black_1));
        et_feedback_score.setTextColor(ContextCompat.getColor(mContext, R.color.black_1));
        ll_go_beyond_total_score.setVisibility(View.GONE);
    }

    /**
     * The argument is the list still in the basket. Equal sizes mean nothing was removed, so no
     * tab changes.
     */
    public void resetTablayoutByBasket(List<ScoreFeedbackTestModel> scoreFeedbackTestModels) {
        if (this.errorTests.size() == scoreFeedbackTestModels.size()) {
            return;
        }

        // what remains are the models taken out of the basket; they are reset below
        this.errorTests.removeAll(scoreFeedbackTestModels);

        // Saved because each onTabSelected call below overwrites this.curTab.
        TabLayout.Tab curTab = this.curTab;

        for (int i = 0; i < tb_tests_list.getTabCount(); i++) {
            TabLayout.Tab tab = tb_tests_list.getTabAt(i);
            FeedbackTabViewHolder holder = (FeedbackTabViewHolder) tab.getTag();

            // Each tab whose model left the basket has its model reset and is selected then
            // unselected so its holder and form reflect the reset model.
            if (this.errorTests.contains(holder.getScoreFeedbackTestModel())) {
                holder.getScoreFeedbackTestModel().reset();
                onTabSelected(tab);
                holder.getScoreFeedbackTestModel().reset();
                onTabUnselected(tab);
            }
        }

        // Adopts the caller's list object as the basket, then restores the previously current tab
        // and the count label.
        this.errorTests = scoreFeedbackTestModels;

        onTabSelected(curTab);

        tv_error_test_basket.setText(errorTests.size() + "");
    }

    /**
     * Only the upper bound is checked; out-of-range indexes at or above the tab count are ignored.
     */
    public void select(int index) {
        if (tb_tests_list.getTabCount() > index) {
            tb_tests_list.getTabAt(index).select();
        }
    }

    /**
     * Enabled state pairs the green background with white text; disabled pairs gray with a dimmer
     * text color.
     */
    public void setAddToErrorTestBasketButtonState(boolean enabled) {
        if (enabled) {
            bt_add_to_error_test_basket.setBackgroundResource(R.drawable.square_corner_disable_green);
            bt_add_to_error_test_basket.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            bt_add_to_error_test_basket.setEnabled(true);
        } else {
            bt_add_to_error_test_basket.setBackgroundResource(R.drawable.square_corner_disable_gray);
            bt_add_to_error_test_basket.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
            bt_add_to_error_test_basket.setEnabled(false);
        }
    }

    /**
     * Turning focus off makes the field uneditable by touch; turning it on also requests focus.
     */
    public void setEditTextState(EditText editText, boolean isFocous) {
        if (isFocous) {
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            editText.requestFocus();
        } else {
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
        }
    }

    /**
     * Replaces the model list and rebuilds the tabs, which resets the form through the first tab's
     * selection.
     */
    public void setScoreFeedbackTestModel(List<ScoreFeedbackTestModel> scoreFeedbackTestModel) {
        this.testModelList = scoreFeedbackTestModel;

        initTab();
    }

    /**
     * Toggles the flag and returns its new value.
     */
    public boolean show() {
        isShowing = !isShowing;
        return isShowing;
    }

    /**
     * Assumes modelList is in tab order with at least one entry per tab. Each holder gets its new
     * model and the tab is selected then unselected to refresh it, and the saved current tab is
     * selected again at the end; when it is null, onTabSelected returns early.
     */
    public void updateScoreFeedbackTestModel(List<ScoreFeedbackTestModel> modelList) {
        TabLayout.Tab curTab = this.curTab;

        for (int i = 0; i < tb_tests_list.getTabCount(); i++) {
            TabLayout.Tab tab = tb_tests_list.getTabAt(i);
            FeedbackTabViewHolder holder = (FeedbackTabViewHolder) tab.getTag();
            holder.setScoreFeedbackTestModel(modelList.get(i));
            onTabSelected(tab);
            onTabUnselected(tab);
        }

        onTabSelected(curTab);
    }
}
