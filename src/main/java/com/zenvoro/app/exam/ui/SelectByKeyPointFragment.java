/*
 * Walks the user through three choices for a practice set (subject, key point, question type),
 * with a list of steps on one side and one child fragment per step in the content area. Picks are
 * gathered in params and exposed through getConditions. Children receive this fragment through
 * setExerciseSelectNext, and onSelectNext stores each pick and opens the next step. A step can be
 * opened only after the one before it has a stored value, so "major", "keypoints" and "type" are
 * filled in order. Each child is created once and is then hidden or shown as the steps change.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.widget.ExcersizeConditionAdapter;
import com.zenvoro.app.library.base.BaseFragment;
import com.zenvoro.app.library.util.StringUtil;

import java.util.HashMap;

public class SelectByKeyPointFragment extends MyBaseFragment implements AdapterView.OnItemClickListener, ExamConditionProvider, OnSelectNextListener {

    private ListView lvConditionTitle;
    private RelativeLayout rvConditionContent;
    private MajorsFragment majorFragment;
    private ExcerciseKeyPointFragment keyPointFragment;
    private QuestionTypeFragment typeFragment;
    private BaseFragment currentFragment;
    /**
     * Holds the keys "major", "keypoints" and "type". The host gets this very map from
     * getConditions, so it sees every later update.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private ExcersizeConditionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are ignored.
        return inflater.inflate(R.layout.fragment_enhance_choose, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvConditionTitle = (ListView) view.findViewById(R.id.lv_condition_title);
        rvConditionContent = (RelativeLayout) view.findViewById(R.id.rv_condition_content);
        lvConditionTitle.setOnItemClickListener(this);

        adapter = new ExcersizeConditionAdapter(getContext());
        lvConditionTitle.setAdapter(adapter);
        // This fragment reads its own title array, and the subject step at position 0 is shown
        // right away.
        String[] conditions = getResources().getStringArray(R.array.excercise_conditions_1);
        adapter.setConditions(conditions);
        adapter.notifyDataSetChanged();
        switchFragment(null, getFragmentByPosition(0));
    }

    /**
     * Maps a list position to its child, creating the child once and registering this fragment as
     * its listener. Position 1 needs "major" and position 2 needs "keypoints"; when that key is
     * missing, the method shows a hint and returns null. Unknown positions return null without a
     * hint.
     */
    private BaseFragment getFragmentByPosition(int position) {
        switch (position) {
            case 0:
                if (majorFragment == null) {
                    majorFragment = new MajorsFragment();
                    majorFragment.setExerciseSelectNext(this);
                }
                return majorFragment;
            case 1:
                if (!params.containsKey("major")) {
                    showMsg("请选择科目");
                    return null;
                }

                if (keyPointFragment == null) {
                    keyPointFragment = new ExcerciseKeyPointFragment();
                    keyPointFragment.setExerciseSelectNext(this);
                }

                return keyPointFragment;
            case 2:
                if (!params.containsKey("keypoints")) {
                    showMsg("请选择知识点");
                    return null;
                }

                if (typeFragment == null) {
                    typeFragment = new QuestionTypeFragment();
                    typeFragment.setExerciseSelectNext(this);
                }

                return typeFragment;
            default:
                break;
        }

        return null;
    }

    @Override
    public HashMap getConditions() {
        return params;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseFragment fragment = getFragmentByPosition(position);
        // A null result leaves the highlight and the visible child as they were.
        if (fragment != null) {
            adapter.setSelectPosition(position);
            adapter.notifyDataSetChanged();
            switchFragment(currentFragment, fragment);
        }
    }

    /**
     * A null target, or the fragment already current, returns before any transaction begins.
     * Otherwise the previous child is hidden, and the target is shown, or added under its class
     * name on first use. currentFragment is updated only when the commit call returns; if it
     * throws, the stack trace is printed and the old child stays current.
     */
    private void switchFragment(BaseFragment previousFragment, BaseFragment currentFragment) {
        if (currentFragment == null) {
            return;
        }
        if (currentFragment.equals(previousFragment)) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (previousFragment != null) {
            ft.hide(previousFragment);
        }

        if (currentFragment.isAdded()) {
            ft.show(currentFragment);
        } else {
            ft.add(
                    R.id.rv_condition_content,
                    currentFragment,
                    currentFragment.getClass().getName()
            );
        }

        try {
            ft.commitAllowingStateLoss();
            this.currentFragment = currentFragment;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onSelectNext(String title) {
        if (currentFragment.equals(majorFragment)) {
            // A new subject drops the previous subject's key point; the same one keeps it.
            if (!majorFragment.getCurMajor().equals(params.get("major"))) {
                params.remove("keypoints");
            }
            params.put("major", majorFragment.getCurMajor());
            adapter.setSelectPosition(1);
            adapter.notifyDataSetChanged();

            // "major" was just put, so this cast gets the key-point fragment rather than null.
            keyPointFragment = (ExcerciseKeyPointFragment) getFragmentByPosition(1);
            switchFragment(currentFragment, keyPointFragment);
            // Here the subject is passed after the switch; when first added, the child receives it
            // only after the transaction has been committed.
            keyPointFragment.setMajor(majorFragment.getCurMajor());
        } else if (currentFragment.equals(keyPointFragment)) {
            params.put("keypoints", keyPointFragment.getCurKeyPoint().id);
            adapter.setSelectPosition(2);
            adapter.notifyDataSetChanged();

            // "keypoints" was just put, so position 2 yields the type fragment.
            typeFragment = (QuestionTypeFragment) getFragmentByPosition(2);
            switchFragment(currentFragment, typeFragment);
            typeFragment.setMajor(majorFragment.getCurMajor());
        } else if (currentFragment.equals(typeFragment)) {

            // A null or empty type list hides the confirm button and leaves any earlier "type"
            // value in params.
            if (!StringUtil.isNullOrEmpty(typeFragment.getQuestionTypes())) {
                params.put("type", title);
                ((ExerciseEnhanceActivity) getActivity()).showSureBtn();
            } else {
                ((ExerciseEnhanceActivity) getActivity()).hideSureBtn();
            }
        }
    }
}
