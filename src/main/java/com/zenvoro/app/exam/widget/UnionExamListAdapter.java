/*
 * Feeds a RecyclerView of union exams: an optional chart row built from rankModels, then an
 * optional recent-exam row from recent, then one row per entry of objects. getDataCount,
 * getItemDataType and initItemView must agree on that header order, so each works out the header
 * count the same way: whether rankModels has entries and whether recent is set. The base adapter
 * calls getListItemView and createHolder for each view type, and initItemView for each position;
 * initItemView casts the holder and calls its bindView. Callers fill the four data fields through
 * the setters at the end, and none of those setters refreshes the list.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.exam.model.UnionExamRecentModel;
import com.zenvoro.app.exam.model.UnionExamTargetModel;
import com.zenvoro.app.exam.ui.UnionExamResultActivity;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.LineChartView;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.library.view.exam.model.CompareChartBean;

import java.util.ArrayList;
import java.util.List;

public class UnionExamListAdapter<T> extends BaseRecyclerAdapter {
    /**
     * Exam rows; while this list is empty the whole adapter reports zero rows, headers included.
     */
    private List<UnionExamBean> objects = new ArrayList();
    private LayoutInflater layoutInflater;

    /**
     * Points for the chart header; when it has entries it adds one header row, and the item click
     * handler reads it to copy target values into the clicked bean.
     */
    private List<UnionExamTargetModel> rankModels;
    /**
     * When set, adds the recent-exam header row after the chart row, or at position 0 if there is
     * no chart.
     */
    private UnionExamRecentModel recent;
    /**
     * Read in the item click handler to put the class id on the bean passed to the result screen.
     */
    private ClassModel classInfo;

    public UnionExamListAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getDataCount() {
        // Counts headers plus items: with 5 exams, a non-empty rankModels and recent set it
        // returns 1 + 5 + 1 = 7; with no exams it returns 0 even when both headers are set.
        if (objects.size() == 0)
            return 0;
        else
            return (StringUtil.isEmpty(rankModels) ? 0 : 1) + (StringUtil.isEmpty(objects) ? 0 : objects.size()) + (recent == null ? 0 : 1);
    }


    /**
     * View type codes shared by getItemDataType, getListItemView, createHolder and initItemView.
     */
    private final int TYPE_ITEM = 3;
    private final int TYPE_CHART = 1;
    private final int TYPE_RECENT = 2;

    @Override
    public int getItemDataType(int position) {
        // Position 0 takes the first header present, chart before recent; position 1 is recent
        // only when both headers exist. Every other position is an exam row, so with only recent
        // set, position 1 is objects[0].
        if (position == 0) {
            if (!StringUtil.isEmpty(rankModels)) {
                return TYPE_CHART;
            } else if (recent != null) {
                return TYPE_RECENT;
            } else {
                return TYPE_ITEM;
            }
        } else if (position == 1 && recent != null && !StringUtil.isEmpty(rankModels)) {
            return TYPE_RECENT;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        int type = 0;
        switch (viewType) {
            case TYPE_ITEM:
                type = R.layout.holder_union_exam;
                break;
            case TYPE_CHART:
                type = R.layout.holder_union_exam_chart;
                break;
            case TYPE_RECENT:
                type = R.layout.holder_union_recent;
                break;
        }
        // Inflated without a parent, so the layout parameters on the XML root are not applied by
        // this call.
        return layoutInflater.inflate(type, null);
    }

    @Override
    protected BaseViewHolder createHolder(int viewType, View view) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new UnionExamItemHolder(view);
                break;
            case TYPE_CHART:
                holder = new UnionChartHolder(view);
                break;
            case TYPE_RECENT:
                holder = new UnionExamRecentHolder(view);
                break;
        }
        return holder;
    }

    @Override
    protected void initItemView(int viewType, BaseViewHolder holder, int position) {
        // Nothing is bound while the exam list is empty, matching getDataCount reporting zero
        // rows.
        if (objects.size() == 0)
            return;
        if (viewType == TYPE_ITEM) {
            // The adapter position is shifted to an index into objects by subtracting header rows.
            // One header is counted for the chart when rankModels has entries and one for recent when
            // it is set. For example, position 2 with both set maps to objects[0].
            position = position - ((StringUtil.isEmpty(rankModels) ? 0 : 1) + (recent == null ? 0 : 1));
            // A negative index means the position falls on a header row, so nothing is bound.
            if (position < 0)
                return;
            UnionExamItemHolder v = (UnionExamItemHolder) holder;
            v.bindView(objects.get(position));
        } else if (viewType == TYPE_CHART) {
            UnionChartHolder v = (UnionChartHolder) holder;
            v.bindView(rankModels);
        } else {
            UnionExamRecentHolder v = (UnionExamRecentHolder) holder;
            v.bindView(recent);
        }
    }

    /**
     * Binds one exam row and opens the result screen for it on tap; cur keeps the bound bean for
     * the click handler.
     */
    class UnionExamItemHolder extends BaseViewHolder implements View.OnClickListener {

        private UnionExamBean cur;

        protected TextViewWithCorners tvExamTag;
        protected TextView tvExamName;
        private TextView tvLevel;

        protected TextView tvIndex;
        public TextView tvScore;
        public TextView tvRank;
        public View v_line, ivMiss;
        public TextView tvMissCount;

        public UnionExamItemHolder(View itemView) {
            super(itemView);

            tvExamTag = (TextViewWithCorners) itemView.findViewById(R.id.exam_tag);
            tvExamName = (TextView) itemView.findViewById(R.id.exam_name);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            ivMiss = itemView.findViewById(R.id.tv_miss);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
            tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
            tvMissCount = (TextView) itemView.findViewById(R.id.tv_miss_count);
            tvLevel = (TextView) itemView.findViewById(R.id.exam_result_level);
            v_line = itemView.findViewById(R.id.v_line);
        }

        /**
         * Text colours are set again on every bind because holders are reused across rows. A score
         * of -1 shows dashes in place of the score label and the grade rank.
         */
        public void bindView(UnionExamBean item) {
            cur = item;
            tvExamName.setText(item.unionExamName);
            tvExamTag.setText(item.unionExamTagLabel);
            tvIndex.setText(item.unionExamIndex + "");
            int tag = item.unionExamTag;
            tvExamTag.setTextColor(ContextCompat.getColor(context, R.color.black_3));
            tvLevel.setText(item.levelLabel);
            tvScore.setTextColor(ContextCompat.getColor(context, R.color.purple_5));
            tvRank.setTextColor(ContextCompat.getColor(context, R.color.green_5));
            if (-1 == item.score) {
                tvScore.setText("分数：--");
                tvRank.setText("排名：--");
            } else {
                tvScore.setText(item.customScoreLabel + "：" + StringUtil.formatScore(item.score));
                tvRank.setText("年级排名：" + item.wholeRank);
            }
            // isMissed 1 hides score, rank, level and divider and shows the missed marker;
            // isMissed 2 keeps the results and also shows how many subjects were missed; any other
            // value shows the results only.
            tvScore.setVisibility(item.isMissed == 1 ? View.GONE : View.VISIBLE);
            tvRank.setVisibility(item.isMissed == 1 ? View.GONE : View.VISIBLE);
            tvLevel.setVisibility(item.isMissed == 1 ? View.GONE : View.VISIBLE);
            ivMiss.setVisibility(item.isMissed == 1 ? View.VISIBLE : View.GONE);
            v_line.setVisibility(item.isMissed == 1 ? View.GONE : View.VISIBLE);
            tvMissCount.setVisibility(item.isMissed == 2 ? View.VISIBLE : View.GONE);
            tvMissCount.setText(String.format("缺考%d科", item.missedExams));
            // The holder itself is the listener, so a click acts on whichever bean was bound last.
            getParentView().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Unscored exams open nothing.
            if (cur.score == -1)
                return;
            Intent intent = new Intent(mContext, UnionExamResultActivity.class);
            // Copies target score, target rank, score and grade rank from the chart model with the
            // same index into cur, which is the same object held in objects, so the change stays
            // in the list.
            if (rankModels != null && rankModels.size() > 0) {
                for (UnionExamTargetModel model : rankModels) {
                    if (cur.unionExamIndex == model.index) {
                        cur.targetScore = model.targetScore;
                        cur.targetRank = model.targetRank;
                        cur.score = model.score;
                        cur.wholeRank = model.wholeRank;
                        break;
                    }
                }
            }
            // classInfo must be set through setClassInfo before any row is clicked, since its
            // classId is read here.
            cur.classId = classInfo.classId;
            intent.putExtra("unionExam", cur);
            mContext.startActivity(intent);
        }
    }

    /**
     * 统考分数与年级排名折线图 holder
     */
    class UnionChartHolder extends BaseViewHolder {
        private LineChartView chartView;

        /**
         * Configures the chart once per holder: a right Y axis for grade rank, set reversed, with
         * purple for the score axis and green for the rank axis to match the series colours set in
         * bindView.
         */
        public UnionChartHolder(View itemView) {
            super(itemView);
            chartView = (LineChartView) itemView.findViewById(R.id.top_count_view);
            chartView.setRightAxisEnable(true);
            chartView.setReverseYRightAxis(true);
            chartView.setIndicatorEnable(false);
            chartView.setLeftYAixColor(ContextCompat.getColor(mContext, R.color.purple_5));
            chartView.setRightYAixColor(ContextCompat.getColor(mContext, R.color.green_5));
        }

        /**
         * Trims trailing unscored entries, then builds two series over what remains: score on the
         * left axis, scaled from 0 to the first entry's totalScore, and grade rank on the right
         * axis. Scores of 90, 85, -1, -1 become 90, 85 before charting; if every entry is
         * unscored, no index is found and all entries are charted.
         */
        public void bindView(List<UnionExamTargetModel> unionExamModels) {
            if (!StringUtil.isEmpty(unionExamModels)) {
                // last entry that has a score
                int index = -1;
                for (int i = unionExamModels.size() - 1; i >= 0; i--) {
                    if (unionExamModels.get(i).score == -1)
                        continue;
                    index = i;
                    break;
                }
                if (index != -1) {
                    // The unscored entries after that index are dropped. This mutates the caller's
                    // rankModels list.
                    unionExamModels.removeAll(unionExamModels.subList(index + 1, unionExamModels.size()));
                }
            }
            if (!StringUtil.isEmpty(unionExamModels)) {
                chartView.setYAxisMinAndMax(0, unionExamModels.get(0).totalScore);
                List<CompareChartBean> chartValues = new ArrayList<CompareChartBean>();
                CompareChartBean indexModel = new CompareChartBean();
                indexModel.color = ContextCompat.getColor(mContext, R.color.purple_5);
                indexModel.isLeftDependency = true;
                indexModel.mTitle = "分数";
                indexModel.isNeedFull = true;
                // Both series hold one value per entry, and isZeroPoint holds each entry's
                // isMissed flag.
                indexModel.mValues = new float[unionExamModels.size()];
                indexModel.isZeroPoint = new int[indexModel.mValues.length];
                chartValues.add(indexModel);
                CompareChartBean indexModelR = new CompareChartBean();
                indexModelR.color = ContextCompat.getColor(mContext, R.color.green_5);
                indexModelR.isLeftDependency = false;
                indexModelR.mTitle = "年级排名";
                indexModelR.mValues = new float[unionExamModels.size()];
                indexModelR.isZeroPoint = new int[indexModelR.mValues.length];
                chartValues.add(indexModelR);
                // maxRank starts at 1 and minRank at 100000, so the first real rank replaces them;
                // a rank of 0 never changes either bound.
                int maxRank = 1, minRank = 100000;
                for (int i = 0; i < indexModel.mValues.length; i++) {
                    UnionExamTargetModel target = unionExamModels.get(i);
                    indexModel.mValues[i] = target.score;
                    indexModelR.mValues[i] = target.wholeRank;
                    indexModel.isZeroPoint[i] = target.isMissed;
                    indexModelR.isZeroPoint[i] = indexModel.isZeroPoint[i];
                    indexModel.isNeedDrawZero = true;
                    indexModelR.isNeedDrawZero = true;
                    maxRank = Math.max(maxRank, target.wholeRank);//0就缺省
                    if (target.wholeRank > 0)
                        minRank = Math.min(minRank, target.wholeRank);
                }
                LogUtil.logInfo("ZENVORO_TAG", "minRank:" + maxRank + " maxRank:" + minRank);
                // The right axis is widened to span at least 50 places. Ranks 10 and 30 give a
                // span of 20 with minRank 10 at or below 25, so the axis runs 1 to 60; ranks 100
                // and 120 get (50 - 20) / 2 = 15 added on each side, giving 85 to 135; a span of
                // 50 or more uses minRank to maxRank as they are.
                if (maxRank - minRank < 50) {
                    if (minRank <= 25) {
                        maxRank += (50 - (maxRank - minRank));
                        chartView.setYRightAxisMinAndMax(1, maxRank);
                    } else {
                        int disValue = (50 - (maxRank - minRank)) / 2;
                        maxRank += disValue;
                        minRank -= disValue;
                        chartView.setYRightAxisMinAndMax(minRank, maxRank);
                    }
                } else {
                    chartView.setYRightAxisMinAndMax(minRank, maxRank);
                }
                chartView.setChartValues(chartValues, 2);
            }
        }
    }

    /**
     * Shows the latest exam's name, date range and a grid of up to 12 subject scores in three rows
     * of four.
     */
    class UnionExamRecentHolder extends BaseViewHolder {

        private TextView tv_union_exam_name, tv_union_exam_date;
        private List<TextView> tv_union_exam_grid_item_scores = new ArrayList<>(12);
        private List<TextView> tv_union_exam_grid_item_subject_names = new ArrayList<>(12);
        private List<LinearLayout> ll_union_exam_lines = new ArrayList<>(3);
        private List<View> graylines = new ArrayList<>(9);

        /**
         * Collects the nine separators, three rows and twelve score and subject views in display
         * order, so bindView can address each cell as row * 4 + column. Separators and rows start
         * hidden.
         */
        public UnionExamRecentHolder(View itemView) {
            super(itemView);
            View v1 = itemView.findViewById(R.id.v_line_1);
            View v2 = itemView.findViewById(R.id.v_line_2);
            View v3 = itemView.findViewById(R.id.v_line_3);
            View v4 = itemView.findViewById(R.id.v_line_4);
            View v5 = itemView.findViewById(R.id.v_line_5);
            View v6 = itemView.findViewById(R.id.v_line_6);
            View v7 = itemView.findViewById(R.id.v_line_7);
            View v8 = itemView.findViewById(R.id.v_line_8);
            View v9 = itemView.findViewById(R.id.v_line_9);
            graylines.add(v1);
            graylines.add(v2);
            graylines.add(v3);
            graylines.add(v4);
            graylines.add(v5);
            graylines.add(v6);
            graylines.add(v7);
            graylines.add(v8);
            graylines.add(v9);
            for (View line : graylines) {
                line.setVisibility(View.GONE);
            }
            LinearLayout line1 = (LinearLayout) itemView.findViewById(R.id.ll_union_exam_line_1);
            line1.setVisibility(View.GONE);
            LinearLayout line2 = (LinearLayout) itemView.findViewById(R.id.ll_union_exam_line_2);
            line2.setVisibility(View.GONE);
            LinearLayout line3 = (LinearLayout) itemView.findViewById(R.id.ll_union_exam_line_3);
            line3.setVisibility(View.GONE);
            ll_union_exam_lines.add(line1);
            ll_union_exam_lines.add(line2);
            ll_union_exam_lines.add(line3);
            tv_union_exam_name = (TextView) itemView.findViewById(R.id.tv_union_exam_name);
            tv_union_exam_date = (TextView) itemView.findViewById(R.id.tv_union_exam_date);
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_1));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_2));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_3));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_4));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_5));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_6));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_7));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_8));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_9));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_10));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_11));
            tv_union_exam_grid_item_scores.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_score_12));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_1));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_2));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_3));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_4));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_5));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_6));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_7));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_8));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_9));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_10));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_11));
            tv_union_exam_grid_item_subject_names.add((TextView) itemView.findViewById(R.id.tv_union_exam_grid_item_subject_name_12));
        }

        public void bindView(UnionExamRecentModel item) {
            tv_union_exam_name.setText(item.unionExam.name);
            // startedAt and endedAt are multiplied by 1000, so they are read as seconds and turned
            // into milliseconds for formatting.
            tv_union_exam_date.setText("最近一次考试:" + DateUtil.formatDateCustomAlt(item.unionExam.startedAt * 1000L, "yyyy/MM/dd") + "-" + DateUtil.formatDateCustomAlt(item.unionExam.endedAt * 1000L, "yyyy/MM/dd"));
            int scoreCount = item.scoreList.size();
            // Rows needed is scoreCount / 4 rounded up: 6 scores give 1 full row plus 1 for the
            // remainder, 2 in all.
            int line = scoreCount / 4;
            if (scoreCount % 4 > 0)
                line += 1;
            // Only three rows exist, so scores after the twelfth are not shown.
            for (int i = 0; i < 3; i++) {
                if (line > i) {
                    ll_union_exam_lines.get(i).setVisibility(View.VISIBLE);
                }
                for (int j = 0; j < 4; j++) {
                    int position = i * 4 + j;
                    // gray lines
                    if (i == 0 && position < 3) {
                        graylines.get(position).setVisibility(View.VISIBLE);
                    }
                    // Subtracting 1 in the second row and 2 in the third maps columns 0 to 2 of
                    // each row onto separators 3 to 5 and 6 to 8, after 0 to 2 for the first row.
                    // All nine separators are shown whatever the score count.
                    if (i == 1 && position < 7) {
                        graylines.get(position - 1).setVisibility(View.VISIBLE);
                    }
                    if (i == 2 && position < 11) {
                        graylines.get(position - 2).setVisibility(View.VISIBLE);
                    }
                    // Filled cells show subject and score; empty cells in a used row are
                    // INVISIBLE, so they keep their layout space; cells in unused rows are GONE.
                    // With 6 scores, cells 6 and 7 are invisible and cells 8 to 11 are gone.
                    if (line > i && position < scoreCount) {
                        tv_union_exam_grid_item_subject_names.get(position).setVisibility(View.VISIBLE);
                        tv_union_exam_grid_item_scores.get(position).setVisibility(View.VISIBLE);
                        tv_union_exam_grid_item_subject_names.get(position).setText(item.scoreList.get(position).subject);
                        tv_union_exam_grid_item_scores.get(position).setText(item.scoreList.get(position).score + "");
                    } else if (line > i) {
                        tv_union_exam_grid_item_subject_names.get(position).setVisibility(View.INVISIBLE);
                        tv_union_exam_grid_item_scores.get(position).setVisibility(View.INVISIBLE);
                    } else {
                        tv_union_exam_grid_item_subject_names.get(position).setVisibility(View.GONE);
                        tv_union_exam_grid_item_scores.get(position).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Replaces the exam list by reference; no refresh is triggered here.
     */
    public void setData(List<UnionExamBean> data) {
        objects = data;
    }

    public void setClassInfo(ClassModel classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * Held by reference, and the chart holder trims this same list in place when it binds.
     */
    public void setRankModels(List<UnionExamTargetModel> rankModels) {
        this.rankModels = rankModels;
    }

    public void setRecent(UnionExamRecentModel recent) {
        this.recent = recent;
    }
}
