/*
 * Feeds a RecyclerView with a fixed three-row header followed by one row per subject score, using
 * BaseRecyclerAdapter's hooks. getDataCount gives the row count, getItemDataType maps each
 * position to a view type, getListItemView inflates that type's layout, createHolder wraps it in a
 * holder, and initItemView fills it. Both data fields are set by plain setters that request no
 * refresh. Rows past the header read scoreModels by position, so the list must stay the same
 * between counting and binding.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class UnionExamResultAdapter extends BaseRecyclerAdapter {
    private UnionExamBean unionResult;
    private List<ScoreModel> scoreModels;
    /**
     * View-type ids: position 0 is the comparison card, 1 the radar chart, 2 the subject title,
     * and every later position a subject score row.
     */
    private final int TYPE_COMPARE = 1;
    private final int TYPE_RADAR = 2;
    private final int TYPE_SUBJECT_TITLE = 3;
    private final int TYPE_SUBJECT_SCORE = 4;
    private LayoutInflater inflater;
    private Context mContext;

    public UnionExamResultAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    protected BaseRecyclerAdapter.BaseViewHolder createHolder(int viewType, View itemView) {
        // The title type has no case here, so it gets a plain BaseViewHolder and is filled by the
        // itemType check in initItemView.
        switch (viewType) {
            case TYPE_COMPARE:
                return new UnionCompareHolder(itemView);
            case TYPE_RADAR:
                return new UnionRadarViewHolder(itemView);
            case TYPE_SUBJECT_SCORE:
                return new UnionScoreItemHolder(itemView);
            default:
                return new BaseRecyclerAdapter.BaseViewHolder(itemView);
        }
    }

    @Override
    public int getDataCount() {
        // With no union result the whole list is empty, even when scores exist; otherwise the
        // three header rows come first. Example: 5 score models give 3 + 5 = 8 rows.
        int unionCount = unionResult == null ? 0 : 3;
        int scoresCount = StringUtil.isEmpty(scoreModels) ? 0 : scoreModels.size();
        if (unionCount == 0) {
            return 0;
        }
        return unionCount + scoresCount;
    }

    @Override
    public int getItemDataType(int position) {
        // Any position from 3 upward is a score row, matching the offset of 3 that initItemView
        // subtracts.
        if (position == 0) return TYPE_COMPARE;
        else if (position == 1) return TYPE_RADAR;
        else if (position == 2) return TYPE_SUBJECT_TITLE;
        else return TYPE_SUBJECT_SCORE;
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        View ret = null;
        switch (viewType) {
            case TYPE_COMPARE:
                ret = inflater.inflate(R.layout.holder_union_target_compare, null);
                break;
            case TYPE_RADAR:
                ret = inflater.inflate(R.layout.holder_union_radar_view, null);
                break;
            case TYPE_SUBJECT_TITLE:
                ret = inflater.inflate(R.layout.holder_unoin_result_score_title, null);
                break;
            case TYPE_SUBJECT_SCORE:
                ret = inflater.inflate(R.layout.holder_union_score, null);
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    protected void initItemView(int itemType, BaseRecyclerAdapter.BaseViewHolder holder, int dataPosition) {
        // Holders are told apart by class, except the title row, which shares the plain holder
        // type and is matched by itemType. Score rows read scoreModels at dataPosition - 3, so
        // position 3 shows element 0 and position 7 shows element 4. The title uses the same rule
        // as the radar legend: a nonzero targetType picks the last-exam string and zero picks the
        // target-score string, so both labels agree.
        if (holder instanceof UnionCompareHolder) {
            ((UnionCompareHolder) holder).bindData(unionResult);
        } else if (holder instanceof UnionRadarViewHolder) {
            ((UnionRadarViewHolder) holder).bindData(scoreModels, unionResult.targetType);
        } else if (holder instanceof UnionScoreItemHolder) {
            ((UnionScoreItemHolder) holder).bindData(scoreModels.get(dataPosition - 3));
        } else if (TYPE_SUBJECT_TITLE == itemType) {
            ((TextView) holder.getParentView().findViewById(R.id.tv_title_target))
                    .setText(unionResult.targetType != 0 ? R.string.str_last_exam : R.string.str_target_score);
        }
    }

    /**
     * Stores the bean without notifying the RecyclerView; getDataCount shows nothing until this is
     * non-null.
     */
    public void setUnionResult(UnionExamBean unionResult) {
        this.unionResult = unionResult;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up on the next bind.
     */
    public void setScoreModels(List<ScoreModel> scoreModels) {
        this.scoreModels = scoreModels;
    }
}
