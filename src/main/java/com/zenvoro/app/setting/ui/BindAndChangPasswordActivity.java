/*
 * Reuses ChangePasswordActivity's screen and flow and overrides its hooks: there is no
 * phone-binding check, the title differs, the verify type is 2, and the form is submitted through
 * bindMobileWithPassword.
 */
package com.zenvoro.app.setting.ui;

import com.zenvoro.app.R;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.login.account.AccountApi;

/**
 * Forced bind for a session without a phone: the password screen's form binds the phone and sets
 * the password in one request.
 */
public class BindAndChangPasswordActivity extends ChangePasswordActivity {

	/**
	 * Left empty, so the parent's phone-binding check never runs on this screen.
	 */
	@Override
	protected void checkHasBindPhone() {
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText(R.string.title_bind_phone_password);
	}

	@Override
	protected int getVerifyType() {
		return 2;
	}

	@Override
	protected void submitPassword(String tel, String verify, String newpass) {
		new AccountApi().bindMobileWithPassword(tel, verify, newpass, this);
	}

	@Override
	public void doServiceResNext(ApiResult obj) {
		if ("https://api.school-app.example/v1/security/mobile-bind-password".equals(obj.code)) {
			// For this bind result, the wait dialog closes, a success message shows and the screen
			// finishes. All other results go to the parent's handling.
			dissWaitDialog();
			showMsg(R.string.str_bind_phone_success);
			finish();
		} else {
			super.doServiceResNext(obj);
		}
	}
}
