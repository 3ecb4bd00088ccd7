/*
 * Hosts the tabbed screen for choosing exercise conditions. Tab 0 picks by chapter and tab 1 by
 * key point, and each tab's fragment is created lazily and shown in select_container. The confirm
 * button submits the conditions of the current fragment through KnowledgeApi. The reply opens
 * ExerciseSendActivity with the returned file URL. The button starts disabled; showSureBtn and
 * hideSureBtn are the public switches for it.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.library.base.BaseFragment;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.view.MyTabLayoutV2;

import java.util.HashMap;

public class ExerciseEnhanceActivity extends MyActivity {

	private ImageView backBtn;
	private Button btnSure;
	private int curTabIndex;
	private BaseFragment currentFragment;
	private KnowledgeApi excerciseHelper;
	private MyTabLayoutV2 myTabLayout;
	private SelectByChapterFragment selectByChapterFragment;
	private SelectByKeyPointFragment selectByKeyPointFragment;
	private SelectByMajorFragment selectByMajorFragment;
	private TextView title;

	/**
	 * Creates each fragment on first request and reuses it afterwards; any position outside 0 to 2
	 * returns null, which switchFragment ignores.
	 */
	private BaseFragment getFragmentByPosition(int position) {
		switch (position) {
			case 0:
				if (selectByChapterFragment == null) {
					selectByChapterFragment = new SelectByChapterFragment();
				}
				return selectByChapterFragment;
			case 1:
				if (selectByKeyPointFragment == null) {
					selectByKeyPointFragment = new SelectByKeyPointFragment();
				}
				return selectByKeyPointFragment;
			case 2:
				if (selectByMajorFragment == null) {
					selectByMajorFragment = new SelectByMajorFragment();
				}
				return selectByMajorFragment;
		}
		return null;
	}

	private void initData() {
		excerciseHelper = new KnowledgeApi();
		// Starts on the chapter fragment, matching the tab layout's initial index 0.
		switchFragment(currentFragment, getFragmentByPosition(0));
	}

	private void submitExceciseConditions() {
		// The current fragment is cast to ExamConditionProvider; if its conditions are null,
		// nothing is sent.
		HashMap conditions = ((ExamConditionProvider) currentFragment)
				.getConditions();
		if (conditions != null) {
			excerciseHelper.submitExercise(conditions, this);
		}
		// The submit reply opens the send screen with the file URL.
	}

	/**
	 * A null target or the fragment already shown leaves the transaction uncommitted.
	 * currentFragment changes only if the commit does not throw. commitAllowingStateLoss lets a
	 * switch go through even after the activity has saved its state.
	 */
	private void switchFragment(BaseFragment from, BaseFragment to) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (to == null) {
			return;
		}
		if (to.equals(from)) {
			return;
		}
		if (from != null) {
			transaction.hide(from);
		}
		transaction.replace(R.id.select_container, to, to.getClass().getName());
		try {
			transaction.commitAllowingStateLoss();
			currentFragment = to;
		} catch (Exception e) {
			return;
		}
	}

	@Override
	public void doServiceResNext(ApiResult res) {
		if ("https://api.exam-platform.example/v1/excercise/submit".equals(res.code)) {
			JSONObject json = JSON.parseObject(res.data);
			Intent intent = new Intent(this, ExerciseSendActivity.class);
			intent.putExtra("fileUrl",json.getString("fileUrl"));
			startActivity(intent);
		}
	}

	public void hideSureBtn() {
		btnSure.setEnabled(false);
	}

	public void initView() {
		myTabLayout = (MyTabLayoutV2) findViewById(R.id.tab_layout);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		btnSure = (Button) findViewById(R.id.btn_sure);
		// Stays disabled until showSureBtn is called.
		btnSure.setEnabled(false);
		btnSure.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		// Tab positions index straight into getFragmentByPosition.
		String[] tabs = { "按章节", "按知识点"};
		myTabLayout.setTabs(tabs, 0);
		myTabLayout.setOnTabChangeListener(new MyTabLayoutV2.TabChangeListener() {

			@Override
			public void onTabUnselected(int position, String tabText) {
			}

			@Override
			public void onTabSelected(int position, String tabText) {
				curTabIndex = position;
				BaseFragment tempFragment = getFragmentByPosition(position);
				switchFragment(currentFragment, tempFragment);

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.btn_sure:
				submitExceciseConditions();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excersize);
		initView();
		initData();
	}

	public void showSureBtn() {
		btnSure.setEnabled(true);
	}
}
