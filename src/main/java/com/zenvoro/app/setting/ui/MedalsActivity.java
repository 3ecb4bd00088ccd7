/*
 * Shows the user's medals in a grid split across three tabs. Tab positions 0, 1 and 2 map to
 * wrapper types "0", "1" and "2". initData first shows the medals returned by
 * MedalHelper.loadLocalMedals, then requests fresh ones if the device is online, and
 * doServiceResNext replaces the list when they arrive. initCurType is the single path that gives
 * MedalAdapter the selected wrapper's medals and tab index and updates the count text. It runs on
 * load, on each reply and on each tab change. Tapping a cell opens MedalDialog for that medal.
 */
package com.zenvoro.app.setting.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.dialogs.MedalDialog;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.ViewUtils;
import com.zenvoro.app.library.view.MySwipeRefreshLayout;
import com.zenvoro.app.library.view.MyTabLayoutV2;
import com.zenvoro.app.setting.helper.MedalHelper;
import com.zenvoro.app.setting.model.MedalModel;
import com.zenvoro.app.setting.model.MedalWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Deprecated
public class MedalsActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, MyTabLayoutV2.TabChangeListener {

	private ImageView backBtn;
	private TextView title;

	private MyTabLayoutV2 tabLayout;
	private MySwipeRefreshLayout swipeRefresh;
	private GridView ivMedals;
	private TextView tvMedalCount;
	private TextView tvMedalType;

	private MedalDialog medalDialog;
	private MedalHelper medalHelper;
	private List<MedalWrapper> medals;

	private MedalAdapter adapter;

	private final int INDEX_GRADE = 0;
	private final int INDEX_CLASS = 1;
	private final int INDEX_PERSON = 2;
	/**
	 * The selected tab position. It indexes keys and is also passed to the adapter to pick the
	 * cell tint.
	 */
	private int curIndex = 0;
	/**
	 * keys[i] is the wrapper type string shown on tab i.
	 */
	private String[] keys = new String[] { "0", "1", "2" };

	private void initCurType() {
		// If findWrapper returns null, the grid and count text keep whatever they showed before.
		MedalWrapper wrapper = medalHelper.findWrapper(medals, keys[curIndex]);
		if (wrapper != null) {
			adapter.setData(wrapper.medals, curIndex);
			adapter.notifyDataSetChanged();
			tvMedalCount.setText(String.format(getResources().getString(R.string.format_medal_gain),
					wrapper.totalCount));
		}
	}
	
	private void test(){
		this.medals=new ArrayList<>();
		MedalWrapper wrapper=new MedalWrapper();
		wrapper.type="0";
		wrapper.medals=new ArrayList<>();
		for(int i=0;i<10;i++){
			MedalModel m=new MedalModel();
			m.count=new Random().nextInt(2);
			m.countDetail="hello";
			m.medalName="竿头日上";
			m.medalNick="进步奖";
			m.desc="this is desc";
			wrapper.medals.add(m);
		}
		this.medals.add(wrapper);
		
		MedalWrapper wrapper1=new MedalWrapper();
		wrapper1.type="1";
		wrapper1.medals=new ArrayList<>();
		for(int i=0;i<10;i++){
			MedalModel m=new MedalModel();
			m.count=new Random().nextInt(2);
			m.countDetail="hello";
			m.medalName="竿头日上";
			m.medalNick="进步奖";
			m.desc="this is desc";
			wrapper1.medals.add(m);
		}
		this.medals.add(wrapper1);
		
		MedalWrapper wrapper2=new MedalWrapper();
		wrapper2.type="2";
		wrapper2.medals=new ArrayList<>();
		for(int i=0;i<10;i++){
			MedalModel m=new MedalModel();
			m.count=new Random().nextInt(2);
			m.countDetail="hello";
			m.medalName="竿头日上";
			m.medalNick="进步奖";
			m.desc="this is desc";
			wrapper2.medals.add(m);
		}
		this.medals.add(wrapper2);
	}
	
	@Override
	public void doServiceResNext(ApiResult obj) {
		swipeRefresh.setRefreshing(false);
		if ("https://api.study-app.example/v1/medals".equals(obj.code)) {
			// The whole list is replaced, and the current tab is redrawn from the new data.
			medals = JSON.parseArray(obj.data, MedalWrapper.class);
			initCurType();
		}
	}

	public void initData() {
		medalDialog = new MedalDialog(this);
		medalHelper = new MedalHelper();
		// Local data is shown first, so the grid is filled before any network reply arrives.
		medals = medalHelper.loadLocalMedals();
		initCurType();

		if (NetworkUtil.isConnected(this)) {
			swipeRefresh.setRefreshing(true);
			medalHelper.requestMedals(this);
		}
	}

