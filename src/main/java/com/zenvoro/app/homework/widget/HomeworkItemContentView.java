/*
 * Compound row that inflates a fixed layout into itself and exposes setters for a numbered text
 * item with an optional icon and a dashed separator. The one- and two-argument constructors
 * inflate the layout and look up the child views, and every setter reads fields assigned there.
 * The icon's visibility is set both by setCheckboxVisible and by the supervised flag in
 * setIndexAndContent, and whichever runs last decides it.
 */
package com.zenvoro.app.homework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;

public class HomeworkItemContentView extends RelativeLayout {
    private TextView indexText, contentText;
    private ImageView iconView;
    private View dashLine;

    public HomeworkItemContentView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeworkItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeworkItemContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context){
        // Inflated with no parent, so the root's XML layout params are not applied; the
        // MATCH_PARENT width and WRAP_CONTENT height passed to addView take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_work_content,null);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));


        indexText = (TextView) view.findViewById(R.id.tv_index);
        contentText = (TextView) view.findViewById(R.id.et_content);
        iconView = (ImageView) view.findViewById(R.id.iv_parent_icon);
        dashLine = view.findViewById(R.id.dash_line);
    }

    public void setCheckboxVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
        // icon toggles.
        iconView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    public void setContentEnable(boolean enable) {
        contentText.setEnabled(enable);
        iconView.setEnabled(enable);
    }

    public void setContentFocusListener(View.OnFocusChangeListener listener) {
        contentText.setOnFocusChangeListener(listener);
    }

    public void setContentSigleLine(boolean singleLine) {
        contentText.setSingleLine(singleLine);
    }

    public void setDashLineVisible(boolean visible) {
        dashLine.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    public void setIndexAndContent(int index, String content, int isSupervised) {
        // The index is shown with a trailing dot, so 3 becomes "3."; null or empty content shows
        // as an empty string.
        indexText.setText(index+".");
        contentText.setText(TextUtils.isEmpty(content)?"":content);
        // Only a value of exactly 1 shows the icon; 0 or any other value hides it.
        iconView.setVisibility(isSupervised==1?View.VISIBLE:View.INVISIBLE);
    }
}
