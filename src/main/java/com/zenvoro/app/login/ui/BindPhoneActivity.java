/*
 * Binds a phone number in two steps: the user requests a verification code, then submits the
 * number with that code. Both requests go through AccountApi with this activity as the callback.
 * As a result, doServiceResNext and onError handle both replies and tell them apart by the result
 * code. A Handler-driven countdown over the shared time field locks the send button for about a
 * minute after a code is sent. On success a confirmation screen is opened for a result, and its
 * return leads to MainActivity.
 */
package com.zenvoro.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.bean.EmptyHolder;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.main.ui.CommonSuccessActivity;
import com.zenvoro.app.main.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends MyActivity {

	public EditText telInput;
	private AccountApi mInfoHelper;
	private EditText verifyInput;
	private Button verifySendBtn;
	private Button completeBtn;
	/**
	 * Seconds left on the resend countdown. It is reset to 60 before each send, after a failure
	 * and when the countdown ends.
	 */
	private int time = 60;
	private Handler mHandler;
	private final int MSG = 1;
	public static final String BIND_PHONE_TYPE = "key_bind_phone";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackClick();
			break;
		case R.id.verify_send_btn:
			sendVerifyCode();
			break;
		case R.id.complete_btn:
			doBindPhone();
			break;
		}
	}

	public void onBackClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	protected void initView() {
		telInput = (EditText) findViewById(R.id.tel_input);
		verifyInput = (EditText) findViewById(R.id.verify_input);
		verifySendBtn = (Button) findViewById(R.id.verify_send_btn);
		completeBtn = (Button) findViewById(R.id.complete_btn);
		verifySendBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// Enables sending once the number reaches 11 characters. This watcher never disables it
		// again, so sendVerifyCode still validates the number itself.
		telInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!TextUtils.isEmpty(s) && s.length() == 11) {
					verifySendBtn.setEnabled(true);
					verifySendBtn.setSelected(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		verifyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// At least 4 characters enable completing; anything shorter disables it.
				if (!TextUtils.isEmpty(s) && s.length() >= 4) {
					completeBtn.setEnabled(true);
					completeBtn.setSelected(true);
				} else
					completeBtn.setEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void initData() {
		mInfoHelper = new AccountApi();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case MSG:
					if (time > 0) {
						time--;
						verifySendBtn
								.setText(String.format("%ds重发", time));
						mHandler.sendEmptyMessageDelayed(MSG, 1000);
					} else {
						mHandler.removeMessages(MSG);
						time = 60;
						verifySendBtn.setEnabled(true);
						verifySendBtn.setText("获取验证码");
					}

					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	public void doServiceResNext(ApiResult result) {
		dissWaitDialog();
		// A result whose code equals the verification-code endpoint string means a code was sent
		// and starts the countdown. Any other successful result is treated as a completed binding.
		if (result.code.equals("https://api.school-app.example/v1/security/vcode")) {
			showMsg(this.getResources().getString(
					R.string.str_get_verifycode_success));
			mHandler.sendEmptyMessageDelayed(MSG, 1000);
		} else {
			bindPhoneSuccess();
		}
	}

	@Override
	public void onError(Throwable o) {
		super.onError(o);
		dissWaitDialog();
		// A failure of either request stops the countdown and unlocks the send button so the user
		// can retry.
		mHandler.removeMessages(MSG);
		time = 60;
		verifySendBtn.setEnabled(true);
		verifySendBtn.setText("获取验证码");
	}

	private void doBindPhone() {
		boolean isConnected = NetworkUtil.isConnected(this);
		if (!isConnected) {
			showMsg(getResources()
					.getString(R.string.str_warning_net_unconnect));
			return;
		}
		String tel = telInput.getText().toString();
		if (!StringUtil.isPhoneNumber(tel)) {
			showMsg(getResources().getString(
					R.string.str_waring_inout_right_tel));
			return;
		}
		String vefify = verifyInput.getText().toString();
		// Only emptiness is checked here; the length gate lives in the watcher on verifyInput.
		if (!TextUtils.isEmpty(vefify)) {
			showWaitingDialog();
			mInfoHelper.bindMobile(tel, vefify, this);
		} else
			showMsg(getResources().getString(
					R.string.str_warning_input_verify));

	}

	private void sendVerifyCode() {
		boolean isConnected = NetworkUtil.isConnected(this);
		if (!isConnected) {
			showMsg(getResources()
					.getString(R.string.str_warning_net_unconnect));
			return;
		}
		String tel = telInput.getText().toString();
		if (!StringUtil.isPhoneNumber(tel)) {
			showMsg(getResources().getString(
					R.string.str_waring_inout_right_tel));
			return;
		}
		showWaitingDialog();
		// The button is locked before the request goes out, so repeated taps cannot send again.
		// Only onError or the end of the countdown unlocks it.
		time = 60;
		verifySendBtn.setEnabled(false);
		mInfoHelper.sendVerifyCode(tel,2, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the handler stops touching views after the activity is gone.
		mHandler.removeMessages(MSG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4132 is the request code used by bindPhoneSuccess. Whatever result the confirmation
		// screen returns, the user goes on to MainActivity.
		if (requestCode == 4132){
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	public void bindPhoneSuccess(){
		Intent intent = new Intent(this, CommonSuccessActivity.class);
		intent.putExtra("key_title","绑定成功");
		intent.putExtra("key_content",getResources().getString(R.string.str_bind_phone_success));
		// An EmptyHolder event is posted to EventBus subscribers before the confirmation screen
		// opens.
		EventBus.getDefault().post(new EmptyHolder());
		startActivityForResult(intent,4132);
	}
}
