/*
 * Read-only variant of the numbered content row: it inflates its own layout into itself and fills
 * only an index label and a text label, with no icon, checkbox or separator.
 */
package com.zenvoro.app.homework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;

public class HomeworkItemContentView2 extends RelativeLayout {
    private TextView indexText, contentText;

    public HomeworkItemContentView2(Context context) {
        super(context);
        initViews(context);
    }

    public HomeworkItemContentView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeworkItemContentView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context){
        // Inflated without a parent, so width and height come from the params passed to addView
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_work_content2,null);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));


        indexText = (TextView) view.findViewById(R.id.tv_index);
        contentText = (TextView) view.findViewById(R.id.tv_content);
    }

    public void setIndexAndContent(int index, String content, int isSupervised) {
        // Index 2 is shown as "2."; null or empty content shows as an empty string.
        indexText.setText(index+".");
        contentText.setText(TextUtils.isEmpty(content)?"":content);
    }
}
