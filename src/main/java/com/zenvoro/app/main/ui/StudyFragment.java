/*
 * Shows the banners stored for the "study" position above four entry buttons, each of which opens
 * one activity. Banners are read when the view is created and again on each BannerUpdateEvent. The
 * fragment registers with the default EventBus in onViewCreated and unregisters in onDestroyView,
 * so events reach it only while its view, and so bannerView, exists.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.view.BannerView;
import com.zenvoro.app.exam.ui.ExamErrCollectSubjectListActivity;
import com.zenvoro.app.exam.ui.ExerciseEnhanceActivity;
import com.zenvoro.app.exam.ui.SubjectsActivity;
import com.zenvoro.app.exam.ui.UnionExamListActivity;
import com.zenvoro.app.main.model.BannerUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Study tab: the stored banners for this tab above the entries to results, joint exams, wrong
 * questions and exercises.
 */
public class StudyFragment extends MyBaseFragment {
    /**
     * The key passed to MyConfigHelper to pick this tab's banners out of all the stored ones.
     */
    public static final String BANNER_POSITION = "study";
    private BannerView bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerView = (BannerView) view.findViewById(R.id.banner_view);
        view.findViewById(R.id.study_subjects).setOnClickListener(this);
        view.findViewById(R.id.study_union_exam).setOnClickListener(this);
        view.findViewById(R.id.study_err_collect).setOnClickListener(this);
        view.findViewById(R.id.study_exercise).setOnClickListener(this);
        // Banners are shown before registering, so the first display does not wait for an update
        // event.
        showBanners();
        // Must stay paired with the unregister in onDestroyView. EventBus throws if an object is
        // registered twice, which would happen when the view is recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerUpdate(BannerUpdateEvent event) {
        showBanners();
    }

    /**
     * Rereads the stored banners every time instead of keeping a copy, so an update event only
     * needs to trigger this method.
     */
    private void showBanners() {
        bannerView.setdatas(new MyConfigHelper(getContext()).getBannersByPosition(BANNER_POSITION));
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view id not listed below, and then nothing is started.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.study_subjects:
                target = SubjectsActivity.class;
                break;
            case R.id.study_union_exam:
                target = UnionExamListActivity.class;
                break;
            case R.id.study_err_collect:
                target = ExamErrCollectSubjectListActivity.class;
                break;
            case R.id.study_exercise:
                target = ExerciseEnhanceActivity.class;
                break;
        }
        if (target != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }
}
