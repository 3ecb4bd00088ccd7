/*
 * Shows each QuestionModel as one text row combining its index and label, reusing rows through a
 * ViewHolder kept in the view's tag.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.QuestionModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionModel> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public QuestionListAdapter(Context context) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    protected class ViewHolder {

        private TextView tvQuestion;

        public ViewHolder(View convertedView) {
            tvQuestion = (TextView) convertedView.findViewById(R.id.tv_question);
        }


        public void setText(String quest) {
            tvQuestion.setText(quest);
        }
    }

    private void initializeViews(QuestionModel object, ViewHolder holder) {

        // Concatenation gives, for itemIndex 3 and itemLabel "Sum", the text "3.Sum"; a null label
        // prints as "null".
        holder.setText(object.itemIndex + "." + object.itemLabel);

    }

    @Override
    public int getCount() {

        // No empty check here, so setData must be given a non-null list or getCount throws.
        return objects.size();
    }

    @Override
    public QuestionModel getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // inflate the layout
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_question_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // set up the ViewHolder

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());

        return convertView;

    }

    public void setData(List<QuestionModel> data) {
        // Replaces the list reference; call notifyDataSetChanged afterwards to redraw.
        this.objects = data;
    }
}
