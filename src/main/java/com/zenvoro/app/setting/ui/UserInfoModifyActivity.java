/*
 * Shows the signed-in user's profile, loaded from local config into the shared info object, and
 * lets the user edit it through text input screens, wheel and date dialogs, and a photo upload.
 * Each edit path writes its new value straight into info and then calls doSubmit, which sends the
 * whole profile to the server. The server reply comes back through doServiceResNext, which stores
 * info in the session, broadcasts it on EventBus and repaints the views, or through onError, which
 * only closes the wait dialog. initView must run before initData, because initData and update
 * write into the views it looks up.
 */
package com.zenvoro.app.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.dialogs.CommonWheelDialog;
import com.zenvoro.app.dialogs.DatePicDialog;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.img.upload.OssUploadListener;
import com.zenvoro.app.library.img.upload.OssUploader;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.ui.BaseInputActivity;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善个人信息.修改个人信息.
 */
public class UserInfoModifyActivity extends MyActivity {

	/** request code */
	public static final int REQ_NAME = 10, REQ_DESC = 100, REQ_EMERGENCY = 110;
	/** member */
	private TextView title, genderText, nameText, ageText, descrition, disIndicatorText, tvAccount;
	private ImageView backBtn, portrait;
	private TextView schoolText;
	private RelativeLayout photoLayout, nameLayout, genderLayout, ageLayout, schoolLayout;
	private View rvChildLayout, rvEmergencyLayout;
	private TextView tvChildName, tvEmergencyName;

	/**
	 * Session user id, read in initData; it is passed to the image uploader as part of the upload
	 * target.
	 */
	private String uid;
	/**
	 * Working copy of the profile; every handler mutates it in place, and doSubmit always sends
	 * the whole object.
	 */
	private UserInfo info;

	/**
	 * Receives text from the BaseInputActivity screens opened by the goModify methods. The value
	 * comes back under "data_input", is checked for its request code, stored in info and
	 * submitted. A cancelled result or an unknown request code changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK != resultCode)
			return;
		// A result without the extra counts as empty text, so REQ_NAME rejects it and REQ_DESC
		// stores an empty description.
		String value = "";
		if (data != null && data.hasExtra("data_input"))
			value = data.getStringExtra("data_input");

		switch (requestCode) {
		case REQ_NAME:
			if (TextUtils.isEmpty(value)) {
				showMsg(getString(R.string.str_warning_name_null));
				return;
			}
			info.nickname = value;
			break;
		case REQ_DESC:
			info.desc = value;
			break;
		case REQ_EMERGENCY:
			// On a failed check the previous emergency number stays in info and nothing is
			// submitted.
			if (!StringUtil.isMobile(value)) {
				showMsg(R.string.str_waring_inout_right_tel);
				return;
			}
			info.emergencyNumber = value;
			break;
		default:
			return;
		}
		doSubmit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_layout:
			showToGetPhoto(1, 1);
			break;
		case R.id.name_layout:
			goModifyName();
			break;
		case R.id.gender_layout:
			chooseSex();
			break;
		case R.id.school_layout:
			break;
		case R.id.age_layout:
			chooseAge();
			break;
		case R.id.description_text:
			goModifyDesc();
			break;
		case R.id.emergency_layout:
			goModifyEmergency();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit:
			doSubmit();
			break;
		}
	}

	/**
	 * 保存个人数据. 并做数据验证.
	 */
	private void doSubmit() {
		// The new value is already in info by the time these guards run, so an early return leaves
		// the local object changed but not saved on the server.
		if (!NetworkUtil.isNetworkConnected(this)) {
			showMsg(getResources().getString(R.string.str_warning_net_unconnect));
			return;
		}
		if (TextUtils.isEmpty(info.nickname)) {
			showMsg(getString(R.string.str_warning_name_null));
			return;
		}
		hideSoftInput(getCurrentFocus());
		// The dialog is dismissed in doServiceResNext or onError, whichever reply arrives.
		showWaitDialog("");
		new AccountApi().updateProfile(info, this);
	}

