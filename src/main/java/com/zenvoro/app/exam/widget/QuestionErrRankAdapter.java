/*
 * Adapts a list of QuestionModel items into grid cells that show each item's label, colored by its
 * score rate through ExamApi.scoreColor, with a green background on items whose isSelect is 1.
 * Rows are recycled through a ViewHolder stored as the view's tag; setData swaps the list and the
 * caller must call notifyDataSetChanged for it to show.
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

public class QuestionErrRankAdapter extends BaseAdapter {

    private Context context;
    private ExamApi helper;
    private List<QuestionModel> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public QuestionErrRankAdapter(Context context) {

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

    private void initializeViews(int position, QuestionModel object, ViewHolder holder) {

        if (object.itemLabel != null) {
            holder.setText(object.itemLabel);
        }

        // The text color is recomputed on every bind so a recycled cell does not keep the previous
        // item's color.
        holder.setColor(helper.scoreColor(object.itemScoreRate));

        // The else branch clears the background for the same reason: a reused cell may still carry
        // the selection drawable.
        if(object.isSelect==1){

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_green_select);
            ViewUtils.setBackground(holder.tvQuestion, drawable);
        }else{
            ViewUtils.setBackground(holder.tvQuestion,null);
        }

    }

    @Override
    public int getCount() {

        // A list that StringUtil.isEmpty reports as empty yields zero rows.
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
            // Inflated without a parent, so the grid does not apply the item root's layout
            // parameters.
            convertView = layoutInflater.inflate(R.layout.item_err_ques_grid, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // set up the ViewHolder

        initializeViews(position,getItem(position), (ViewHolder) convertView.getTag());

        return convertView;

    }

    public void setData(List<QuestionModel> objects) {
        // Stores the caller's list itself rather than copying it.
        this.objects = objects;
    }
}
