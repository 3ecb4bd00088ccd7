/*
 * Offers two ways to get the exercise file whose URL comes in the "fileUrl" extra: download it to
 * the phone or have it emailed. initData builds a DownloadTask that saves the file under the URL's
 * last path segment in the app's download directory, and the DownloadListener2 callbacks here
 * report success or failure. The email request goes through KnowledgeApi, and its reply opens the
 * success screen showing the address that is still in the input field.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.storage.StoragePaths;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.DownloadTask;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

public class ExerciseSendActivity extends MyActivity implements
		DownloadTask.DownloadListener2 {

	private ImageView backBtn;
	private ImageView icon;
	private String fileUrl = "";
	private RelativeLayout rvDownLoad;
	private DownloadTask downLoadTask;
	private KnowledgeApi excerciseHelper;

	/**
	 * Does nothing without a URL; downLoadTask is only created when fileUrl is non-null, which
	 * this check covers.
	 */
	private void downLoadToMobile() {
		if(!StringUtil.isEmpty(fileUrl)){
			showWaitDialog("正在下载中...");
			downLoadTask.execute(this);
		}
	}

	private EditText getEtContent() {
		return (EditText) findViewById(R.id.et_content);
	}

	private void sendEmail(String content) {
		// Empty or whitespace-only input is rejected; otherwise the trimmed address is sent.
		if (StringUtil.isEmpty(content) || StringUtil.isEmpty(content.trim())) {
			showMsg("邮箱地址不能为空");
			return;
		}
		String emailAddress = content.trim();
		showWaitDialog("");
		excerciseHelper.sendExerciseEmail(emailAddress, fileUrl, this);
	}

	@Override
	public void doServiceResNext(ApiResult res) {
		// The result code is not checked; every reply leads to the success screen and closes this
		// one.
		Intent intent = new Intent(this, CommonSuccessActivity.class);
		intent.putExtra("key_title", "发送成功");
		intent.putExtra("key_content",
				"练习题已发送至邮箱" + getEtContent().getText().toString().trim());

		startActivity(intent);
		finish();
	}

	public void initData() {
		fileUrl = getIntent().getStringExtra("fileUrl");
		if (fileUrl != null) {
			// The saved file takes the URL's last path segment as its name, so a path ending in
			// /a/b.pdf saves as b.pdf.
			Uri uri = Uri.parse(fileUrl);
			downLoadTask = new DownloadTask(this, fileUrl,
					StoragePaths.getDownloadDir(this),
					uri.getLastPathSegment());
		}
		excerciseHelper = new KnowledgeApi();
	}

	public void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		icon = (ImageView) findViewById(R.id.icon);
		backBtn.setOnClickListener(this);
		findViewById(R.id.btn_send_email).setOnClickListener(this);
		rvDownLoad = (RelativeLayout) findViewById(R.id.rv_down_load);
		rvDownLoad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.btn_send_email:
				sendEmail(getEtContent().getText().toString());
				break;
			case R.id.rv_down_load:
				downLoadToMobile();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_exam);
		initView();
		initData();
	}

	@Override
	public void onDownFailed() {
		dissWaitDialog();
		showMsg("下载失败，请检查你的网络是否正常");
	}

	@Override
	public int onDownProgress(long writed) {
		// Returns the written byte count cast to int.
		return (int) writed;
	}

	@Override
	public void onDownSuccess(String destFile) {
		dissWaitDialog();
		// Unlike the email path, this screen stays open behind the success screen.
		Intent intent = new Intent(this, CommonSuccessActivity.class);
		intent.putExtra("key_title", "下载成功");
		intent.putExtra("key_content", "练习题已下载到： " + destFile);
		startActivity(intent);
	}
}
