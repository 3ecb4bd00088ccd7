/*
 * RecyclerView adapter with one row per question. Each row passes the question's label, its child
 * questions and the editable flag to ExamPaperFeedBackHolder, which lays the children out in a
 * grid. setModels and setEditable only store their values and do not refresh the list.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

import java.util.List;

public class ExamPaperFeedBackAdapter extends BaseRecyclerAdapter{
    private List<QuestionModel> models;
	/**
	 * Starts true. When it is false, the holder disables its grid so its cells no longer respond
	 * to taps.
	 */
	private boolean isEditable = true;

    public void setModels(List<QuestionModel> models) {
        this.models = models;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }
	
	public ExamPaperFeedBackAdapter(Activity context, RecyclerView mRecyclerView) {
        super(context, mRecyclerView);
    }

	@Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.holder_exam_paper_feed_back, null);
    }

	@Override
    public int getItemDataType(int position) {
        return 1;
    }

	@Override
	protected BaseViewHolder createHolder(int viewType, View view) {
		return new ExamPaperFeedBackHolder(view);
	}

	@Override
	protected void initItemView(int position, BaseViewHolder holder,
			int dataIndex) {
		// The cast is guarded, so a holder of another type is left unbound.
		if(holder instanceof ExamPaperFeedBackHolder){
			ExamPaperFeedBackHolder modelHolder = (ExamPaperFeedBackHolder) holder;
			// Label and children are read from the same model, chosen by the data index.
			modelHolder.bindData(models.get(dataIndex).itemLabel, models.get(dataIndex).children, isEditable);
		}
	}

	@Override
	public int getDataCount() {
		// No models yet means no rows.
		if(null == models){
			return 0;
		}
		return models.size();
	}

}
