/*
 * Binds QuestionModel items to feedback cells showing each label, marking items whose isSelect is
 * 1 with an orange background and red text and every other item with no background and black text.
 * It follows a recycle pattern: getView inflates once, stores a ViewHolder as the tag and rebinds
 * it each time; setData replaces the list without refreshing.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.ExamApi;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionFeedbackAdapter extends BaseAdapter  {

    private Context context;
    private ExamApi helper;
    private List<QuestionModel> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public QuestionFeedbackAdapter(Context context) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        helper = new ExamApi();
    }

    protected class ViewHolder {

        public TextView tvQuestion;

        public ViewHolder(View convertedView) {
            tvQuestion = (TextView) convertedView.findViewById(R.id.tv_question_index);
        }


        public void setColor(int color) {
            tvQuestion.setTextColor(color);
        }

        public void setText(String indexMsg) {
            tvQuestion.setText(indexMsg);
        }
    }

    /**
     * Both branches set background and text color, so a recycled cell ends with the look of its
     * current item whichever branch ran before.
     */
    private void initializeViews(int position, QuestionModel object, ViewHolder holder) {

        // A null label leaves whatever text the reused cell already showed.
        if (object.itemLabel != null) {
            holder.setText(object.itemLabel);
        }


        if(object.isSelect==1){

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_orange_select);
            ViewUtils.setBackground(holder.tvQuestion, drawable);
            holder.tvQuestion.setTextColor(ContextCompat.getColor(context,R.color.red_1));
        }else{
            ViewUtils.setBackground(holder.tvQuestion,null);
            holder.tvQuestion.setTextColor(ContextCompat.getColor(context,R.color.black_1));
        }

    }

    @Override
    public int getCount() {

        // Returns zero when StringUtil.isEmpty reports the list empty.
        if (StringUtil.isEmpty(objects)) {
            return 0;
        }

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
            convertView = layoutInflater.inflate(R.layout.item_question_feed_back, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // set up the ViewHolder

        initializeViews(position,getItem(position), (ViewHolder) convertView.getTag());

        return convertView;

    }

    public void setData(List<QuestionModel> objects) {
        // Stores the caller's list itself; changes to it appear after notifyDataSetChanged.
        this.objects = objects;
    }
}
