/*
 * Turns the password-change screen into password recovery: the bound-phone check is skipped, the
 * title changes, and verification type 1 is requested.
 */
package com.zenvoro.app.login.ui;

import com.zenvoro.app.R;
import com.zenvoro.app.setting.ui.ChangePasswordActivity;

public class ForgetPasswordActivity extends ChangePasswordActivity{

	@Override
	protected void checkHasBindPhone(){

	}

	@Override
	protected void initView() {
		super.initView();
		title.setText(R.string.str_find_secret);
	}

	@Override
	protected int getVerifyType() {
		return 1;
	}
}
