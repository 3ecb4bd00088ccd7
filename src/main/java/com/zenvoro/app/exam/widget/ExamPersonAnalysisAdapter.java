package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreDetailValueModel;
import com.zenvoro.app.exam.model.ScoreLevelModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

/**
 * Shows a student's exam analysis as four fixed sections, in this order: subject score comparison,
 * score levels, question right rates and knowledge-point right rates. Four setters store the data
 * for these sections, and none of them refreshes the list. Each position maps to a view type, a
 * layout and a holder class. initItemView then picks the data to bind from the holder's class.
 */
public class ExamPersonAnalysisAdapter extends BaseRecyclerAdapter {
	private List<ScoreLevelModel> scoreLevels;

	private List<ScoreDetailValueModel> kaodians;
	private List<ScoreDetailValueModel> questionRightRates;
	private SubjectExamResultBean subjectExamResultBean;
	/**
	 * Kept only to be handed to KaodianRightRateHolder when it is created.
	 */
	private RecyclerView recyclerView;

	public ExamPersonAnalysisAdapter(Activity context, RecyclerView rv) {
		super(context, rv);
		recyclerView = rv;
	}

	private final int TYPE_SUBJECT_SCORE_COMPARE = 0;
	private final int TYPE_ITEM_SCORE = 1;
	private final int TYPE_QUESTION_SCORE = 2;
	private final int TYPE_KAODIAN = 3;

	@Override
	public int getDataCount() {
		// The whole list stays empty until score levels are present, even if the other data is
		// set.
		if (StringUtil.isEmpty(scoreLevels)) {
			return 0;
		}
		// Always four sections once score levels exist. The other data may still be null and is
		// passed to the holders as it is.
		return 4;
	}

	@Override
	public int getItemDataType(int position) {

		// Positions 0, 1 and 2 map to the first three types, and every later position falls
		// through to TYPE_KAODIAN.
		if (0 == position) {
			return TYPE_SUBJECT_SCORE_COMPARE;
		} else if (1 == position) {
			return TYPE_ITEM_SCORE;
		} else if (2 == position) {
			return TYPE_QUESTION_SCORE;
		}

		return TYPE_KAODIAN;
	}

	@Override
	protected View getListItemView(ViewGroup parent, int viewType) {
		// 0 marks "no layout found", which makes the method return a plain TextView instead.
		int resourceId = 0;
		switch (viewType) {
		case TYPE_SUBJECT_SCORE_COMPARE:
			resourceId = R.layout.holder_subject_score_compare;
			break;
		case TYPE_ITEM_SCORE:
			resourceId = R.layout.holder_stu_score_levels;
			break;
		case TYPE_QUESTION_SCORE:
			resourceId = R.layout.holder_question_right_rate;
			break;
		case TYPE_KAODIAN:
			resourceId = R.layout.holder_cls_kaodian_score;
			break;
		}
		if (resourceId != 0) {
			return LayoutInflater.from(context).inflate(resourceId, null);
		} else {
			return new TextView(context);
		}
	}

	@Override
	protected BaseViewHolder createHolder(int viewType, View view) {
		switch (viewType) {
		case TYPE_SUBJECT_SCORE_COMPARE:
			return new SubjectScoreCompareHolder(view);
		case TYPE_ITEM_SCORE:
			return new StudentScoreLevelHolder(view);
		case TYPE_QUESTION_SCORE:
			return new QuestionRightRateHolder(view);
		case TYPE_KAODIAN:
			return new KaodianRightRateHolder(view, recyclerView);
		}
		// Reached only for an unknown view type. The plain holder matches none of the branches in
		// initItemView, so it is left unbound.
		return new BaseViewHolder(view);
	}

	@Override
	protected void initItemView(int position, BaseViewHolder itemHolder,
			int index) {
		if (itemHolder instanceof KaodianRightRateHolder) {
			KaodianRightRateHolder mHolder = (KaodianRightRateHolder) itemHolder;
			mHolder.bindData(kaodians);
		} else if (itemHolder instanceof StudentScoreLevelHolder) {
			StudentScoreLevelHolder scoreHolder = (StudentScoreLevelHolder) itemHolder;
			scoreHolder.bindData(scoreLevels);
		} else if (itemHolder instanceof QuestionRightRateHolder) {
			QuestionRightRateHolder rightRate = (QuestionRightRateHolder) itemHolder;
			rightRate.bindData(questionRightRates);
		} else if (itemHolder instanceof SubjectScoreCompareHolder) {
			SubjectScoreCompareHolder sch = (SubjectScoreCompareHolder) itemHolder;
			sch.bindData(subjectExamResultBean);
		}
	}

	/**
	 * Like the other setters, only stores the value; the list is not redrawn here.
	 */
	public void setKaodians(List<ScoreDetailValueModel> kaodians) {
		this.kaodians = kaodians;
	}

	public void setLevels(List<ScoreLevelModel> scoreLevels) {
		this.scoreLevels = scoreLevels;
	}

	public void setQuestionRightRates(List<ScoreDetailValueModel> questionRightRates) {
		this.questionRightRates = questionRightRates;
	}

	public void setSubjectScoreCompare(SubjectExamResultBean subjectExamResultBean) {
		this.subjectExamResultBean = subjectExamResultBean;
	}
}
