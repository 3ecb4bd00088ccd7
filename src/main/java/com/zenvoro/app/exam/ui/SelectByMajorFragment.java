/*
 * Shows the subjects as a full-screen list and opens the grade-selection screen for the subject
 * the user taps. onCreateView builds a bare ListView. onViewCreated attaches a MajorAdapter and
 * fills it with the configured subjects; when that list is empty, it uses the subjects string
 * array instead, numbered from 1. The click listener reads the tapped row back through the adapter
 * and passes that SubjectModel on as the "subject" extra.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按专业
 */

public class SelectByMajorFragment extends MyBaseFragment {

    private String curMajor;   //当前选择的专业
    private MajorAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ListView is built in code and returned as the root view, which lets onViewCreated
        // cast the root straight to ListView.
        ListView view = new ListView(getContext());
        // -1 is MATCH_PARENT for both width and height.
        view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MajorAdapter();
        ListView list = (ListView) view;
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入选择年级的界面
                Intent it = new Intent(getActivity(), EnhanceAnotherChooseActivity.class);
                // Row positions match indexes in the adapter's list, so getItem returns the model
                // of the tapped row.
                it.putExtra("subject", (SubjectModel) adapter.getItem(position));
                startActivity(it);
            }
        });

        List<SubjectModel> subjects = new MyConfigHelper(getContext()).getSubjects();
        if (StringUtil.isEmptyList(subjects)) {
            String[] majors = getResources().getStringArray(R.array.subjects);
            subjects = new ArrayList<>();
            // Fallback ids are the array index plus one, so for an array of three labels the first
            // label gets subject 1 and the last gets subject 3.
            for (int i = 0; i < majors.length; i++) {
                SubjectModel model = new SubjectModel();
                model.subject = i + 1;
                model.subjectLabel = majors[i];
                subjects.add(model);
            }
        }
        // The adapter is already attached, so notifyDataSetChanged makes the list query getCount
        // again and draw the new rows.
        adapter.setSubjects(subjects);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

    }


    private class MajorAdapter extends BaseAdapter {
        /**
         * Stays null until setSubjects is called; getCount reports 0 in that case, so the list
         * shows no rows.
         */
        List<SubjectModel> subjects;

        public void setSubjects(List<SubjectModel> subjects) {
            this.subjects = subjects;
        }

        @Override
        public int getCount() {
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
            // The row position serves as the id, and it is also the index used by getItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and the label is set again on every call, so a reused row
            // never keeps an old subject's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_major_list, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.tv_major);
            title.setText(subjects.get(position).subjectLabel);
            return convertView;
        }
    }
}
