/*
 * Shows a teacher's profile from the ClassMemberInfo passed as the "info" intent extra, and opens
 * a phone dialog when the number row is tapped. All data comes from that extra; no request is made
 * and no result is used.
 */
package com.zenvoro.app.classes.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.library.dialogs.TelDialog;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.StringUtil;

public class TeacherDetailActivity extends MyActivity {

    private ImageView backBtn;
    private TextView title;
    private ImageView header;
    private ImageView gender;
    private TextView tvName;
    private TextView tvDesc;
    private RelativeLayout telLayout;
    private TextView tvTel;
    private TextView tvMajor;

    /**
     * Set once in initData from the intent; onClick reads its mobile number.
     */
    private ClassMemberInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        initView();
        initData();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);

        header = (ImageView) findViewById(R.id.header);
        gender = (ImageView) findViewById(R.id.gender);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        telLayout = (RelativeLayout) findViewById(R.id.tel_layout);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvMajor = (TextView) findViewById(R.id.tv_major);

        backBtn.setOnClickListener(this);
        // Only the phone row and the back button respond to taps.
        telLayout.setOnClickListener(this);

    }

    private void initData() {
        info = (ClassMemberInfo) getIntent().getSerializableExtra("info");
        ImageLoader.loadWithStrategy(this, info.photo, R.drawable.icon_head_portrait136, new CropCircleTransformation(this), header);
        // Gender "1" shows the boy icon; any other value shows the girl icon.
        gender.setImageDrawable(ContextCompat.getDrawable(this, "1".equals(info.gender) ? R.drawable.icon_boy : R.drawable.icon_girl));
        tvName.setText(info.nickname);
        tvDesc.setText(info.desc);
        tvTel.setText(info.mobile);
        tvMajor.setText(info.majorLabel);
        // The master badge appears only when isMaster is true and is removed from the layout
        // otherwise.
        findViewById(R.id.tv_master).setVisibility(info.isMaster ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tel_layout:
                // Uses the same mobile number that is displayed in tvTel.
                showWarningDialog(info.mobile);
                break;
        }
    }

    private void showWarningDialog(String info) {
        // An empty number opens no dialog, so tapping a blank phone row does nothing.
        if(StringUtil.isEmpty(info)){
            return;
        }
        TelDialog dialog = new TelDialog(this);
        dialog.showTel(info);
    }


    @Override
    public void doServiceResNext(ApiResult obj) {

    }
}
