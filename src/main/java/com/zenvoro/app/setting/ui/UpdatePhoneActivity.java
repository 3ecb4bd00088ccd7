/*
 * Reuses the BindPhoneActivity flow to change an already bound phone number, adjusting the title,
 * hint and visible views. On success it opens CommonSuccessActivity with modify-success texts and
 * closes itself.
 */
package com.zenvoro.app.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.ui.BindPhoneActivity;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

public class UpdatePhoneActivity extends BindPhoneActivity {
    private TextView title;

    @Override
    public void bindPhoneSuccess() {
        Intent intent = new Intent(UpdatePhoneActivity.this, CommonSuccessActivity.class);
        intent.putExtra("key_title",this.getResources().getString(R.string.str_modify_success));
        intent.putExtra("key_content",this.getResources().getString(R.string.str_update_phone_success));
        startActivity(intent);
        finish();

    }

    /**
     * title is assigned in initView, so this relies on initView having run first. The hint shows
     * the current number, or a prompt when none is stored.
     */
    @Override
    public void initData() {
        super.initData();
        title.setText(R.string.title_update_phone);
        String mobile = UserSession.getInstance().getUserInfo().mobile;
        telInput.setHint(StringUtil.isEmpty(mobile)?"请输入手机号":mobile);
    }

    @Override
    public void initView() {
        super.initView();
        title = (TextView) this.findViewById(R.id.title);
        findViewById(R.id.secrity_hint).setVisibility(View.GONE);
        findViewById(R.id.v_shadow).setVisibility(View.VISIBLE);
    }

    /**
     * Back simply closes the screen.
     */
    @Override
    public void onBackClick() {
        finish();
    }
}
