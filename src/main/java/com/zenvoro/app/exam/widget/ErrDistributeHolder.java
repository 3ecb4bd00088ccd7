/*
 * Row holder for one group of questions: a label, a grid of question cells sized six to a row, and
 * a second grid for sub-questions that starts hidden. Tapping a cell without children opens that
 * question's detail page in QuestionWebActivity. Tapping a cell with children fills and shows the
 * child grid, sorted in the same order as the main grid. setClassIdAndExamId supplies the exam id
 * used in detail URLs, and setDatas resets the child grid each time the holder is bound.
 */
package com.zenvoro.app.exam.widget;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.exam.ui.QuestionWebActivity;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 主要用类于错题分布
 * Project : ZenvoRo
 * Package : com.zenvoro.app.exam.widget
 */
public class ErrDistributeHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private GridView gridView;
    private TextView tvIndex;
    private QuestionErrRankAdapter gridAdapter;
    private GridView gridChild;
    private QuestionErrRankAdapter gridChildAdapter;
    /**
     * Saved by setDatas so that a later tap sorts the child grid the same way.
     */
    private int orderBy;
    private String classId;
    private String examId;
    private String modelJsons;

    public ErrDistributeHolder(View itemView) {
        super(itemView);
        this.gridView = (GridView) itemView.findViewById(R.id.gv_rate);
        this.tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
        this.gridChild = (GridView) itemView.findViewById(R.id.gv_child_rate);
        gridView.setVerticalScrollBarEnabled(false);
        gridAdapter = new QuestionErrRankAdapter(mContext);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                QuestionModel model = (QuestionModel) adapterView.getAdapter().getItem(position);
                // Leaf questions open their detail page; parent questions expand into the child
                // grid below.
                if (StringUtil.isEmpty(model.children)) {
                    goQuestionDetail(model);
                } else {
                    showQuestionsRank(gridChild, gridChildAdapter, model.children, orderBy);
                }
            }
        });
        gridChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Child cells always go straight to the detail page.
                QuestionModel model = (QuestionModel) adapterView.getAdapter().getItem(position);
                goQuestionDetail(model);
            }
        });
        gridChildAdapter = new QuestionErrRankAdapter(mContext);
        gridChild.setAdapter(gridChildAdapter);
    }

    private void goQuestionDetail(QuestionModel itemResult) {
        // Without an itemId there is no page to open, so the tap is ignored.
        if (StringUtil.isEmpty(itemResult.itemId)) {
            return;
        }
        Intent intent = new Intent(mContext, QuestionWebActivity.class);
        StringBuilder detailUrl = new StringBuilder(itemResult.itemLink);
        // Appends a query to itemLink: itemId, isParent 0, the session token, examId, scene 0, the
        // session extra and a fresh random r, so each launch builds a different URL.
        detailUrl.append("?").append("itemId=").append(itemResult.itemId)
                .append("&isParent=").append(0)
                .append("&token=").append(UserSession.getInstance().getUserInfo().token)
                .append("&examId=").append(examId)
                .append("&scene=").append(0)
                .append("&extra=").append(UserSession.getInstance().getExtra())
                .append("&r=").append(new Random().nextFloat());
        intent.putExtra("key_load_url", detailUrl.toString());
        mContext.startActivity(intent);
    }

    private void showQuestionsRank(GridView gridView, QuestionErrRankAdapter adapter, List<QuestionModel> models, int orderBy) {
        // An empty list hides the grid and leaves the adapter's previous data in place.
        if (StringUtil.isEmpty(models)) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);

            // Sorts in place, so the list passed in, which is the model's own children list, keeps
            // the new order.
            if (orderBy == 0) {
                Collections.sort(models, new Comparator<QuestionModel>() {
                    @Override
                    public int compare(QuestionModel lhs, QuestionModel rhs) {
                        return lhs.itemIndex - rhs.itemIndex;
                    }
                });
            } else {
                Collections.sort(models, new Comparator<QuestionModel>() {
                    @Override
                    public int compare(QuestionModel lhs, QuestionModel rhs) {
                        // Ascending by rate; equal rates keep their order.
                        return Double.compare(lhs.itemScoreRate, rhs.itemScoreRate);
                    }
                });
            }
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            // Rows are the count divided by six, rounded up, at 40dp each. For example, 13
            // questions give 3 rows and a height of 120dp.
            int row = models.size() % 6 == 0 ? models.size() / 6 : (models.size() / 6) + 1;
            layoutParams.height = (row * DensityUtil.dp2px(mContext, 40));
            gridView.setLayoutParams(layoutParams);
            adapter.setData(models);
            adapter.notifyDataSetChanged();
        }
    }

    public void setClassIdAndExamId(String classId, String examId, String modelJSONs) {
        this.classId = classId;
        this.examId = examId;
        this.modelJsons = modelJSONs;
    }

    public void setDatas(String label, List<QuestionModel> models, int orderBy) {
        tvIndex.setText(label);
        this.orderBy = orderBy;
        this.tvIndex.setText(label);
        // The holder is reused across groups, so a child grid opened for an earlier group is
        // hidden again here.
        gridChild.setVisibility(View.GONE);
        showQuestionsRank(gridView, gridAdapter, models, orderBy);
    }
}
