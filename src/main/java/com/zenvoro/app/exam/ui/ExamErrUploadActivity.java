/*
 * Pager screen whose previous and next buttons step through the adapter's pages in a loop. The
 * adapter is built from the activity alone, with no data passed in, and back simply finishes.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.widget.ExamErrUploadAdapter;

@Deprecated
public class ExamErrUploadActivity extends MyActivity {

	private ImageView backBtn;
	private TextView title;
	private ViewPager questionPager;


	private ExamErrUploadAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_err_upload);
		initView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.btn_before:
				goSeeNext(-1);
				break;
			case R.id.btn_next:
				goSeeNext(1);
				break;
		}
	}

	/**
	 * isNext is -1 or 1 from onClick. Adding the count before the modulo keeps the index
	 * non-negative: with 5 pages, going back from 0 gives (0 - 1 + 5) % 5 = 4, and going forward
	 * from 4 gives (4 + 1 + 5) % 5 = 0.
	 */
	public void goSeeNext(int isNext) {
		// With no pages the modulo would divide by zero, so this returns first.
		if (adapter.getCount() == 0) {
			return;
		}
		//重新设置
		int newIndex = (questionPager.getCurrentItem() + isNext + adapter.getCount()) % adapter.getCount();
		questionPager.setCurrentItem(newIndex, true);
	}

	public void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		questionPager = (ViewPager) findViewById(R.id.question_pager);


		findViewById(R.id.btn_before).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		backBtn.setOnClickListener(this);

		adapter = new ExamErrUploadAdapter(this);

		questionPager.setAdapter(adapter);
	}
}
