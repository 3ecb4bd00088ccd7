/*
 * Drives the subject and key-point filter row of a question collection list. It reads the subject
 * list from MyConfigHelper at construction, fills the two labels from a QuestionKeypointSearchBean
 * in bindData, and reacts to taps on the two rows. A subject tap opens a wheel dialog; the choice
 * updates the bean in place, clears its chapter and key-point fields and reports the change
 * through OnSearchChangListener. A key-point tap starts KeypointsActivity for a result, which
 * reads searchBean.major, so bindData must run with a bean before that tap.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.dialogs.CommonWheelDialog;
import com.zenvoro.app.exam.model.ChapterBean;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.exam.model.QuestionKeypointSearchBean;
import com.zenvoro.app.exam.ui.ChaptersActivity;
import com.zenvoro.app.exam.ui.KaodianSearchActivity;
import com.zenvoro.app.exam.ui.KeypointsActivity;
import com.zenvoro.app.library.base.BaseActivity;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.List;

public class QuestionCollectionSearchHolder implements View.OnClickListener{


    /**
     * Used to build intents and, cast to BaseActivity, to start them for a result, so the holder's
     * view must belong to a BaseActivity.
     */
    private Context mContext;

    private RelativeLayout rvSubjectChoose;
    private TextView tvSubject;
    private RelativeLayout rvKeypointChoose;
    private TextView tvKeyPoint;

    /**
     * Loaded once in the constructor; its order defines wheel positions, so index i in the subject
     * wheel maps to subjectModels.get(i).
     */
    private List<SubjectModel> subjectModels = null;
    /**
     * Set by bindData and edited in place by the wheel listener, so the caller's bean object
     * reflects each selection.
     */
    private QuestionKeypointSearchBean searchBean;
    /**
     * Indexed by the wheel position in the key-point branch of showWheelSetting.
     */
    private List<KeyPointModel> keyPointModels;
    private QuestionCollectionAdapter.OnSearchChangListener onSearchChangListener;

    public QuestionCollectionSearchHolder(View view) {

        mContext = view.getContext();

        MyConfigHelper helper = new MyConfigHelper(view.getContext());
        subjectModels = helper.getSubjects();

        rvSubjectChoose = (RelativeLayout) view.findViewById(R.id.rv_subject_choose);
        tvSubject = (TextView) view.findViewById(R.id.tv_subject);
        rvKeypointChoose = (RelativeLayout) view.findViewById(R.id.rv_keypoint_choose);
        tvKeyPoint = (TextView) view.findViewById(R.id.tv_key_point);

        rvSubjectChoose.setOnClickListener(this);
        rvKeypointChoose.setOnClickListener(this);

    }


    /**
     * Passes the current subject, plus the chapter id wrapped in a bare ChapterBean when set, to
     * ChaptersActivity; the result returns to the activity's onActivityResult with request code 1.
     */
    private void chooseChapter() {

        Intent intent = new Intent(mContext, ChaptersActivity.class);
        intent.putExtra("subject", searchBean.major);
        // After a subject change chapterId is an empty string rather than null, so a ChapterBean
        // with an empty id is still sent.
        if (searchBean.chapterId != null) {
            ChapterBean chapterBean = new ChapterBean();
            chapterBean.id = searchBean.chapterId;
            intent.putExtra("chapter", chapterBean);
        }
        ((BaseActivity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * Same pattern for key points: request code 2, with the selected id wrapped in a KeyPointModel
     * under the "keypoint" extra.
     */
    private void chooseKeyPoint() {

        Intent intent = new Intent(mContext, KeypointsActivity.class);
        intent.putExtra("subject", searchBean.major);
        if (searchBean.keyPointId != null) {
            KeyPointModel keyPointModel = new KeyPointModel();
            keyPointModel.id = searchBean.keyPointId;
            intent.putExtra("keypoint", keyPointModel);
        }
        ((BaseActivity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Shares request code 2 with chooseKeyPoint, so the activity cannot tell these two results
     * apart by code.
     */
    private void goSearchKeyPoint() {
        Intent intent = new Intent(mContext, KaodianSearchActivity.class);
        intent.putExtra("subject", searchBean.major);

        ((BaseActivity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Builds a one-column wheel from stringData, preselects the entry matching the label now shown
     * in view, and on confirm updates the subject or key-point state depending on which TextView
     * was passed.
     */
    private void showWheelSetting(final String[] stringData, String prefix, final TextView view) {

        final CommonWheelDialog wheelDialog = new CommonWheelDialog(mContext);
        ArrayWheelAdapter<String> stringArrayWheelAdapter = new ArrayWheelAdapter<>(mContext, stringData);
        CommonWheelDialog.setupAdapter(mContext, stringArrayWheelAdapter);
        // The start position comes from stripping prefix, trimming and comparing exactly; for
        // labels [A, B, C] and shown text "B" the wheel opens on index 1, and unmatched text stays
        // at 0.
        int index = 0;
        if (view.getText().toString().length() != 0) {
            String word = view.getText().toString();
            if (!TextUtils.isEmpty(prefix)) {
                word = word.replace(prefix, "");
            }
            word = word.trim();
            for (int i = 0; i < stringData.length; i++) {
                if (stringData[i].equals(word)) {
                    index = i;
                    break;
                }
            }
        } else {
            // With no label yet, the first option is written into the view so it agrees with the
            // preselected index 0.
            view.setText(stringData[0]);
        }
        wheelDialog.setAdapters(stringArrayWheelAdapter, null, null);
        wheelDialog.setCurrentItems(index, 0, 0, false);
        wheelDialog.setOnValuesSelectListener(new CommonWheelDialog.OnValuesSelectListener() {
            @Override
            public void onValuesSelect(int[] wheelIdx, String[] value) {

                if (view.getId() == tvSubject.getId()) {
                    int majorId = subjectModels.get(wheelIdx[0]).subject;
                    // Re-picking the current subject returns early, so neither the bean nor the
                    // listener sees a change.
                    if (searchBean != null && majorId == searchBean.major) {
                        return;
                    }
                    tvSubject.setText(value[0]);

                    if (searchBean != null) {
                        searchBean.major = majorId;
                        searchBean.majorLabel = value[0];

                        // A new subject invalidates the old chapter and key point, so they are
                        // reset to empty strings and the key-point label is blanked.
                        searchBean.keyPointId = "";
                        searchBean.keyPointName = "";
                        searchBean.chapterPId = "";
                        searchBean.chapterPName = "";
                        searchBean.chapterId = "";
                        searchBean.chapterName = "";
                        tvKeyPoint.setText(searchBean.keyPointName);
                    }


                    if (onSearchChangListener != null) {
                        // Code 0 reports a subject change; the key-point branch below reports 2.
                        onSearchChangListener.onSearchChange(searchBean, 0);
                    }


                } else if (view.getId() == tvKeyPoint.getId()) {
                    // Relies on keyPointModels being in the same order as the strings given to
                    // this wheel.
                    tvKeyPoint.setText(keyPointModels.get(wheelIdx[0]).title);

                    if (searchBean != null) {
                        searchBean.keyPointId = keyPointModels.get(wheelIdx[0]).id;
                        searchBean.keyPointName = keyPointModels.get(wheelIdx[0]).title;
                    }

                    if (onSearchChangListener != null) {
                        onSearchChangListener.onSearchChange(searchBean, 2);
                    }
                }

            }
        });

        wheelDialog.show();
    }


    /**
     * Keeps references to the bean and list for later picks; a null bean shows a fixed default
     * subject and an empty key point, and an empty keyPointName shows a fixed placeholder.
     */
    public void bindData(QuestionKeypointSearchBean bean, List<KeyPointModel> keyPointModels) {

        this.searchBean = bean;
        this.keyPointModels = keyPointModels;

        if (bean != null) {
            tvSubject.setText(bean.majorLabel);
            tvKeyPoint.setText(StringUtil.isStringEmpty(bean.keyPointName) ? "全部知识点" : bean.keyPointName);
        } else {
            tvSubject.setText("语文");
            tvKeyPoint.setText("");
        }

    }


    /**
     * Collects each subject's label in list order and opens the wheel with no prefix against
     * tvSubject.
     */
    public void chooseMajor() {
        String[] stringData = new String[subjectModels.size()];
        for (int i = 0; i < stringData.length; i++) {
            stringData[i] = subjectModels.get(i).subjectLabel;
        }
        showWheelSetting(stringData, "", tvSubject);
    }




    @Override
    public void onClick(View v) {

        // Dispatches on the ids of the two rows registered in the constructor; the subject row
        // opens the wheel, the key-point row starts KeypointsActivity.
        switch (v.getId()){

            case R.id.rv_subject_choose:

                chooseMajor();

                break;
            case R.id.rv_keypoint_choose:
                chooseKeyPoint();
                break;
        }

    }

    /**
     * Optional; without it selections still update the bean and labels but nothing is notified.
     */
    public void setOnSearchChangListener(QuestionCollectionAdapter.OnSearchChangListener onSearchChangListener) {
        this.onSearchChangListener = onSearchChangListener;
    }
}
