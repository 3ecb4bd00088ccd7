/*
 * Shows a single-choice list of subjects and reports the tapped one. Subjects come from
 * MyConfigHelper, or from a resource string array when that list is empty. Tapping a row marks it
 * selected, stores its subject number as a string in curMajor, and forwards it to the
 * OnSelectNextListener if one is set. getConditions exposes the same value under the major key.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.util.ViewUtils;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MajorsFragment extends MyBaseFragment implements ExamConditionProvider {
    private SubjectAdapter2 adapter;
    private KnowledgeApi exerciseHelper;
    private String curMajor;
    private OnSelectNextListener exerciseSelectNext;

    @Override
    public HashMap getConditions() {
        HashMap params = new HashMap();
        params.put("major", curMajor);
        return params;
    }

    public String getCurMajor() {
        return curMajor;
    }

    @Override
    public void onClick(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is a bare ListView filling its parent, so onViewCreated can cast it back.
        ListView listView = new ListView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SubjectAdapter2();
        exerciseHelper = new KnowledgeApi();
        ListView listView = (ListView) view;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting the index and notifying redraws every row, so only the tapped row shows
                // the green text and the checked icon.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                // The subject number is turned into a string, so subject 3 becomes "3".
                String major = ((SubjectModel) adapter.getItem(position)).subject + "";
                curMajor = major;
                // The listener is optional; without one, a tap only updates the selection and
                // curMajor.
                if (exerciseSelectNext != null)
                    exerciseSelectNext.onSelectNext(major);
            }
        });
        List<SubjectModel> majors = new MyConfigHelper(getContext()).getSubjects();
        // fall back to the built-in subject list when none is configured
        if (StringUtil.isEmptyList(majors)) {
            String[] majorsArray = getResources().getStringArray(R.array.subjects);
            majors = new ArrayList<>();
            for (int i = 0; i < majorsArray.length; i++) {
                SubjectModel sub = new SubjectModel();
                // Fallback subjects are numbered from 1 by position, so a three-entry array gives
                // subjects 1, 2 and 3.
                sub.subject = i + 1;
                sub.subjectLabel = majorsArray[i];
                majors.add(sub);
            }
        }
        adapter.setSubjects(majors);
        adapter.notifyDataSetChanged();
    }

    public void setExerciseSelectNext(OnSelectNextListener exerciseSelectNext) {
        this.exerciseSelectNext = exerciseSelectNext;
    }

    private class SubjectAdapter2 extends BaseAdapter {
        List<SubjectModel> subjects;
        /**
         * -1 means no row is selected, so every row starts unchecked.
         */
        private int selectedIndex = -1;

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setSubjects(List<SubjectModel> subjects) {
            this.subjects = subjects;
        }

        @Override
        public int getCount() {
            // With no subjects set the list is empty, so getItem and getView are never called on a
            // null list.
            if (subjects == null)
                return 0;
            return subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, and each call resets the text, color and
            // icon so a recycled row never keeps an old selection.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_select, null);
            }
            TextView contentTv = (TextView) convertView.findViewById(R.id.content);
            contentTv.setText(subjects.get(position).subjectLabel);
            contentTv.setTextColor(ContextCompat.getColor(getContext(), position == selectedIndex ? R.color.green_1 : R.color.black_1));
            ImageView checkImg = (ImageView) convertView.findViewById(R.id.checkbox);
            int resId = position == selectedIndex ? R.drawable.icon_checked : R.drawable.icon_unchecked;
            ViewUtils.setDrawable(checkImg, ContextCompat.getDrawable(getContext(), resId));
            return convertView;
        }
    }
}
