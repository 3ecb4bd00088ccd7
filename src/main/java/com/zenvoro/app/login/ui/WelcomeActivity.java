/*
 * Splash screen that waits a fixed 4 seconds, then opens MainActivity when a session with a token
 * exists or LoginActivity otherwise. With a saved token and network access, it first asks
 * AccountLogin to reload the user's info during the wait.
 */
package com.zenvoro.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.login.account.AccountLogin;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.ui.MainActivity;

public class WelcomeActivity extends MyActivity implements Handler.Callback{
	private Handler mHandler;
	private UserInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData();
	}

	private void initView() {
		setContentView(R.layout.activity_welcome);
	}

	private void loadData() {
		mHandler = new Handler(this);
		info = UserSession.getInstance().getUserInfo();
		// The reload is skipped without network or a token, but the 4000 ms timer runs either way.
		if (info != null && NetworkUtil.isConnected(this) && info.token != null){
			new AccountLogin().loadUserInfo(info.uid,this);
		}
		mHandler.sendEmptyMessageDelayed(1, 4000);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending message stops navigation if the screen is left before the timer
		// fires.
		mHandler.removeMessages(1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (info != null && UserSession.getInstance().getUserInfo() == null) {
			// the saved session ended meanwhile (rejected token): its log-out opened the login screen
			finish();
			return true;
		}
		// Read again after the wait, so a reload that finished in the meantime decides the target
		// screen.
		info = UserSession.getInstance().getUserInfo();
		startActivity(info != null && !TextUtils.isEmpty(info.token) ? new Intent(this,
				MainActivity.class) : new Intent(this,LoginActivity.class));
		finish();
		return true;
	}
}