	/**
	 * Birthday is held as a string of epoch seconds. It is multiplied by 1000 for formatDate, and
	 * the text is split on "-" as year, month and day to preselect the picker. When there is no
	 * birthday, the picker starts at 1990-1-1.
	 */
	private void chooseAge() {
		int startYear = 1990, startMonth = 1, startDay = 1;
		if (!TextUtils.isEmpty(info.birthday)) {
			String[] ds2 = DateUtil.formatDate(Long.parseLong(info.birthday) * 1000L).split("-");
			startYear = Integer.parseInt(ds2[0]);
			startMonth = Integer.parseInt(ds2[1]);
			startDay = Integer.parseInt(ds2[2]);
		}
		int nowYear = Calendar.getInstance().get(Calendar.YEAR);

		DatePicDialog dateDialog = new DatePicDialog(this);
		// Offers the last 100 years: if the current year is Y, the range is Y-100 to Y.
		dateDialog.setYearRange(nowYear - 100, nowYear);
		dateDialog.setDate(startYear, startMonth, startDay);
		dateDialog.setOnValuesSelectListener(new CommonWheelDialog.OnValuesSelectListener() {
			@Override
			public void onValuesSelect(int[] indexes, String[] values) {
				// The picked wheel values are joined as "year-month-day" and parsed to
				// milliseconds, then divided by 1000 back to seconds. For example, 631152000000 ms
				// is stored as "631152000".
				long birthday = DateUtil.parseDate(String.format("%s-%s-%s", values[0], values[1], values[2]));
				info.birthday = birthday / 1000 + "";
				doSubmit();
			}
		});
		dateDialog.show();
	}

	/** 选择性别. */
	private void chooseSex() {
		String[] items = getResources().getStringArray(R.array.gender_arrays);
		showWheelSetting(items, "sex", genderText);
	}

