/*
 * Supplies subject cells to an AdapterView. setModels swaps in a list, getCount reports 0 until
 * one is set, and getView fills a recycled or newly inflated cell with the subject's icon and
 * label.
 */
package com.zenvoro.app.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.List;

/**
 * Grid of subjects: the subject's icon above its label.
 */
public class SubjectAdapter extends BaseAdapter {
    private Context context;
    private List<SubjectModel> models;

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself. Nothing here notifies the view, so a caller must call
     * notifyDataSetChanged after setting a list.
     */
    public void setModels(List<SubjectModel> models) {
        this.models = models;
    }

    /**
     * Expects models to be set and position to be in range; the framework stays within the range
     * that getCount reports.
     */
    public SubjectModel getModel(int position) {
        return models.get(position);
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered. Otherwise the old cell is reused,
            // and both its icon and its label are overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_grid, null);
        }
        // getSubjectIcon is given subject minus one, so subject 1 maps to icon index 0.
        SubjectModel model = getModel(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(HomeworkResourceUtil.getSubjectIcon(model.subject - 1));
        ((TextView) convertView.findViewById(R.id.tv_label)).setText(model.subjectLabel);
        return convertView;
    }
}
