/*
 * Full-screen pager that shows the "images" URL list from the intent, one CommonImageFragment per
 * URL, under the "title" text. A "current/total" label follows the selected page. onCreate reads
 * the intent extras, initView binds the views and header, then initData builds the pages. That
 * order matters, because building the pages needs the pager and the indicator to be bound.
 */
package com.zenvoro.app.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.MyTextView;
import com.zenvoro.app.library.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonImageViewPaperActivity extends MyActivity{

	@Override
	public void doServiceResNext(ApiResult ret) {
	}

	private ViewPager viewPager;
	private MyTextView pageIndicator;
	private TabPagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<>();
	private ArrayList<String> images;
	private String title;
	private String right;

	private void initIamges(List<String> images) {
		// With no images, the pager gets no adapter and the indicator keeps its layout text.
		if (images == null) return;
		if (images.size() == 0) return;
		// Clears any earlier pages, so a second call rebuilds the pager instead of adding to it.
		viewPager.removeAllViewsInLayout();
		fragments.clear();

		List<String> counters = new ArrayList<>();

		int pageCount = 0;
		for (String image : images) {
			Fragment fragment = new CommonImageFragment();

			Bundle args = new Bundle();
			args.putString("image", image);
			fragment.setArguments(args);
			fragments.add(fragment);
			pageCount++;
		}

		// Three images give the titles "1/3", "2/3" and "3/3". The adapter returns them as page
		// titles, and the listener copies them into the indicator.
		for (int i = 1; i <= pageCount; i++) {
			counters.add(i + "/" + pageCount);
		}
		pageIndicator.setText("1/" + fragments.size());
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, counters);
		viewPager.setAdapter(pagerAdapter);
		// Each call adds one more listener. Only onCreate calls this method here.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				pageIndicator.setText(pagerAdapter.getPageTitle(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setCurrentItem(0, false);
		pagerAdapter.notifyDataSetChanged();
	}

	private void initData() {
		initIamges(images);
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		TextView main_title = (TextView)findViewById(R.id.title);
		ImageView right_Image = (ImageView)findViewById(R.id.right);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		pageIndicator = (MyTextView) findViewById(R.id.pageIndicator);
		main_title.setText(title);
		// The right-hand image is shown only when a non-empty "right" extra was passed.
		if (!StringUtil.isEmpty(right)) {
			right_Image.setVisibility(View.VISIBLE);
			right_Image.setOnClickListener(this);
		}else {
			right_Image.setVisibility(View.GONE);
		}

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.back_btn:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_image_view_paper);
		// The extras are read before initView, because it uses title and right.
		images = getIntent().getStringArrayListExtra("images");
		title = getIntent().getStringExtra("title");
		right = getIntent().getStringExtra("right");
		initView();
		initData();
	}
}
