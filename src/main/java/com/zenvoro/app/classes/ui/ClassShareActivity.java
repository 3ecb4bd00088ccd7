/*
 * Shows a class's name, photo and six-digit invite code, and lets the user copy an invite text or
 * share it through a dialog. The ClassModel from the "info" intent extra feeds every step:
 * initData draws the screen, onShareTargetChoose builds the shared content, and doPasteCode fills
 * the clipboard. The ShareHelper made for a share is kept so that onActivityResult can hand QQ
 * results back to its listener.
 */
package com.zenvoro.app.classes.ui;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.util.ShareHelper;
import com.zenvoro.app.dialogs.ShareDialog;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.share.ShareBean;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.tencent.tauth.Tencent;

public class ClassShareActivity extends MyActivity implements ShareDialog.ShareTargetListener {

    //header view
    private ImageView backBtn;
    private TextView title;
    private ImageView shareBtn;
    private ImageView photo;
    private TextViewWithCorners classCode;
    private TextView shareHint;
    /**
     * Must be supplied as the "info" extra, because initData reads its fields without a null
     * check.
     */
    private ClassModel info;
    private ShareDialog shareDialog;
    /**
     * Null until the first share target is chosen, then replaced on each later share.
     */
    private ShareHelper mShareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_class_code);
        initView();
        initData();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        shareBtn = (ImageView) findViewById(R.id.share_btn);

        photo = (ImageView) findViewById(R.id.photo);
        classCode = (TextViewWithCorners) findViewById(R.id.class_code);
        shareHint = (TextView) findViewById(R.id.share_hint);

        findViewById(R.id.paste_btn).setOnClickListener(this);
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    private void initData() {
        //拿到传递过来的值
        info = (ClassModel) getIntent().getSerializableExtra("info");
        title.setText(info.className);


        // Loads the photo with the portrait placeholder; when a photo URL exists it is loaded
        // again below with a different placeholder.
        ImageLoader.loadWithStrategy(this, info.photo, R.drawable.icon_head_portrait136, new CropCircleTransformation(this), photo);

        String str = getString(R.string.class_show_code) + " ";
        // Pads the id with leading zeros to six digits, for example 42 becomes "000042".
        String inviteCode = String.format("%06d", info.invitationId);
        shareHint.setText(String.format(getResources().getString(R.string.class_share_hint), inviteCode));
        SpannableString codeSpan = new SpannableString(str + inviteCode);
        TextAppearanceSpan span1 = new TextAppearanceSpan(this, R.style.TextStyle0);
        TextAppearanceSpan span2 = new TextAppearanceSpan(this, R.style.TextStyle1);
        // The label plus its trailing space gets the first text style and the code the second; if
        // str is 6 characters long and the code is "000042", span1 covers 0 to 6 and span2 covers
        // 6 to 12.
        codeSpan.setSpan(span1, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeSpan.setSpan(span2, str.length(), codeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        classCode.setText(codeSpan, TextView.BufferType.SPANNABLE);
        if(!TextUtils.isEmpty(info.photo))
            ImageLoader.loadWithStrategy(this, info.photo, R.drawable.icon_photograph, new CropCircleTransformation(this), photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //qq 分享
        if (mShareHelper!=null){
            // Results reach the QQ SDK only after a share has created mShareHelper; before that
            // they are dropped here.
            Tencent.handleResultData(data, mShareHelper.getQqListener());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.paste_btn:
                doPasteCode();
                break;
            case R.id.share_btn:
                showShareDialog();
                break;
        }


    }

    private void showShareDialog() {
        // The dialog is built once and reused, and a second tap while it is showing is ignored.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setShareTargetListener(this);
        }
        if(shareDialog.isShowing()){
            return;
        }
        shareDialog.show();
    }

    @Override
    public void onShareTargetChoose(int targetId) {
        ShareBean bean = new ShareBean();
        bean.shareType = 0;
        String inviteCode = String.format("%06d", info.invitationId);
        bean.text = String.format(getResources().getString(R.string.class_share_str), inviteCode, info.className);
        bean.title = info.className;
        // The class name, photo URL and code go into the query string as they are.
        bean.link = String.format("https://www.classapp.example/share.php?nickname=%s&header=%s&code=%s", info.className,
                info.photo, inviteCode);
        // Falls back to a fixed image when the class has no photo.
        bean.imgUrl = TextUtils.isEmpty(info.photo) ?
                "https://static.classapp.example/16562f06-0796-11e7-a950-00163e0241ab/1490001085025.jpg" : info.photo;

        // Kept in the field so onActivityResult can reach its QQ listener.
        mShareHelper = new ShareHelper();
        mShareHelper.share(this, targetId, bean);
    }

    //粘贴邀请码
    private void doPasteCode() {
        // Copies rather than pastes: puts the same invite text used for sharing onto the
        // clipboard, then confirms with a message.
        ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String code = String.format("%06d", info.invitationId);
        c.setText(String.format(getResources().getString(R.string.class_share_str), code, info.className));
        showMsg(getResources().getString(R.string.class_paste_success));
    }
}
