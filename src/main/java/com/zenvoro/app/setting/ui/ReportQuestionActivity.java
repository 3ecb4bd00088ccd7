/*
 * Collects a written feedback message plus up to three photos and submits them. Photos picked
 * through the grid are appended to paths, which PhotoGridAdapter holds by reference and draws with
 * a trailing add cell. Submitting first uploads every path, gathers the returned urls, and only
 * then calls AccountApi.submitFeedback. The reply arrives in doServiceResNext, which closes the
 * wait dialog and, on the matching result code, opens the success screen and finishes. Leaving
 * with unsent text or photos asks for confirmation first.
 */
package com.zenvoro.app.setting.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.upload.OssUploadListener;
import com.zenvoro.app.library.img.upload.OssUploader;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportQuestionActivity extends MyActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private PhotoGridAdapter adapter;

    private EditText etInput;
    private ImageView addImage;

    private String imgPath;
    /**
     * Local files of picked photos in pick order; the adapter holds this same list, so new entries
     * show up after notifyDataSetChanged.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Image urls gathered during one submit; upload callbacks append to it inside synchronized
     * (urls), and doSubmit clears it under the same lock.
     */
    private List<String> urls = new ArrayList<>();
    private TextView tvIndicator;

    /**
     * Stops early without network or when the trimmed text is empty, so whitespace-only input
     * shows the warning instead of being sent; the trimmed text is kept as final content for the
     * upload callback.
     */
    private void doSubmit() {
        if (!checkNet()) {
            return;
        }

        String text = etInput.getText().toString();
        if (null == text || TextUtils.isEmpty(text.trim())) {
            showMsg(R.string.setting_warnig_add_report_content);
            return;
        }
        final String content = text.trim();

        // The wait dialog stays up until doServiceResNext or an upload failure dismisses it.
        showWaitDialog("");
        if (!StringUtil.isListEmpty(paths)) {
            // urls from an earlier attempt would keep the count from ever matching paths
            synchronized (urls) {
                urls.clear();
            }
            OssUploader.getInstance(this).uploadImages(paths, "student",
                    "question" + File.separator + "feedback",
                    UserSession.getInstance().getUid(), new OssUploadListener() {
                        // A failed upload only closes the wait dialog on the UI thread; the url
                        // count then never reaches the path count, so nothing is submitted, and a
                        // new submit clears urls before uploading again.
                        @Override
                        public void onFailure(String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dissWaitDialog();
                                }
                            });

                        }

                        @Override
                        public synchronized void onSuccess(String path, String url) {
                            synchronized (urls) {
                                // A fixed leading string is removed from each returned url before
                                // it is stored, in the order the success callbacks arrive.
                                urls.add(url.replace("http://static.example/", ""));
                                LogUtil.logInfo("ZENVORO_TAG", url);
                                // submit once every picked image has been uploaded
                                if (urls.size() == paths.size()) {
                                    // With two photos, the first success leaves 1 of 2 and nothing
                                    // is sent; the second makes 2 == 2 and submits once with both
                                    // urls.
                                    AccountApi accountApi = new AccountApi();
                                    accountApi.submitFeedback(content, urls, ReportQuestionActivity.this);
                                }

                            }
                        }

                        @Override
                        public void onProgress(String uploadId, int progress) {
                        }
                    });
        } else {
            // With no photos the urls list is still empty, so the feedback goes out as text only.
            AccountApi accountApi = new AccountApi();
            accountApi.submitFeedback(content, urls, this);
        }

    }

    /**
     * Inflates the layout itself, so onCreate only needs this call; submit and back clicks both
     * route to onClick.
     */
    private void initView() {
        setContentView(R.layout.activity_report_question);
        adapter = new PhotoGridAdapter(this);
        gridView = (GridView) findViewById(R.id.gv_imgs);
        etInput = (EditText) findViewById(R.id.input_content);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        tvIndicator = (TextView) findViewById(R.id.edit_indicator);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only displays the length against 255, e.g. 12 typed characters show 12/255.
                SpannableStringBuilder sb = new SpannableStringBuilder(s.length() + "/" + 255);
                tvIndicator.setText(sb);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Closes the wait dialog for every result; only a result whose code equals the fixed string
     * opens CommonSuccessActivity with title and content extras and finishes this screen.
     */
    @Override
    public void doServiceResNext(ApiResult result) {
        dissWaitDialog();
        if (result.code.equals("https://api.school-app.example/v1/feedback/create")) {
            Intent intent = new Intent(ReportQuestionActivity.this, CommonSuccessActivity.class);
            intent.putExtra("key_title", getResources().getString(R.string.str_submit_success));
            intent.putExtra("key_content", getResources().getString(R.string.setting_feed_back_success));
            startActivity(intent);
            finish();
        }

    }

    /**
     * The text check does not trim, so whitespace-only input counts as content and still brings up
     * the dialog; cancel keeps the screen, confirm finishes it and drops the input.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(((EditText) findViewById(R.id.input_content)).getText().toString())
                && StringUtil.isListEmpty(paths)) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.setting_warning_quit_action);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.submit:
                doSubmit();
                break;


        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Only the cell without a photo, where getItem returns null, calls showToGetPhoto; tapping a
     * picked photo does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getItem(position) == null) {
            showToGetPhoto(1, 1, 1024, 1024);
        }
    }

    /**
     * Appends the saved file and refreshes the grid; passing paths again keeps the adapter on the
     * same list.
     */
    @Override
    public void onPhotoFileSave(String filePath) {
        paths.add(filePath);
        adapter.setPhotos(paths);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onError(Throwable th) {
        super.onError(th);
    }

    /**
     * Draws the picked photos followed by one add cell, capped at three cells in total.
     */
    private class PhotoGridAdapter extends BaseAdapter {

        private Context context;
        private List<String> photos;

        public PhotoGridAdapter(Context context) {
            this.context = context;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            // one extra cell for the "add" button, at most three cells
            int count = StringUtil.isListEmpty(photos) ? 0 : photos.size();
            count = count + 1;
            // For example 0 photos give 1 cell (add only), 2 photos give 3 (two photos plus add),
            // and 3 photos give 4 capped to 3, so the add cell disappears and no more photos can
            // be picked.
            return count > 3 ? 3 : count;
        }

        /**
         * Returns null for positions past the photo list, which marks the add cell for onItemClick
         * and getView.
         */
        @Override
        public Object getItem(int position) {
            if (photos != null && position < photos.size()) {
                return photos.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a fresh 80dp square ImageView and does not reuse convertView.
            int width = DensityUtil.dip2px(context, 80.0F);
            ImageView image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(width, width));

            // url is null for the add cell; the add icon drawable is passed to ImageLoader
            // alongside it, and set directly when no parent is given.
            String url = (String) getItem(position);
            if (parent != null) {
                ImageLoader.load(context, url, R.drawable.personalcenter_icon_add, image);
            } else {
                image.setImageResource(R.drawable.personalcenter_icon_add);
            }

            return image;
        }
    }

}
