/*
 * Guides the user through three choices for a practice set (subject, chapter, question type) in a
 * list of steps next to a content area that holds one child fragment per step. The choices collect
 * in params, which getConditions hands to the host. Each child gets this fragment through
 * setExerciseSelectNext, and onSelectNext records the pick and moves on to the next step. A step
 * opens only after the choice before it is stored, so "major", "chapters" and "type" fill in that
 * order. Children are created once and then hidden or shown, not replaced.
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

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.widget.ExcersizeConditionAdapter;
import com.zenvoro.app.library.base.BaseFragment;
import com.zenvoro.app.library.util.StringUtil;

import java.util.HashMap;

public class SelectByChapterFragment extends MyBaseFragment implements AdapterView.OnItemClickListener, ExamConditionProvider, OnSelectNextListener {

    private ListView lvConditionTitle;
    private RelativeLayout rvConditionContent;
    private MajorsFragment majorFragment;
    private ExcerciseChapterFragment chapterFragment;
    private QuestionTypeFragment typeFragment;
    private BaseFragment currentFragment;
    /**
     * Holds the keys "major", "chapters" and "type". getConditions returns this same map, so the
     * host sees later changes.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private ExcersizeConditionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params from the XML are not applied.
        return inflater.inflate(R.layout.fragment_enhance_choose, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lvConditionTitle = (ListView) view.findViewById(R.id.lv_condition_title);
        rvConditionContent = (RelativeLayout) view.findViewById(R.id.rv_condition_content);
        lvConditionTitle.setOnItemClickListener(this);

        adapter = new ExcersizeConditionAdapter(getContext());
        lvConditionTitle.setAdapter(adapter);
        // Step titles come from the resource array, and position 0 opens the subject step at once.
        String[] conditions = getResources().getStringArray(R.array.excercise_conditions_0);
        adapter.setConditions(conditions);
        adapter.notifyDataSetChanged();
        switchFragment(null, getFragmentByPosition(0));
    }

    /**
     * Returns the child for a list position, creating it on first use and registering this
     * fragment as its next-step listener. Positions 1 and 2 return null with a hint when the
     * earlier choice is missing; for example, tapping the type step before any chapter returns
     * null. Any other position returns null with no hint.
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

                if (chapterFragment == null) {
                    chapterFragment = new ExcerciseChapterFragment();
                    chapterFragment.setExerciseSelectNext(this);
                }

                return chapterFragment;
            case 2:
                if (!params.containsKey("chapters")) {
                    showMsg("请选择章节");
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
        // The highlight moves only when a fragment comes back, so a blocked step leaves the list
        // unchanged.
        if (fragment != null) {
            adapter.setSelectPosition(position);
            adapter.notifyDataSetChanged();
            switchFragment(currentFragment, fragment);
        }
    }

    /**
     * Hides the previous child and shows the new one, adding it under its class name the first
     * time. A null target, or the fragment already shown, does nothing. currentFragment changes
     * only when the commit call returns, and commitAllowingStateLoss lets the switch go through
     * after state was saved.
     */
    private void switchFragment(BaseFragment previousFragment, BaseFragment currentFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment == null) {
            return;
        }
        if (currentFragment.equals(previousFragment)) {
            return;
        }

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
            // A new subject drops the previous subject's chapter; the same one keeps it.
            if (!majorFragment.getCurMajor().equals(params.get("major"))) {
                params.remove("chapters");
            }
            params.put("major", majorFragment.getCurMajor());
            adapter.setSelectPosition(1);
            adapter.notifyDataSetChanged();

            // The major was stored just above, so position 1 returns the chapter fragment, not
            // null.
            chapterFragment = (ExcerciseChapterFragment) getFragmentByPosition(1);
            // The subject is passed before the switch, so the chapter step already has it when it
            // is shown.
            chapterFragment.setMajor(majorFragment.getCurMajor());
            switchFragment(currentFragment, chapterFragment);
        } else if (currentFragment.equals(chapterFragment)) {
            params.put("chapters", chapterFragment.getCurChapter().id);
            adapter.setSelectPosition(2);
            adapter.notifyDataSetChanged();

            // The "chapters" key was put just above, so position 2 returns the type fragment.
            typeFragment = (QuestionTypeFragment) getFragmentByPosition(2);
            typeFragment.setMajor(majorFragment.getCurMajor());
            switchFragment(currentFragment, typeFragment);
        } else if (currentFragment.equals(typeFragment)) {
            // When the type list is null or empty, the confirm button is hidden, and any earlier
            // "type" entry stays in params.
            if (!StringUtil.isNullOrEmpty(typeFragment.getQuestionTypes())) {
                params.put("type", title);
                ((ExerciseEnhanceActivity) getActivity()).showSureBtn();
            } else {
                ((ExerciseEnhanceActivity) getActivity()).hideSureBtn();
            }
        }
    }
}
