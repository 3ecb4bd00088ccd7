/*
 * Draws a QR code for the JSON in the "params" extra, wrapped in a one-entry map under the "key"
 * extra. HomeworkDetailActivity's payload therefore becomes {"homework":"<params json>"}. The
 * screen closes itself when a HomeworkModel event reports isFinished 1, such as the one posted
 * after a confirm succeeds.
 */
package com.zenvoro.app.homework.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.QrCodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrCodeActivity extends MyActivity {
    private TextView title;
    private ImageView backBtn,ivQrCode;

    /**
     * These values are in dp. initData converts imgWidth to pixels in place and uses it for both
     * sides, so the code is square.
     */
    private int imgWidth=120,imgHeight=120;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initView();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeworkConfirm(HomeworkModel model){
        LogUtil.logInfo("ZENVORO_TAG","onHomeworkConfirm:"+model.isFinished);
        // Closes on any HomeworkModel event with isFinished 1. Other values leave the code on
        // screen.
        if(model==null||1!=model.isFinished) return;
        finish();
    }

    private void initData() {
        imgWidth = DensityUtil.dpToPx(this,imgWidth);
        String params = getIntent().getStringExtra("params");
        String key = getIntent().getStringExtra("key");
        Map<String,String> param = new HashMap<>();
        param.put(key,params);
        // The params value is a JSON string inside JSON, so the scanner must read the "homework"
        // entry as a string.
        Bitmap bitmap=QrCodeUtil.createQrCode(JSON.toJSONString(param),imgWidth,imgWidth);
        ivQrCode.setImageBitmap(bitmap);
    }

    private void initView() {
        backBtn = (ImageView) this.findViewById(R.id.back_btn);
        title = (TextView) this.findViewById(R.id.title);
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            this.onBackPressed();
        }
    }

}
