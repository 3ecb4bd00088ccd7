/*
 * Shows the title, content and time of one notice. When the notice counts as coming from a
 * teacher, it also shows a footer with the sender's photo and text. The notice comes from the
 * "notice" extra, both at creation and again in onNewIntent, and both paths render it through
 * setMsgView. Only initData fills in the sender footer.
 */
package com.zenvoro.app.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.onlynight.shapedimageview.ShapedImageView;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.AutoSplitTextView;
import com.zenvoro.app.message.bean.NoticeMessage;

public class NoticeDetailActivity extends MyActivity {
	private ImageView backBtn;
	private TextView title;

	//脚部显示课程公告发布者信息
    private LinearLayout layoutSender;
    private ShapedImageView siv_head;
    private TextView textTeacher;
	/**
	 * Set when the "isTeacherMsg" extra is true or when the sender's userType is 1.
	 */
	private boolean isTeacherMsg;

	private TextView tvTitle;
	private AutoSplitTextView tvContent;
	private TextView tvTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		initView();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NoticeMessage msg = (NoticeMessage) intent.getSerializableExtra(
				"notice");
		// A new intent refreshes only the title, content and time. The sender footer keeps what
		// initData set.
		setMsgView(msg);
	}

	private void initData() {
		NoticeMessage msg = (NoticeMessage) getIntent().getSerializableExtra(
				"notice");
        setMsgView(msg);
        // setMsgView has already called finish for a null notice. Returning here keeps the sender
        // code from dereferencing it.
        if (msg == null) {
            return;
        }

        isTeacherMsg = getIntent().getBooleanExtra("isTeacherMsg",false);
		if(!isTeacherMsg && msg.sender.userType == 1){
			isTeacherMsg = true;
		}
        layoutSender.setVisibility(isTeacherMsg?View.VISIBLE:View.GONE);
        if(isTeacherMsg){
			// Major label, the localized teacher word and the nickname are joined with no
			// separator between them.
			String senderInfo = msg.sender.majorLabel + getString(R.string.teacher) + msg.sender.nickname;
			textTeacher.setText(senderInfo);
			// Without a photo URL, the circle image keeps whatever the layout gives it.
			if (!StringUtil.isEmpty(msg.sender.photo)) {
				ImageLoader.loadCircle(msg.sender.photo,R.drawable.icon_head_portrait136, siv_head);
			}
        }
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_title);// 标题
		tvContent = (AutoSplitTextView) findViewById(R.id.tv_content);
		tvTime = (TextView) findViewById(R.id.tv_time);

        layoutSender = (LinearLayout) findViewById(R.id.layout_sender);
        textTeacher = (TextView) findViewById(R.id.text_teacher);
        siv_head = (ShapedImageView) findViewById(R.id.siv_head);
        siv_head.setShape(ShapedImageView.SHAPE.CIRCLE);
	}

	private void setMsgView(NoticeMessage msg) {
		// A missing notice closes the screen at once.
		if (msg == null) {
			finish();
			return;
		}
		tvTitle.setText(msg.payload.title);
		tvContent.setText(msg.payload.content);
		// msg.time is in seconds. The L suffix keeps the product in long, so 1500000000 becomes
		// 1500000000000 ms without int overflow.
		tvTime.setText(DateUtil.formatChineseDate(msg.time * 1000L));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}


}
