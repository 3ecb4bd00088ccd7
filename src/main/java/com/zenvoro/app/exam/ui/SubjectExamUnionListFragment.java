/*
 * Shows a subject's joint-exam history as a list whose first row is a line chart of score and
 * grade rank per exam, followed by one expandable row per exam. initData picks the class, shows
 * cached exams from StudentDataConfig, then sends two requests through ExamApi with this fragment
 * as the callback. doServiceResNext tells the replies apart by apiResult.code: one reply stores
 * the exam list, the other becomes two chart series and a rank axis range. Both replies feed the
 * inner ExamUnionAdapter through its setters, and the adapter reads the fragment's totalScore when
 * it binds the chart. setMajor must be called before the view is created, or no data is loaded.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.exam.model.SubjectExamBean;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.ListDividerDecoration;
import com.zenvoro.app.library.view.LineChartView;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.library.view.exam.model.CompareChartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单科联考
 */
public class SubjectExamUnionListFragment extends MyBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {

    private PullRefreshView examListView;
    private ExamApi examHelper;
    private ExamUnionAdapter adapter;
    private List<SubjectExamResultBean> exams;
    private ClassModel classInfo;
    private String major;
    private SubjectExamBean resultBean;
    //单科的分数总分，默认100
    private float totalScore = 100;
    private int itemCount = 6;
    //分数，整体年级排名
    private List<ScoreModel> scoreModels;
    //图表数据
    private List<CompareChartBean> chartData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_exam_union_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData uses the adapter, list view and ExamApi that
        // it creates.
        initView(view);
        initData();
    }

    private void initData() {
        // When several classes are flagged default, the loop keeps the last one because it does
        // not stop early; when none is flagged, the first class stays selected. A null list stops
        // initData before anything is shown.
        List<ClassModel> classModels = new MyConfigHelper(getContext()).getClasses();
        if (classModels == null) {
            return;
        } else {
            classInfo = classModels.get(0);
        }
        for (ClassModel model : classModels) {
            if (model.isDefault == 1) {
                classInfo = model;
            }
        }

        if (checkNet()) {
            // With no major set nothing is shown or requested, so setMajor has to come before view
            // creation.
            if (major == null) {
                return;
            }
            //先显示本地数据
            exams = new StudentDataConfig().getSubjectExam(classInfo.classId, major);
            // Cached exams are bound at once with whatever chartData already holds (null on first
            // load, so the chart row shows its no-data text) until both requests answer.
            adapter.setExams(exams);
            adapter.setChartData(chartData);
            adapter.notifyDataSetChanged();
            examListView.setRefresh(true);
            // The two replies can arrive in either order; each rebinds the whole adapter, so
            // whichever comes last leaves both the chart and the list current.
            examHelper.getUnionScoreList(major, this);
            examHelper.getStudentList(classInfo.classId, major, 1, this);
        } else {
            examListView.setHasNet(false);
        }
    }

    private void initView(View view) {
        examHelper = new ExamApi();
        examListView = view.findViewById(R.id.pull_refresh_view);
        examListView.addItemDecoration(new ListDividerDecoration(getContext(), 1,
                DensityUtil.dip2px(getContext(), 0.5f), ContextCompat.getColor(getContext(), R.color.line_color)));
        adapter = new ExamUnionAdapter(getActivity(), examListView.getRecyclerView());
        examListView.setAdapter(adapter);
        examListView.setRefreshListener(this);
        //关闭下拉刷新
        examListView.setRefreshEnabled(false);
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        // Any reply stops the refresh indicator, so the first of the two requests to answer hides
        // it.
        examListView.setRefresh(false);
        // Exam list reply: replaces the cached list; chartData is passed again because only the
        // score-list branch builds it.
        if ("https://api.exam-platform.example/v1/exam/student-list".equals(apiResult.code)) {
            exams = JSONArray.parseArray(apiResult.data, SubjectExamResultBean.class);
            adapter.setExams(exams);
            adapter.setChartData(chartData);
            adapter.notifyDataSetChanged();
            examListView.setHasContent(!StringUtil.isEmpty(exams));
        } else if ("https://api.exam-platform.example/v1/rep/student/union-exam/score-list".equals(apiResult.code)) {
            List<CompareChartBean> chartDatas = null;
            scoreModels = JSONArray.parseArray(apiResult.data, ScoreModel.class);
            // The adapter gets the same list object, so the trailing-entry removal below, done
            // through subList().clear(), is visible to it as well.
            adapter.setScoreModels(scoreModels);
            //处理一下数据，因为可能会从第几场缺考
            if (!StringUtil.isEmpty(scoreModels)) {
                //移除末尾缺考的成绩
                int lastScorePos = scoreModels.size() - 1;
                // Walks back from the end over scores of -1; for example scores [80, -1, 75, -1,
                // -1] stop at index 2 and the two trailing entries are cleared, leaving three.
                // Gaps in the middle stay and are flagged in the loop below. When every score is
                // -1 the index reaches -1 and the list is left whole.
                while (lastScorePos >= 0 && scoreModels.get(lastScorePos).score == -1) {
                    lastScorePos--;
                }
                if (lastScorePos != -1) {
                    scoreModels.subList(lastScorePos + 1, scoreModels.size()).clear();
                }
            }
            if (!StringUtil.isEmpty(scoreModels)) {
                // Series 0 is the score on the left axis and series 1 the grade rank on the right
                // axis; both arrays match the trimmed list length, so each index is one exam.
                chartDatas = new ArrayList<>();
                CompareChartBean bean = new CompareChartBean();
                bean.color = ContextCompat.getColor(getContext(), R.color.orange_1);
                bean.isLeftDependency = true;
                bean.mTitle = "分数";
                bean.isNeedFull = false;
                bean.mValues = new float[scoreModels.size()];
                bean.isZeroPoint = new int[bean.mValues.length];
                chartDatas.add(bean);

                bean = new CompareChartBean();
                bean.color = ContextCompat.getColor(getContext(), R.color.blue_7);
                bean.isLeftDependency = false;
                bean.mTitle = "年级排名";
                bean.mValues = new float[scoreModels.size()];
                bean.isZeroPoint = new int[bean.mValues.length];
                chartDatas.add(bean);
                // module collects the largest exam total starting from 100, so a 150-point exam
                // gives a 0 to 150 score axis while totals under 100 still give 0 to 100. yMinTmp
                // and yMaxTmp collect the rank spread, and ranks of 0 or below are left out of the
                // minimum.
                float module = 100f;
                int yMinTmp = 100000;
                int yMaxTmp = 1;
                for (int i = 0; i < chartDatas.get(0).mValues.length; i++) {
                    ScoreModel model = scoreModels.get(i);
                    chartDatas.get(0).mValues[i] = model.score;
                    chartDatas.get(1).mValues[i] = model.wholeRank;
                    // A point is flagged when the exam was missed or its score is negative; the
                    // rank series copies the flag so both series carry the same flags per exam.
                    chartDatas.get(0).isZeroPoint[i] = model.isMissed == 1 || (0f > model.score) ? 1 : 0;
                    chartDatas.get(1).isZeroPoint[i] = chartDatas.get(0).isZeroPoint[i];
                    module = module >= model.totalScore ? module : model.totalScore;
                    yMaxTmp = Math.max(yMaxTmp, model.wholeRank);
                    if (model.wholeRank > 0) {
                        yMinTmp = Math.min(yMinTmp, model.wholeRank);
                    }
                }
                //相差不超过50的动态顶部排名，超过50直接取动态排名
                int rankManage = yMaxTmp - yMinTmp;
                // Spreads under 50 are widened to a 50-rank window. Near the top, ranks 10 to 30
                // give spread 20 and a range of 1 to 60. Otherwise the extra is split around the
                // data: ranks 40 to 60 give extra 15 and a range of 25 to 75. Spreads of 50 or
                // more use the actual ranks.
                if (rankManage < 50) {
                    //临近顶部显示顶部，否者做处理
                    if (yMinTmp <= 25) {
                        yMaxTmp = yMaxTmp + 50 - rankManage;
                        adapter.setRankRange(1, yMaxTmp);
                    } else {
                        int extra = (50 - rankManage) / 2;
                        yMinTmp = yMinTmp - extra;
                        yMaxTmp = yMaxTmp + extra;
                        adapter.setRankRange(yMinTmp, yMaxTmp);
                    }
                } else {
                    adapter.setRankRange(yMinTmp, yMaxTmp);
                }
                // The chart row reads this fragment field directly when bound, not through an
                // adapter setter.
                totalScore = module;
            }
            // An empty score list leaves chartDatas null, which the chart row shows as its no-data
            // text.
            this.chartData = chartDatas;
            adapter.setChartData(chartDatas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-requests both lists without the cached step of initData, after clearing any no-network
     * state; it relies on classInfo having been set by initData.
     */
    public void loadData() {
        if (checkNet()) {
            examListView.setHasNet(true);
            examListView.setRefresh(true);
            examHelper.getUnionScoreList(major, this);
            examHelper.getStudentList(classInfo.classId, major, 1, this);
        } else {
            examListView.setHasNet(false);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Only read in initData and loadData, so a change made after the view exists takes effect on
     * the next loadData.
     */
    public void setMajor(String major) {
        this.major = major;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Stops the indicator on failure; lists already bound stay on screen.
        examListView.setRefresh(false);
    }

    @Override
    public void onItemClick(int i, BaseRecyclerAdapter.BaseViewHolder baseViewHolder) {

    }

    /**
     * @description 单科联考列表
     */
    class ExamUnionAdapter extends BaseRecyclerAdapter {

        //图表视图
        private final int chartViewType = 0;
        //考试列表
        private final int examViewType = 1;
        //考试目录
        List<SubjectExamResultBean> exams;
        private List<ScoreModel> scoreModels;//分数，整体年级排名
        private List<CompareChartBean> chartData;//图表数据
        /**
         * Right-axis rank bounds, set together through setRankRange once the fragment has computed
         * the rank window.
         */
        private int rankMin = 1;//排名min
        private int rankMax = -1;//排名max
        // 记录点击的item，实现展开/收缩效果
        private Integer selectedPosition = -1;

        /**
         * Adapter position of the row that was open before the latest click; rebinding that row
         * collapses its panel, which is how opening one row closes the previous one.
         */
        private Integer lastSelectedPosition = -1;

        public ExamUnionAdapter(Activity context, RecyclerView recyclerView) {
            super(context, recyclerView);

        }

        /**
         * Maps a grade letter, passed as its char code, to a badge; 'D' and every other value,
         * including lower-case letters, give the D badge.
         */
        public int getLevelIcon(int level) {
            switch (level) {
                case 'A':
                    return R.drawable.ic_a;
                case 'B':
                    return R.drawable.ic_b;
                case 'C':
                    return R.drawable.ic_c;
                case 'D':
                default:
                    return R.drawable.ic_d;
            }
        }

        public void setRankRange(int min, int max) {
            this.rankMax = max;
            this.rankMin = min;
        }

        public void setExams(List<SubjectExamResultBean> exams) {
            this.exams = exams;
        }

        public void setChartData(List<CompareChartBean> chartData) {
            this.chartData = chartData;
        }

        public void setScoreModels(List<ScoreModel> scoreModels) {
            this.scoreModels = scoreModels;
        }

        @Override
        protected BaseViewHolder createHolder(int position, View parentView) {
            return new BaseViewHolder(parentView);
        }

        @Override
        public int getDataCount() {
            // Adds one row for the chart when there is at least one exam, so three exams give four
            // rows; with no exams neither the chart nor any exam row is shown.
            return (StringUtil.isEmpty(exams) ? 0 : exams.size()) + ((exams != null && exams.size() > 0) ? 1 : 0);
        }

        @Override
        public int getItemDataType(int position) {
            // Position 0 is the chart only when exams exist, so exam rows are offset by one and
            // read as exams.get(position - 1).
            if (position == 0) {
                if (exams != null && exams.size() > 0) {
                    return chartViewType;
                }
            }
            return examViewType;
        }

        @Override
        protected View getListItemView(ViewGroup parentView, int viewType) {
            // Unknown view types would leave layoutId at 0; getItemDataType only returns the two
            // types handled here.
            int layoutId = 0;
            switch (viewType) {
                case chartViewType:
                    layoutId = R.layout.holder_subject_exam_chart;
                    break;
                case examViewType:
                    layoutId = R.layout.holder_subject_union_exam;
                    break;
            }
            View view = LayoutInflater.from(context).inflate(layoutId, null, false);
            return view;
        }

        @Override
        protected void initItemView(int viewType, BaseViewHolder viewHolder, final int position) {
            View parentView = viewHolder.getParentView();
            if (viewType == examViewType) {
                TextViewWithCorners examTage = parentView.findViewById(R.id.exam_tag);
                TextView examName = parentView.findViewById(R.id.exam_name);
                TextView wholeIndex = parentView.findViewById(R.id.tv_index);
                View tvMiss = parentView.findViewById(R.id.tv_miss);
                TextView tvScore = parentView.findViewById(R.id.tv_score);
                TextView tvRank = parentView.findViewById(R.id.tv_rank);
                ImageView ivLevel = parentView.findViewById(R.id.iv_level);
                // Row position 3 shows exams.get(2). The bean is effectively final, so the click
                // listeners below capture this row's exam.
                SubjectExamResultBean examResultBean = exams.get(position - 1);
                examName.setText(examResultBean.examName);
                wholeIndex.setText("" + examResultBean.examIndex);
                examTage.setText(examResultBean.examTagLabel);
                // The switch has only a default case, so every tag is drawn in black_2.
                int color = 0;
                switch (examResultBean.examTag) {
                    default:
                        color = R.color.black_2;
                }
                examTage.setTextColor(ContextCompat.getColor(context, color));
                //判断是否缺考，给定-1
                if (-1f == examResultBean.score) {
                    tvScore.setText("单科分数：--");
                    tvRank.setText("年级排名：--");
                } else {
                    tvScore.setText("单科分数：" + StringUtil.formatFloat(examResultBean.score));
                    tvRank.setText("年级排名：" + examResultBean.wholeRank);
                }

                // Visibility follows isMissed while the text follows score == -1, so a row with
                // score -1 but isMissed 0 still shows the "--" texts.
                tvScore.setVisibility(examResultBean.isMissed == 0 ? View.VISIBLE : View.GONE);
                tvRank.setVisibility(examResultBean.isMissed == 0 ? View.VISIBLE : View.GONE);
                tvMiss.setVisibility(examResultBean.isMissed == 1 ? View.VISIBLE : View.GONE);
                // No level badge is shown for a score of -1.
                ivLevel.setImageDrawable(examResultBean.score != -1 ? ContextCompat.getDrawable(context, getLevelIcon(examResultBean.level)) : null);
                // Each of the four action rows opens its own activity with this exam's bean under
                // the "data" extra.
                LinearLayout ll_my_error_distribution = parentView.findViewById(R.id.ll_my_error_distribution);
                ll_my_error_distribution.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ErrQuesDistributeActivity.class);
                        intent.putExtra("data", examResultBean);
                        startActivity(intent);
                    }
                });
                LinearLayout ll_my_respondents = parentView.findViewById(R.id.ll_my_respondents);
                ll_my_respondents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ScoreSheetCardActivity.class);
                        intent.putExtra("data", examResultBean);
                        startActivity(intent);
                    }
                });
                LinearLayout ll_my_examination_analysis = parentView.findViewById(R.id.ll_my_examination_analysis);
                ll_my_examination_analysis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ExamResultAnalysisActivity.class);
                        intent.putExtra("data", examResultBean);
                        startActivity(intent);
                    }
                });
                LinearLayout ll_test_feedback = parentView.findViewById(R.id.ll_test_feedback);
                ll_test_feedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ExamFeedBackChooseActivity.class);
                        intent.putExtra("data", examResultBean);
                        startActivity(intent);
                    }
                });
                RelativeLayout content_item = parentView.findViewById(R.id.rl_subject_union_exam_item);
                LinearLayout ll_can_closed = parentView.findViewById(R.id.ll_can_closed);
                // Collapses the panel that was open before the latest click when notifyItemChanged
                // rebinds it; rows are recycled, so a panel can still be open from an earlier
                // binding.
                if (lastSelectedPosition == position && ll_can_closed.getVisibility() == View.VISIBLE) {
                    ll_can_closed.setVisibility(View.GONE);
                }
                //缺考直接收起
                if (examResultBean.score == -1f) {
                    ll_can_closed.setVisibility(View.GONE);
                }
                content_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exams without a score only show a message and never expand.
                        if (examResultBean.score == -1f) {
                            showMsg("该考试目前还没有统计数据");
                            return;
                        }
                        // Closing resets both markers to -1. Opening remembers the previously open
                        // row in lastSelectedPosition and scrolls this row into view. The
                        // notifyItemChanged call below then rebinds that previous row so its panel
                        // collapses.
                        if (ll_can_closed.getVisibility() == View.VISIBLE) {
                            ll_can_closed.setVisibility(View.GONE);
                            selectedPosition = -1;
                            lastSelectedPosition = selectedPosition;
                        } else if (ll_can_closed.getVisibility() == View.GONE) {
                            ll_can_closed.setVisibility(View.VISIBLE);
                            lastSelectedPosition = selectedPosition;
                            selectedPosition = position;
                            // 因为添加了一个充满父布局的可折叠的线性布局，点击后不能滚动，故加上此代码
                            examListView.getRecyclerView().scrollToPosition(position);
                        }
                        // 刷新上一条展开的条目
                        notifyItemChanged(lastSelectedPosition);
                    }
                });
                View itemView = parentView.findViewById(R.id.v_line);
                // Missed exams hide the divider line inside the row.
                if (examResultBean.isMissed==1){
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }
            } else if (viewType == chartViewType) {
                LineChartView chartView = parentView.findViewById(R.id.chart_show);
                chartView.setRightAxisEnable(true);
                chartView.setReverseYRightAxis(true);
                chartView.setIndicatorEnable(false);
                chartView.setLeftYAixColor(ContextCompat.getColor(context,R.color.black_2));
                chartView.setRightYAixColor(ContextCompat.getColor(context,R.color.black_2));
                // The left axis runs from 0 to the fragment's totalScore and the reversed right
                // axis uses the window from setRankRange, so both must be set before
                // notifyDataSetChanged for the chart to use them.
                chartView.setYAxisMinAndMax(0f, totalScore);
                chartView.setYRightAxisMinAndMax(rankMin, rankMax);
                chartView.setChartValues(chartData, 1);
                // The no-data text shows when the fragment passed null or an empty series list.
                parentView.findViewById(R.id.tv_no_data).setVisibility(
                        null == chartData || chartData.size() == 0 ? View.VISIBLE : View.GONE);
            }

        }
    }

}
