/*
 * Shows a flat list of exams for one subject, one row per exam and no chart header. On view
 * creation initData picks a class and fills the adapter with six generated sample exams. loadData
 * then requests the student list through ExamApi, and doServiceResNext replaces the samples with
 * the parsed reply. Tapping a row opens SubjectExamSimpleSummaryActivity for that exam. setMajor
 * should be called before the view is created, since both the request and the sample names read
 * its values.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.ListDividerDecoration;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 精简版fragment 不需要
 */
@Deprecated
public class SubjectSimpleExamFragment extends MyBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {

    private PullRefreshView examListView;
    private ExamApi examHelper;
    private ExamSimpleAdapter adapter;
    private List<SubjectExamResultBean> exams;
    private ClassModel classInfo;
    private String major;
    private String majorLable;
    private SubjectExamResultBean resultBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_exam_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // loadData needs classInfo from initData, so this order matters; the sample list stays
        // visible until the reply arrives.
        loadData();
    }

    private void initData() {
        List<ClassModel> classModels = new MyConfigHelper(getContext()).getClasses();
        // As in the union list, the first class is used when none is default; classInfo stays
        // null only when there are no classes.
        for (ClassModel model : classModels) {
            // If several classes are flagged default, the last one wins because the loop does not
            // stop early.
            if (model.isDefault == 1) {
                classInfo = model;
            }
        }
        if (classInfo == null && !StringUtil.isEmpty(classModels)) {
            classInfo = classModels.get(0);
        }
        //测试数据
        exams = testExams();
        // Sample rows are bound before any request, so the list has rows while the network call
        // runs.
        adapter.setExams(exams);
        adapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        examHelper = new ExamApi();
        examListView = (PullRefreshView) view.findViewById(R.id.exam_list);
        examListView.addItemDecoration(new ListDividerDecoration(getContext(), 1,
                DensityUtil.dip2px(getContext(), 0.5f), ContextCompat.getColor(getContext(), R.color.line_color)));
        adapter = new ExamSimpleAdapter(getActivity(), examListView.getRecyclerView());
        examListView.setAdapter(adapter);
        // Row taps reach onItemClick below; the union list fragment registers no such listener.
        adapter.setOnItemClickListener(this);
        examListView.setRefreshListener(this);
    }

    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Without a class no request is sent and the sample rows stay on screen.
            if (classInfo == null) {
                examListView.setRefresh(false);
                return;
            }
            examListView.setRefresh(true);
            // Passes 2 as the third argument, where the union list passes 1.
            examHelper.getStudentList(classInfo.classId, major, 2, this);
        } else {
            examListView.setHasNet(false);
        }
    }

    /**
     * Builds six exams named from majorLable; a null label prints as "null" through String.format.
     * The fourth exam, index 3, is tagged as a midterm and the rest as monthly tests. Scores and
     * target scores fall in 50 to 99, grade ranks in 1 to 20, target ranks in 1 to 10 and class
     * ranks in 0 to 9, and createdAt is the current time in seconds.
     */
    private List<SubjectExamResultBean> testExams() {
        List<SubjectExamResultBean> datas = new ArrayList<>();
        String exams[] = new String[]{String.format("%s第一单元考试", majorLable),
                String.format("%s第二单元考试", majorLable),
                String.format("%s第三单元考试", majorLable),
                String.format("%s期中考试", majorLable),
                String.format("%s第四单元考试", majorLable),
                String.format("%s第五单元考试", majorLable)};
        Random random = new Random();
        for (int i = 0; i < exams.length; i++) {
            SubjectExamResultBean bean = new SubjectExamResultBean();
            bean.createdAt = System.currentTimeMillis() / 1000l;
            bean.examName = exams[i];
            bean.examIndex = "" + (i + 1);
            bean.examTagLabel = (i == 3) ? "期中" : "月考";
            bean.targetScore = 50 + (float) random.nextInt(50);
            bean.score = 50 + random.nextInt(50);
            bean.wholeRank = 1 + random.nextInt(20);
            bean.majorLabel = majorLable;
            bean.classRank = random.nextInt(10);
            bean.classStudents = 214;
            bean.highScoreYear = 80.5f;
            bean.classAverageScore = 50 + random.nextInt(50);
            bean.targetRank = 1 + random.nextInt(10);
            bean.wholeAverageScore = 50 + random.nextInt(50);
            // Even-indexed exams get a subjective score below 60 and an objective score below 40;
            // odd ones have no subjective score and an objective score below 60.
            bean.subjectiveScore = i % 2 == 0 ? random.nextInt(60) : 0;
            bean.objectiveScore = i % 2 == 0 ? random.nextInt(40) : random.nextInt(60);
            datas.add(bean);
        }
        return datas;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        examListView.setRefresh(false);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Both values are only read when data is loaded or samples are built, so set them before the
     * view is created.
     */
    public void setMajor(String major, String majorLable) {
        this.major = major;
        this.majorLable = majorLable;
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        examListView.setRefresh(false);
        // Any reply means the network worked, so a no-network state is cleared.
        examListView.setHasNet(true);
        // Only the student-list reply is handled; the parsed list replaces the samples in both the
        // fragment and the adapter.
        if ("https://api.exam-platform.example/v1/exam/student-list".equals(apiResult.code)) {
            exams = JSONArray.parseArray(apiResult.data, SubjectExamResultBean.class);
            adapter.setExams(exams);
            adapter.notifyDataSetChanged();
            examListView.setHasContent(!StringUtil.isEmpty(exams));
        }
    }

    @Override
    public void onItemClick(int i, BaseRecyclerAdapter.BaseViewHolder baseViewHolder) {
        // There is no header row here, so the click position indexes exams directly; an empty list
        // or an out-of-range position is ignored.
        if (StringUtil.isEmpty(exams) || i < 0 || i >= exams.size()) {
            return;
        }
        Intent simpleExam = new Intent(getActivity(), SubjectExamSimpleSummaryActivity.class);
        simpleExam.putExtra("data", exams.get(i));
        startActivity(simpleExam);
    }

    class ExamSimpleAdapter extends BaseRecyclerAdapter {

        private final int examViewType = 1;//考试历史单元
        List<SubjectExamResultBean> exams;

        public ExamSimpleAdapter(Activity context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        public void setExams(List<SubjectExamResultBean> exams) {
            this.exams = exams;
        }

        @Override
        protected BaseViewHolder createHolder(int position, View parentView) {
            return new BaseViewHolder(parentView);
        }

        @Override
        public int getDataCount() {
            // Row count equals the exam count; a null or empty list gives no rows.
            return StringUtil.isEmpty(exams) ? 0 : exams.size();
        }

        @Override
        public int getItemDataType(int position) {
            return examViewType;
        }

        @Override
        protected View getListItemView(ViewGroup parentView, int viewType) {
            int layoutId = 0;
            switch (viewType) {
                case examViewType:
                    layoutId = R.layout.holder_subject_exam;
                    break;
            }
            View view = LayoutInflater.from(context).inflate(layoutId, null, false);
            return view;
        }

        @Override
        protected void initItemView(int viewType, BaseViewHolder viewHolder, int position) {
            View parentView = viewHolder.getParentView();
            if (viewType == examViewType) {
                TextView examName = parentView.findViewById(R.id.exam_name);
                TextView wholeIndex = parentView.findViewById(R.id.tv_index);
                examName.setText(exams.get(position).examName);
                // The shown index is the row position plus one, not the bean's examIndex.
                wholeIndex.setText("" + (position + 1));
            }

        }
    }

}
