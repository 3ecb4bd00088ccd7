/*
 * Lists the subjects that have favourite or mistake items. initData requests the list through
 * FavoriteApi unless there is no network. doServiceResNext parses the JSON array into
 * SubjectErrModel objects and feeds them to the adapter, and tapping a row opens
 * FavorQuestionListActivity for that subject. A FavorUpdateEvent delivered on the main thread
 * requests the list again.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.FavoriteApi;
import com.zenvoro.app.exam.model.FavorUpdateEvent;
import com.zenvoro.app.exam.model.SubjectErrModel;
import com.zenvoro.app.exam.widget.ErrCollectSubjectAdapter;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamErrCollectSubjectListActivity extends MyActivity
		implements BaseRecyclerAdapter.OnItemClickListener {

	private FavoriteApi examPaperHelper;
	private PullRefreshView lvSubList;
	private ImageView backBtn;
	private TextView title;

	private ErrCollectSubjectAdapter adapter;
	/**
	 * Holds the last parsed list; onItemClick reads it, so it is null until the first response
	 * arrives.
	 */
	private List<SubjectErrModel> ls;

	private void initData() {
		examPaperHelper = new FavoriteApi();
		// When offline, the view is marked as having no network, the spinner stops and no request
		// is sent.
		if (!checkNet()) {
			lvSubList.setHasNet(false);
			lvSubList.setRefresh(false);
			return;
		}
		lvSubList.setRefresh(true);
		examPaperHelper.getFavoriteMistakeSubjectList(this);
	}

	@Override
	public void doServiceResNext(ApiResult result) {
		// The spinner stops for every response, whatever its code.
		lvSubList.setRefresh(false);
		if ("https://api.exam-platform.example/v1/favorite-mistake/subject-list".equals(result.code)) {
			ls = JSONArray.parseArray(result.data, SubjectErrModel.class);
			adapter.setData(ls);
			adapter.notifyDataSetChanged();
			// An empty or missing list switches the view to its no-content state.
			lvSubList.setHasContent(!StringUtil.isEmptyList(ls));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_err_collect_subject_list);
		initView();
		initData();
	}

	@Override
	public void onItemClick(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
		// Checks the position against the last loaded list: with 3 subjects, only positions 0 to 2
		// open a screen.
		if (position < 0 || position > ls.size() - 1) {
			return;
		}
		Intent intent = new Intent(this, FavorQuestionListActivity.class);
		intent.putExtra("subject", ls.get(position));
		startActivity(intent);
	}

	public void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		lvSubList = (PullRefreshView) findViewById(R.id.lv_sub_list);
		adapter = new ErrCollectSubjectAdapter(this, lvSubList.getRecyclerView());
		adapter.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		// Pull-to-refresh is off, so reloads come only from initData and from FavorUpdateEvent.
		lvSubList.setRefreshEnabled(false);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCollectUpdate(FavorUpdateEvent event) {
		// Reloads without the network check or the spinner that initData uses.
		examPaperHelper.getFavoriteMistakeSubjectList(this);
	}
}
