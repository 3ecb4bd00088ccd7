/*
 * Shows a grid of subjects and opens the per-subject exam list when one is tapped. The subjects
 * come from stored configuration, sorted by subject number, or are built from a string-array
 * resource when nothing is stored. The tapped subject's label and number are passed to the next
 * screen as intent extras, with the number sent as a string.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.model.SubjectModel;
import com.zenvoro.app.main.ui.SubjectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubjectsActivity extends MyActivity {

    private GridView gvSubjects;
    private SubjectAdapter subjectAdapter;
    private ImageView backBtn;

    /**
     * Sets up the back button and grid taps, then fills the adapter. The tap handler reads models
     * from the adapter by position, so the order set here is the order the user taps.
     */
    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        gvSubjects = (GridView) findViewById(R.id.gv_subjects);
        subjectAdapter = new SubjectAdapter(this);
        backBtn.setOnClickListener(this);
        gvSubjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubjectsActivity.this, SubjectExamListActivity.class);
                SubjectModel m = subjectAdapter.getModel(position);
                intent.putExtra("majorLabel", m.subjectLabel);
                // The subject number is sent as a string extra, so subject 3 arrives as "3".
                intent.putExtra("major", m.subject + "");
                startActivity(intent);

            }
        });
        MyConfigHelper helper = new MyConfigHelper(this);
        List<SubjectModel> models = helper.getSubjects();
        // With no stored subjects, numbers are assigned from the resource array starting at 1, so
        // a three-label array yields subjects 1, 2 and 3.
        if (StringUtil.isEmptyList(models)) {
            String[] allSubjects = getResources().getStringArray(R.array.subjects);
            models = new ArrayList<>();
            for (int i = 0; i < allSubjects.length; i++) {
                SubjectModel item = new SubjectModel();
                item.subject = i + 1;
                item.subjectLabel = allSubjects[i];
                models.add(item);
            }
        } else {
            // Stored subjects are sorted ascending by subject number, so stored order 4, 1, 2 is
            // shown as 1, 2, 4.
            Collections.sort(models, new Comparator<SubjectModel>() {
                @Override
                public int compare(SubjectModel lhs, SubjectModel rhs) {
                    return lhs.subject - rhs.subject;
                }
            });
        }
        subjectAdapter.setModels(models);
        gvSubjects.setAdapter(subjectAdapter);
        subjectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects_list);
        initView();
    }
}
