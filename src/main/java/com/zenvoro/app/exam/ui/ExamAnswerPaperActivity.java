/*
 * Hub screen for one exam result. It reads the SubjectExamResultBean from the "data" extra,
 * decides whether there is anything to show, and leads to the answer-sheet card or the score-sheet
 * card screen. Each of those screens is started with the same bean under "data". Clicks on both
 * entries and on the back button all go through onClick.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.NoNetworkOrDataView;

public class ExamAnswerPaperActivity extends MyActivity {

	private NoNetworkOrDataView errView;
	private TextView title;
	private LinearLayout rvExamObject;
	private LinearLayout rvExamSubject;
	private ImageView backBtn;

	private void goAnswerCard() {
		Intent intent = new Intent(this, AnswerSheetCardActivity.class);
		intent.putExtra("data", examResultBean);
		startActivity(intent);
	}

	private SubjectExamResultBean examResultBean;
	private void goScoreCard() {
		Intent intent = new Intent(this, ScoreSheetCardActivity.class);
		intent.putExtra("data", examResultBean);
		startActivity(intent);
	}

	private void initData() {
		examResultBean = (SubjectExamResultBean) getIntent().getSerializableExtra("data");

		// A URL field counts as present only when it is non-empty and at least four characters
		// long, so a value of length 3 is treated as missing.
		boolean hasObjAnswer = !StringUtil.isEmpty(examResultBean.sujScoreUrl) && examResultBean.sujScoreUrl.length() >= 4;
		boolean hasSujAnswer = !StringUtil.isEmpty(examResultBean.objAnswerUrl) && examResultBean.objAnswerUrl.length() >= 4;

		// Uses a non-short-circuit OR on booleans: content is shown if either field passes, and
		// the no-data state appears only when both fail.
		errView.setHasContent(hasObjAnswer | hasSujAnswer);
	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		switch (vId) {
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.rv_exam_object:
				goAnswerCard();
				break;
			case R.id.rv_exam_subject:
				goScoreCard();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_answer_paper);

		initView();
		// initData comes after initView because it needs errView.
		initData();
	}

	public void initView() {
		errView = (NoNetworkOrDataView) findViewById(R.id.err_view);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		rvExamObject = (LinearLayout) findViewById(R.id.rv_exam_object);
		rvExamSubject = (LinearLayout) findViewById(R.id.rv_exam_subject);

		findViewById(R.id.rv_exam_object).setOnClickListener(this);
		findViewById(R.id.rv_exam_subject).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		errView.setNoDataHint("目前还没有统计到得分卡和答题卡分数");
	}
}