	public void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);

		tabLayout = (MyTabLayoutV2) findViewById(R.id.tab_layout);
		swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		ivMedals = (GridView) findViewById(R.id.iv_medals);
		tvMedalCount = (TextView) findViewById(R.id.tv_type_count);
		tvMedalType = (TextView) findViewById(R.id.tv_type_des);

		backBtn.setOnClickListener(this);
		
		String[] tabs=new String[]{"年级","班级","个人"};
		tabLayout.setTabs(tabs, curIndex);
		tabLayout.setOnTabChangeListener(this);
		swipeRefresh.setOnRefreshListener(this);
		ivMedals.setOnItemClickListener(this);
		adapter = new MedalAdapter(this);
		ivMedals.setAdapter(adapter);
		// Pulling down by hand is turned off, but initData and onRefresh still drive the refresh
		// indicator from code.
		swipeRefresh.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medals_list);
		initView();
		initData();
	}

	@Override
	public void onError(Throwable ex) {
		super.onError(ex);
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the list set by the latest initCurType.
		medalDialog.show((MedalModel) adapter.getItem(position));
	}

	@Override
	public void onRefresh() {
		if (checkNet()) {
			swipeRefresh.setRefreshing(true);
			medalHelper.requestMedals(this);
		} else {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onTabUnselected(int position, String title) {
		
	}

	@Override
	public void onTabSelected(int position, String title) {
		// Selecting the tab that is already shown does nothing.
		if (curIndex != position) {
			curIndex = position;
			initCurType();
		}
	}

	private class MedalAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<MedalModel> medals;
		private int type;

		public MedalAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * The tint depends on the tab index: types 0, 1 and 2 each get their own colour, and any
		 * other value leaves the colour at 0. A medal with count 0 gets a gray background, gray
		 * text and its grayUrl icon instead.
		 */
		private void bindView(MedalModel medal, MedalViewHolder vh) {
			int color = 0;
			switch (type) {
			case 0:
				color = 0xffe4e3f8;
				break;
			case 1:
				color = 0xfffeeae4;
				break;
			case 2:
				color = 0xffccefe5;
				break;
			default:
				break;
			}

			GradientDrawable gd = new GradientDrawable(); // 创建drawable
			gd.setShape(GradientDrawable.RECTANGLE);
			float density = context.getResources().getDisplayMetrics().density;
			// The radius is 8dp, so on a screen of density 2 de is 16 px. The eight values are x/y
			// pairs for the top-left, top-right, bottom-right and bottom-left corners, so only the
			// two left corners are rounded.
			float de = 8 * density;
			gd.setCornerRadii(new float[] { de, de, 0, 0, 0, 0, de, de });
			gd.setColor(medal.count==0?0xfff3f3f3:color);
			ViewUtils.setBackground(vh.count, gd);
			vh.count.setText(medal.count + "");
			vh.count.setTextColor(medal.count==0?0xffa6a6a6:0xff333333);
			vh.name.setText(medal.medalName);
			vh.nick.setText("(" + medal.medalNick + ")");

			String iconUrl = medal.count == 0 ? medal.grayUrl : medal.iconUrl;
			ImageLoader.load(context, iconUrl, R.drawable.icon_medal_default, vh.icon);
		}

		public void setData(List<MedalModel> medals, int index) {
			this.medals = medals;
			this.type = index;
		}

		@Override
		public int getCount() {
			// The list is null until setData runs, so the grid shows empty instead of failing.
			if (medals == null) {
				return 0;
			}
			return medals.size();
		}

		@Override
		public Object getItem(int position) {
			return medals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view holder is created once for each inflated cell and reused through the view's
			// tag when the grid recycles the view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_medal_layout, null);
				convertView.setTag(new MedalViewHolder(convertView));
			}
			final MedalModel medal = (MedalModel) getItem(position);
			final MedalViewHolder vh = (MedalViewHolder) convertView.getTag();
			bindView(medal, vh);
			return convertView;
		}

		protected class MedalViewHolder {
			private ImageView icon;
			private TextView name;
			private TextView nick;
			private TextView count;

			public MedalViewHolder(View v) {
				icon = (ImageView) v.findViewById(R.id.iv_medal_icon);
				name = (TextView) v.findViewById(R.id.tv_medal_name);
				nick = (TextView) v.findViewById(R.id.tv_medal_nick);
				count = (TextView) v.findViewById(R.id.tv_count);
			}
		}

	}

}
