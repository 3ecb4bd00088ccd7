/*
 * List adapter whose rows are plain TextViews, each showing one QuestionModel's itemLabel; the
 * items list starts empty.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload rows of one question page in ExamErrUploadAdapter; each row shows an item's label.
 */
public class ExamErrUploadItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuestionModel> items = new ArrayList<>();

    public ExamErrUploadItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // StringUtil.isEmpty decides when the list counts as having no rows.
        return StringUtil.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public QuestionModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other view, or null, gets a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setText(getItem(position).itemLabel);
        return view;
    }
}
