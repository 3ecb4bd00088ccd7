/*
 * Shows one student's profile and guardian contacts, and offers to call or text a contact number.
 * initData fills the profile from the "info" intent extra, swaps in a locally saved copy when
 * ContactConfig has one, and asks AccountApi for fresh data when online. doServiceResNext then
 * replaces the member again with the server reply. Clicks on the phone or emergency rows read from
 * whichever copy of the member was set last.
 */
package com.zenvoro.app.classes.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.common.util.IntentRouter;
import com.zenvoro.app.common.logic.ContactConfig;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.login.account.AccountApi;

public class StudentDetailActivity extends MyActivity {

    private ImageView backBtn;
    private TextView title;
    private ImageView header;
    private ImageView gender;
    private TextView tvName;
    private TextViewWithCorners tvCode;
    private TextView tvNum;
    private TextView tvDesc;

    private TextView tvParentName;
    private RelativeLayout telLayout;
    private TextView tvTel;
    private TextView tvEmergency;
    /**
     * The member shown on screen; it may be replaced by the saved contact and later by the server
     * reply, so its source changes over the activity's life.
     */
    private ClassMemberInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        initView();
        initData();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);

        header = (ImageView) findViewById(R.id.header);
        gender = (ImageView) findViewById(R.id.gender);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCode = (TextViewWithCorners) findViewById(R.id.tv_code);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        tvParentName = (TextView) findViewById(R.id.tv_parent_name);
        telLayout = (RelativeLayout) findViewById(R.id.tel_layout);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvEmergency = (TextView) findViewById(R.id.tv_emergency);

        findViewById(R.id.emergency_layout).setOnClickListener(this);
        backBtn.setOnClickListener(this);
        findViewById(R.id.tel_layout).setOnClickListener(this);

    }

    private void initData() {
        info = (ClassMemberInfo) getIntent().getSerializableExtra("info");
        ImageLoader.loadWithStrategy(this, info.photo, R.drawable.icon_head_portrait136, new CropCircleTransformation(this), header);
        // Gender "1" shows the boy icon; any other value, including null, shows the girl icon.
        gender.setImageDrawable(ContextCompat.getDrawable(this, "1".equals(info.gender) ? R.drawable.icon_boy : R.drawable.icon_girl));
        tvName.setText(info.nickname);
        tvDesc.setText(info.desc);
        tvNum.setText(info.userNumber);
        //先用已有的联系方式，有网络时再请求用户信息
        ContactConfig config = new ContactConfig();
        // Looked up by the intent member's uid before any network reply, so the contact rows show
        // saved values at once.
        ClassMemberInfo contact = config.getMemberInfo(info.uid);
        if (contact != null) {
            // From here on, info holds the saved copy, including the uid used for the request
            // below.
            this.info = contact;
            tvTel.setText(contact.contactPhone);
            tvEmergency.setText(contact.emergency);
            tvParentName.setText(contact.contactName);
        }

        if (NetworkUtil.isConnected(this)) {
            // This activity is passed as the callback; offline, only the saved or intent values
            // are shown.
            new AccountApi().loadUserInfo(info.uid, this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.emergency_layout:
                // The emergency and phone rows open the same dialog, differing only in which
                // number it carries.
                showWarningDialog(info.emergency);
                break;
            case R.id.tel_layout:
                showWarningDialog(info.contactPhone);
                break;
        }
    }

    /**
     * The parameter shadows the info field, so both buttons act on the number passed in, not on
     * the member.
     */
    private void showWarningDialog(final String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(info);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.dial_phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button, labelled with the dial string, hands the number to
                // IntentRouter.showNotice; the neutral one below passes it to showMessage.
                IntentRouter.showNotice(StudentDetailActivity.this, info);
            }
        });
        builder.setNeutralButton(R.string.send_sms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IntentRouter.showMessage((Context) StudentDetailActivity.this, info);
            }
        });
        builder.show();
    }


    @Override
    public void doServiceResNext(ApiResult res) {
        //完善后端回来的数据
        info = JSON.parseObject(res.data, ClassMemberInfo.class);
        tvTel.setText(info.contactPhone);
        tvEmergency.setText(info.emergency);
        tvParentName.setText(info.contactName);
    }
}
