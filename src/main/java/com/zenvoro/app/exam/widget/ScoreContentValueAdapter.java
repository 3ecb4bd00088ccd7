/*
 * Adapts a list of question or key-point models into score rows. getView inflates or reuses a row,
 * keeps its text views in a ViewHolder tag, and fills it through initializeViews. Question rows
 * show the item score rate; key-point rows show a title plus a rate with a percent sign. Both use
 * the content colour, and any other item type leaves the row unchanged.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreContentValueAdapter<T> extends BaseAdapter {

    private List<T> objects = new ArrayList<T>();

    private Context context;
    private LayoutInflater layoutInflater;
    private int contentColor;

    public ScoreContentValueAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.contentColor = ContextCompat.getColor(context, R.color.orange_1);
    }

    private void initializeViews(final T object, final ViewHolder holder) {
        if (object instanceof QuestionModel) {
            QuestionModel model = (QuestionModel) object;
            holder.setTvContentValue(model.itemScoreRate + "");
        } else if (object instanceof KeyPointModel) {
            KeyPointModel model = (KeyPointModel) object;
            holder.setTvContentTitle(model.title);
            holder.setTvContentValue(model.scoreRate + "%");
        } else {
            return;
        }
        // Reached only for the two model types, since other objects return before the colour is
        // applied.
        holder.setTvContentValueColor(contentColor);
    }

    @Override
    public int getCount() {
        // The count is 0 whenever StringUtil.isEmpty reports the list empty; otherwise it is the
        // list size.
        return StringUtil.isEmpty(objects) ? 0 : objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent ignores any parent layout params. A new row gets a
            // ViewHolder tag, and a recycled row reuses the one it has.
            convertView = layoutInflater.inflate(R.layout.item_score_content_value, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Applies to rows bound after the change and does not refresh rows already shown.
     */
    public void setContentColor(int color) {
        this.contentColor = color;
    }

    /**
     * Keeps the caller's list without notifying observers, so the change shows only when the list
     * next asks for views.
     */
    public void setData(List<T> objects) {
        this.objects = objects;
    }

    protected class ViewHolder {

        private TextView tvContentTitle;
        private TextView tvContentValue;

        public ViewHolder(View view) {
            tvContentTitle = (TextView) view.findViewById(R.id.tv_content_title);
            tvContentValue = (TextView) view.findViewById(R.id.tv_content_value);
        }

        public void setTvContentTitle(String text) {
            tvContentTitle.setText(text);
        }

        public void setTvContentValue(String text) {
            tvContentValue.setText(text);
        }

        public void setTvContentValueColor(int color) {
            tvContentValue.setTextColor(color);
        }
    }

}
