/*
 * Pages through a list of QuestionModel and builds one page per question each time the ViewPager
 * asks for it. instantiateItem inflates a page, adds it to the container and fills it through a
 * ViewHolder, returning the page view itself as the key that isViewFromObject compares and
 * destroyItem removes. Each page shows the question text with tappable images that open
 * ImagePreviewActivity, the score rate as text and as one row in a ScoreRateAdapter list, and the
 * knowledge points joined into one line. setDatas does not notify the pager itself.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.ExamPaperHelper;
import com.zenvoro.app.common.ui.ImagePreviewActivity;
import com.zenvoro.app.exam.model.IconLabelModel;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.LinkMovementMethodExt;

public class QuestionAdapter extends PagerAdapter {
	private List<QuestionModel> models;
	private LayoutInflater inflater;
	private Context mContext;

	private ExamPaperHelper loadHelper;

	public String classId;
	public String examId;

	public QuestionAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		loadHelper = new ExamPaperHelper(mContext);
	}

	@Override
	public int getCount() {
		return StringUtil.isEmpty(models) ? 0 : models.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are their own keys, so an identity comparison is enough.
		return arg0 == arg1;
	}

	public void setDatas(List<QuestionModel> models) {
		this.models = models;
	}

	private void initView(ViewHolder holder, int position) {
		holder.initData(models.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.page_question_detail, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(view);
		view.setTag(new ViewHolder(view));
		initView((ViewHolder) view.getTag(), position);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pViewPager = ((ViewPager) container);
		pViewPager.removeView((View) object);
	}

	/**
	 * Defers to the superclass, which in PagerAdapter forwards to the View overload above, and
	 * that overload removes the page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}


	protected class ViewHolder implements LinkMovementMethodExt.ImageSpanClickListener  {
		private TextView tvTitle;
		private TextView tvAnswer;
		private View dot1;
		private ListView lvScoreRate;
		private ScoreRateAdapter adapter;
		private TextView tvKaodian;
		private TextView tvAnalysis;
		private TextView tvJieda;

		private TextView tvScoreRange;

		private QuestionModel curModel;

		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
			dot1 = (View) view.findViewById(R.id.dot1);
			lvScoreRate = (ListView) view.findViewById(R.id.lv_score_rate);
			tvKaodian = (TextView) view.findViewById(R.id.tv_kaodian);
			tvAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
			tvJieda = (TextView) view.findViewById(R.id.tv_jieda);

			tvScoreRange = (TextView) view.findViewById(R.id.tv_score_range);


			 LinkMovementMethodExt lm = new LinkMovementMethodExt();
			   lm.setImgClickListener(this);

			 tvTitle.setMovementMethod(lm);

			adapter = new ScoreRateAdapter(mContext);

			lvScoreRate.setAdapter(adapter);
		}

		/**
		 * Picks a progress drawable by rate band: below 0.6, below 0.7, below 0.85, and the rest;
		 * e.g. 0.72 falls in the third band and gets the yellow drawable.
		 */
		public int getColorDrawableByRate(float rate) {
			if (rate < 0.6f) {
				return R.drawable.progress_red;
			} else if (rate < 0.7f) {
				return R.drawable.progress_orange;
			} else if (rate < 0.85f) {
				return R.drawable.progress_yellow;
			} else {
				return R.drawable.progress_green;
			}
		}

		/**
		 * Question text (its images open the preview), score rate and knowledge points.
		 */
		public void initData(QuestionModel model) {
			curModel = model;
			// The title falls back from summary to itemLabel and then to an empty string. It is
			// parsed as HTML, so its images become spans that the movement method can report.
			tvTitle.setText(Html.fromHtml(StringUtil.isEmpty(model.summary) ? StringUtil.isEmpty(model.itemLabel) ? "" : model.itemLabel : model.summary));
			tvScoreRange.setText("得分率：" + StringUtil.formatFloat(model.itemScoreRate * 100) + "%");
			StringBuilder kaodian = new StringBuilder();
			if (model.knowledges != null) {
				for (KeyPointModel point : model.knowledges) {
					// Titles are separated by '、' with no leading separator; e.g. A and B give
					// 'A、B'.
					kaodian.append(kaodian.length() == 0 ? "" : "、").append(point.title);
				}
			}
			tvKaodian.setText(kaodian);
			IconLabelModel rate = new IconLabelModel();
			rate.label = "得分率";
			// The list row's count is truncated to an int, so 0.729 shows 72 here, while the text
			// above uses StringUtil.formatFloat on the same scaled value.
			rate.count = (int) (model.itemScoreRate * 100);
			rate.icon = ContextCompat.getDrawable(mContext, getColorDrawableByRate(model.itemScoreRate));
			List<IconLabelModel> rates = new ArrayList<>();
			rates.add(rate);
			adapter.setData(rates);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onClickImage(String src) {
			Intent intent = new Intent(mContext,ImagePreviewActivity.class);
			intent.putExtra("source",src);
			mContext.startActivity(intent);
		}
	}

	public void setClassAndExamIds(String classId,String examId){
		this.classId = classId;
		this.examId = examId;
	}

}
