/*
 * Editable homework row holding an index label, a content field, a supervision checkbox and a
 * dashed separator. setIndexAndContent writes an item into the views, and getContent reads the
 * current views back into a new HomeworkContentBean. The two must keep agreeing on formats: the
 * index is held as bare digits and supervision as the checkbox state. setContentEnable locks or
 * unlocks the text and the checkbox together.
 */
package com.zenvoro.app.homework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.homework.model.HomeworkContentBean;

public class HomeworkItemView extends RelativeLayout {
    private TextView indexText, contentText;
    private CheckBox checkBox;
    private View dashLine;

    public HomeworkItemView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeworkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeworkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_work, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        indexText = (TextView) view.findViewById(R.id.tv_index);
        contentText = (TextView) view.findViewById(R.id.et_content);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        dashLine = view.findViewById(R.id.dash_line);
    }

    public HomeworkContentBean getContent() {
        HomeworkContentBean bean = new HomeworkContentBean();
        bean.content = contentText.getText().toString();
        // The index label must hold bare digits, as setIndexAndContent writes them; any
        // non-numeric label text makes parseInt throw NumberFormatException.
        bean.index = Integer.parseInt(indexText.getText().toString());
        // A checked box yields 1, as setIndexAndContent checks the box for 1.
        bean.isSupervised = checkBox.isChecked() ? 1 : 0;
        return bean;
    }

    public void setCheckboxVisiable(boolean visiable) {
        // GONE removes the checkbox's space from the layout, unlike the INVISIBLE used for the
        // dash line.
        checkBox.setVisibility(visiable ? VISIBLE : GONE);
    }

    public void setContentEnable(boolean enable) {
        contentText.setEnabled(enable);
        checkBox.setEnabled(enable);
    }

    public void setContentFocusListener(View.OnFocusChangeListener listener) {
        contentText.setOnFocusChangeListener(listener);
    }

    public void setDashLineVisible(boolean visible) {
        dashLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setIndexAndContent(int index, String content, int isSupervised) {
        // No trailing dot here, unlike the read-only rows, so getContent can parse the label back;
        // index 5 is stored as "5".
        indexText.setText(index + "");
        contentText.setText(TextUtils.isEmpty(content) ? "" : content);
        // Only 1 checks the box; every other value leaves it unchecked.
        checkBox.setChecked(isSupervised == 1 ? true : false);
    }
}
