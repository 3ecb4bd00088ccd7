/*
 * Lets the user reset their password by phone verification. The screen collects a phone number, a
 * verification code and the new password twice, checks them locally, then hands them to AccountApi
 * with this activity as the callback target. onCreate runs initView before initData because
 * initData writes to telInput and verifySendBtn. It then runs checkHasBindPhone, which may open
 * the bind-phone screen. Server replies arrive in doServiceResNext or onError, which close the
 * waiting dialog; onError also resets the resend countdown. Subclasses can change the submit call
 * and the verification type through submitPassword and getVerifyType.
 */
package com.zenvoro.app.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.event.LogOutEvent;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.login.ui.BindPhoneActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends MyActivity {

	/**
	 * Created in initData and passed this activity with each request, so its replies come back to
	 * doServiceResNext and onError.
	 */
	private AccountApi mInfoHelper;
	
	private ImageView backBtn;
	protected TextView title;
	
	private EditText telInput;
	private EditText verifyInput;
	private EditText newPassInput;
	private EditText againPassInput;
	
	private Button verifySendBtn;
	private Button completeBtn;

	private CheckBox mPasswordSee;
	private CheckBox mPasswordAgainSee;
	
	/**
	 * 倒计时
	 */
	private int time = 60;
	/**
	 * 倒计时handler
	 */
	private Handler mHandler;
	/**
	 * Handler message code for a countdown tick. It shares the value 1 with REQ_BIND_PHONE, but
	 * the two are used in separate channels: Handler messages and activity results.
	 */
	private final int MSG = 1;
	private final int REQ_BIND_PHONE = 1;

	/**
	 * 修改密码
	 */
	private void doChangePassword() {
		
		// The checks run in a fixed order and stop at the first failure, so the user sees one
		// warning at a time.
		if (!NetworkUtil.isConnected(this)) {

			showMsg(getResources().getString(R.string.str_warning_net_unconnect));
			return;
		}
		String tel=telInput.getText().toString();
		boolean isPhone= StringUtil.isPhoneNumber(tel);
		if(!isPhone){
			showMsg(getResources().getString(R.string.str_waring_inout_right_tel));
			return;
		}
		String verify=verifyInput.getText().toString();
		if(TextUtils.isEmpty(verify)){
			showMsg(getResources().getString(R.string.str_warning_input_verify));
			return;
		}
		String newpass=newPassInput.getText().toString();
		if(TextUtils.isEmpty(newpass)){
			showMsg(getResources().getString(R.string.str_warning_input_pass_new));
			return;
		}
		String againpass=againPassInput.getText().toString();
		if(!newpass.equals(againpass)){
			showMsg(getResources().getString(R.string.str_warning_pass_sure_err));
			return;
		}
		// The length check runs before the pattern so that a short password gets the specific
		// short warning. For example, "abc12" fails here, while "abc12!" passes this check but
		// fails the pattern below.
		if(newpass.length()<6){
			showMsg(getResources().getString(R.string.str_warning_input_pass_short));
			return;
		}
		// Allows only letters and digits, 6 to 16 of them. It is matched against againpass, which
		// equals newpass after the earlier check. A 17-character password passes the length check
		// above but fails here.
		Pattern ps = Pattern.compile("[0-9A-Za-z]{6,16}");
		Matcher match = ps.matcher(againpass);
		if(!match.matches()){
			showMsg(getResources().getString(R.string.str_warning_pass_special_char));
			return;
		}
		// The dialog is dismissed in doServiceResNext or onError, whichever reply arrives.
		showWaitingDialog();
		submitPassword(tel, verify, newpass);
	}

	/**
	 * Sends the checked form; the forced bind sends it to its own endpoint.
	 */
	protected void submitPassword(String tel, String verify, String newpass) {
		mInfoHelper.resetPassword(tel, verify, newpass, this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A logged-in user with a mobile number gets it prefilled and locked, so codes go only to
		// that number.
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
			telInput.setText(userInfo.mobile);
			telInput.setEnabled(false);
			verifySendBtn.setSelected(true);
		}
		
		mInfoHelper = new AccountApi();
		
		// Each MSG tick lowers time and posts itself again one second later. Starting from 60, the
		// button shows 59s, 58s, and so on down to 0s. The tick after that re-enables the button
		// and resets time to 60. sendVerifyCode starts the chain, and onError and onDestroy stop
		// it early.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG) {
					if (time > 0) {
						time--;
						verifySendBtn.setText(String.format("%ds重发", time));
						mHandler.sendEmptyMessageDelayed(MSG, 1000);
					} else {
						mHandler.removeMessages(MSG);
						time = 60;
						verifySendBtn.setEnabled(true);
						verifySendBtn.setText("获取验证码");
					}
				}
			}

		};
	}
	
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		if (!NetworkUtil.isConnected(this)) {
			showMsg(getResources().getString(R.string.str_warning_net_unconnect));
			return;
		}
		String tel=telInput.getText().toString();
		boolean isPhone= StringUtil.isPhoneNumber(tel);
		if(!isPhone){
			showMsg(getResources().getString(R.string.str_waring_inout_right_tel));
			return;
		}
		showWaitingDialog();
		// Resets time before starting the chain, so each new countdown starts from 60. The button
		// stays disabled until the chain ends or onError runs.
		time = 60;
		verifySendBtn.setEnabled(false);
		mHandler.sendEmptyMessageDelayed(MSG, 1000);
		mInfoHelper.sendVerifyCode(tel, getVerifyType(), this);
	}
	
	/**
	 * 验证是否绑定手机
	 */
	protected void checkHasBindPhone() {
		// Acts only when a user exists but has no mobile number. The result is handled in
		// onActivityResult.
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if (userInfo != null && StringUtil.isEmpty(userInfo.mobile)) {
			showMsg(getString(R.string.str_no_bind_mobile));
			Intent intent = new Intent(ChangePasswordActivity.this, BindPhoneActivity.class);
			startActivityForResult(intent, REQ_BIND_PHONE);
		}
	}
	
	@Override
	public void doServiceResNext(ApiResult obj) {
		dissWaitDialog();
		// The reply's code tells which request finished. Any code other than the verification-code
		// one is treated as the password-change reply, which posts a type-3 LogOutEvent and closes
		// the screen.
		if (obj.code.equals("https://api.school-app.example/v1/security/vcode")) {
			//发送验证码请求回调
			showMsg(getResources().getString(R.string.str_get_verifycode_success));
		} else {
			//修改密码请求回调
			LogOutEvent e = new LogOutEvent();
			e.logOutType = 3;
			e.msg = "密码修改成功，请重新登录！";
			EventBus.getDefault().post(e);
			finish();
		}
	}

	/**
	 * Sent with the verification-code request. Subclasses override it to request another type.
	 */
	protected int getVerifyType() {
		return 1;
	}

	protected void initView() {
		
		mPasswordSee = (CheckBox) findViewById(R.id.cb_new_password_see);
		mPasswordAgainSee = (CheckBox) this.findViewById(R.id.cb_password_see);

		backBtn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		
		verifySendBtn = (Button) this.findViewById(R.id.verify_send_btn);
		completeBtn = (Button) findViewById(R.id.complete_btn);
		
		verifySendBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		telInput = (EditText) findViewById(R.id.tel_input);
		verifyInput = (EditText) findViewById(R.id.verify_input);
		newPassInput = (EditText) findViewById(R.id.new_pass_input);
		againPassInput = (EditText) findViewById(R.id.again_pass_input);
		
		// Enables the send button once exactly 11 characters are present. It never disables the
		// button again when the text gets shorter.
		telInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					if (s.length() == 11) {
						verifySendBtn.setEnabled(true);
						verifySendBtn.setSelected(true);
					}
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
		
		completeBtn.setEnabled(false);
		// Shared by both password fields. Here s is the field just edited, and s, newPassInput and
		// againPassInput must each hold at least 6 characters before the complete button is
		// enabled. The verification code field is not consulted.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					if (s.length() >= 6 && newPassInput.getText().length() >= 6
							&& againPassInput.getText().length() >= 6) {
						completeBtn.setEnabled(true);
						completeBtn.setSelected(true);
					} else {
						completeBtn.setEnabled(false);
					}
				} else {
					completeBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		
		againPassInput.addTextChangedListener(watcher);
		newPassInput.addTextChangedListener(watcher);
		
		mPasswordSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					newPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the cursor back at the end after switching between plain and masked text.
				newPassInput.setSelection(newPassInput.getText().length());
			}
		});
		
		mPasswordAgainSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					againPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					againPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				againPassInput.setSelection(againPassInput.getText().length());
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored. Whether the session now has a mobile number decides if the
		// screen stays open or finishes.
		if (requestCode == REQ_BIND_PHONE) {
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
				telInput.setText(userInfo.mobile);
				telInput.setEnabled(false);
				verifySendBtn.setSelected(true);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.verify_send_btn:
			sendVerifyCode();
			break;
		case R.id.complete_btn:
			doChangePassword();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_secret_code);
		
		initView();
		initData();
		
		checkHasBindPhone();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the Handler stops updating the button after the activity is
		// destroyed.
		mHandler.removeMessages(MSG);
	}
	
	@Override
	public void onError(Throwable ex) {
		super.onError(ex);
		dissWaitDialog();
		
		// Any failed request, including a failed password change, also stops the countdown and
		// re-enables the send button.
		mHandler.removeMessages(MSG);
		time = 60;
		verifySendBtn.setEnabled(true);
		verifySendBtn.setText("获取验证码");
	}
	
}