	/**
	 * 创建一个性别类台选的弹出框. 选择性别后立即生效.
	 */
	private void showWheelSetting(String[] items, final String key, TextView textView) {
		// Builds a one-wheel dialog and preselects the item matching the text currently shown. The
		// key is removed from that text and the rest is trimmed before comparing. Empty text shows
		// the first item; empty text or no match starts the wheel at index 0.
		final CommonWheelDialog mUIDialog = new CommonWheelDialog(this);
		int currIndex = 0;
		ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<String>(this, items);
		CommonWheelDialog.setupAdapter(this, mAdapter);
		if (textView.getText().toString().length() == 0) {
			textView.setText(items[0]);
		} else {
			String preStr = textView.getText().toString();
			if (!TextUtils.isEmpty(key)) {
				preStr = preStr.replace(key, "");
			}
			preStr = preStr.trim();
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(preStr)) {
					currIndex = i;
					break;
				}
			}
		}

		mUIDialog.setAdapters(mAdapter, null, null);
		mUIDialog.setCurrentItems(currIndex, 0, 0, false);
		mUIDialog.setOnValuesSelectListener(new CommonWheelDialog.OnValuesSelectListener() {
			@Override
			public void onValuesSelect(int[] indexes, String[] values) {
				if (key.equals("sex")) {
					String[] gendArrays = getResources().getStringArray(R.array.gender_arrays);
					// Gender is stored as the selected item's index in string form, so picking the
					// second item gives "1".
					info.gender = indexes[0] + "";
					genderText.setText(gendArrays[indexes[0]]);
				}
				doSubmit();
			}
		});
		mUIDialog.show();
	}

	/**
	 * Opens the shared input screen with a hint, a limit of 20, the current name and a title. Its
	 * result returns to onActivityResult under REQ_NAME; desc and emergency use the same extras
	 * with limits 50 and 11.
	 */
	private void goModifyName() {
		Intent intent = new Intent(this, BaseInputActivity.class);
		intent.putExtra("key_hint", getResources().getString(R.string.setting_hint_input_name));
		intent.putExtra("key_limit", 20);
		intent.putExtra("key_text", info.nickname);
		intent.putExtra("key_title", getResources().getString(R.string.title_modify_name));
		startActivityForResult(intent, REQ_NAME);
	}

	private void goModifyDesc() {
		Intent intent = new Intent(this, BaseInputActivity.class);
		intent.putExtra("key_hint", getResources().getString(R.string.str_add_person_des));
		intent.putExtra("key_limit", 50);
		intent.putExtra("key_text", info.desc);
		intent.putExtra("key_title", getResources().getString(R.string.title_modify_desc));
		startActivityForResult(intent, REQ_DESC);
	}

	private void goModifyEmergency() {
		Intent intent = new Intent(this, BaseInputActivity.class);
		intent.putExtra("key_hint", getString(R.string.str_hint_emergency));
		intent.putExtra("key_limit", 11);
		intent.putExtra("key_text", info.emergencyNumber);
		intent.putExtra("key_title", getString(R.string.str_emergency));
		startActivityForResult(intent, REQ_EMERGENCY);
	}

	/*
	 * Update the data.
	 */
	private void update() {
		// Repaints every profile view from info. It runs on startup and after each successful
		// save.
		ImageLoader.loadWithStrategy(this, info.photo, R.drawable.icon_head_portrait136, new CropCircleTransformation(
				this), portrait);
		tvEmergencyName.setText(info.emergencyNumber);
		nameText.setText(TextUtils.isEmpty(info.nickname) ? "--" : info.nickname);
		// Only the exact string "1" selects the first label; any other value, including null,
		// shows the second.
		genderText.setText("1".equals(info.gender) ? "男" : "女");
		schoolText.setText(info.schoolName);
		// An empty birthday or "-1" shows the placeholder; any other value is read as seconds and
		// converted to milliseconds for formatting.
		if (TextUtils.isEmpty(info.birthday) || "-1".equals(info.birthday)) {
			ageText.setText("-- -- --");
		} else {
			long time = Long.parseLong(info.birthday) * 1000;
			ageText.setText(DateUtil.formatDate(time) + "");
		}

		if (!TextUtils.isEmpty(info.desc)) {
			descrition.setText(info.desc);
		} else {
			descrition.setText("");
			descrition.setHint(getResources().getString(R.string.str_add_person_des));
		}
	}

	@Override
	public void doServiceResNext(ApiResult result) {
		// The result payload is not inspected. The local info becomes the saved profile, and
		// posting it on EventBus hands the updated UserInfo to any subscriber before this screen
		// repaints.
		dissWaitDialog();
		UserSession.getInstance().updateBaseInfo(info);
		EventBus.getDefault().post(info);
		showMsg(getResources().getString(R.string.str_modify_userinfo_success));
		update();
	}

	@Override
	public void onPhotoFileSave(final String path) {
		showWaitDialog(getResources().getString(R.string.str_uploading_head));
		OssUploader.getInstance(this).uploadImage(path, "student", "head", uid,
				new OssUploadListener() {
					@Override
					public void onProgress(String songId, int percent) {
					}

					@Override
					public void onSuccess(String songId, String path) {
						LogUtil.logInfo("ZENVORO_TAG", path);
						// The returned remote path replaces the photo, and doSubmit is posted to
						// the UI thread because it touches dialogs and the soft keyboard.
						info.photo = path;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								doSubmit();
							}
						});
					}

					@Override
					public void onFailure(String songId) {
						// On failure the dialog is closed and info.photo keeps its old value.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dissWaitDialog();
							}
						});
					}
				});
	}

	@Override
	public void onError(Throwable throwable) {
		super.onError(throwable);
		// Local edits stay in info after a failed save, so the next submit sends them again.
		dissWaitDialog();
	}

	@Override
	public void onComplete() {
		super.onComplete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_userinfo);
		initView();
		initData();
	}

	private void initData() {
		uid = UserSession.getInstance().getUid();
		info = new MyConfigHelper(this).getUserInfo();
		tvAccount.setText(info.username);
		// For type 2 with a bound user, the child and emergency rows are shown and the name row
		// becomes clickable. Type 3 hides both rows, and other types leave the layout's defaults.
		switch (info.userType) {
		case 2:
			if (null != info.bindUser) {
				rvChildLayout.setVisibility(View.VISIBLE);
				tvChildName.setText(info.bindUser.nickname);
				rvEmergencyLayout.setVisibility(View.VISIBLE);
				nameLayout.setOnClickListener(this);
			}
			break;

		case 3:
			rvEmergencyLayout.setVisibility(View.GONE);
			rvChildLayout.setVisibility(View.GONE);
			break;
		}

		update();
	}

	private void initView() {
		tvAccount = (TextView) findViewById(R.id.account_text);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		portrait = (ImageView) findViewById(R.id.portrait);
		schoolLayout = (RelativeLayout) findViewById(R.id.school_layout);
		schoolText = (TextView) findViewById(R.id.school_text);
		nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
		nameText = (TextView) findViewById(R.id.name_text);
		genderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
		genderText = (TextView) findViewById(R.id.gender_text);
		descrition = (TextView) findViewById(R.id.description_text);
		disIndicatorText = (TextView) findViewById(R.id.description_indicator);
		ageText = (TextView) findViewById(R.id.age_text);
		ageLayout = (RelativeLayout) findViewById(R.id.age_layout);
		// listening listener
		photoLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		descrition.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// rv listening listener
		rvChildLayout = findViewById(R.id.rv_child_layout);
		tvChildName = (TextView) findViewById(R.id.tv_child_name);
		tvEmergencyName = (TextView) findViewById(R.id.tv_emergency);
		rvEmergencyLayout = findViewById(R.id.emergency_layout);
		rvEmergencyLayout.setOnClickListener(this);
	}
}
