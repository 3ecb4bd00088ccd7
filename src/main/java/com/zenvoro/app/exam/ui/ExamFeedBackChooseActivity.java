/*
 * Menu for one exam result that opens one of two feedback screens. Each screen receives examId
 * from the bean in the "data" extra and a fixed title under "title". The back button, the two
 * entries and the intent launch all run through onClick.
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

public class ExamFeedBackChooseActivity extends MyActivity {

	private LinearLayout rvQuestionFeedback;
	private LinearLayout rvExamFeedBack;
	private TextView title;

	private ImageView backBtn;

	private SubjectExamResultBean examResultBean;

	private void initData() {
		// onClick reads examId from this bean on every feedback tap.
		examResultBean = (SubjectExamResultBean) getIntent().getSerializableExtra("data");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_feed_back_choose);
		initView();
		initData();
	}

	@Override
	public void onClick(View view) {

		int vId = view.getId();
		// intent stays null for ids not handled below, so the null check then starts nothing.
		Intent intent = null;
		String titleStr = null;
		switch (vId) {
			case R.id.rv_question_feedback:
				intent = new Intent(this, ExamContentFeedbackActivity.class);
				intent.putExtra("examId", examResultBean.examId);
				// ExamContentFeedbackActivity shows this string as its header.
				titleStr = "考试总结";
				break;
			case R.id.rv_exam_feed_back:
				intent = new Intent(this, ExamPaperFeedbackActivity.class);
				intent.putExtra("examId", examResultBean.examId);
				titleStr = "考题反馈";
				break;
			case R.id.back_btn:
				onBackPressed();
				// Uses return rather than break, because going back needs no intent.
				return;
		}
		if (intent != null) {
			intent.putExtra("title", titleStr);
			startActivity(intent);
		}
	}

	public void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		rvQuestionFeedback = (LinearLayout) findViewById(R.id.rv_question_feedback);
		rvExamFeedBack = (LinearLayout) findViewById(R.id.rv_exam_feed_back);

		backBtn.setOnClickListener(this);
		rvExamFeedBack.setOnClickListener(this);
		rvQuestionFeedback.setOnClickListener(this);
	}
}
