// Stand-in for the shape-loading LoadingView: a spinning progress indicator above a loading text.
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {

    private TextView textView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        // Unlike the library, which takes its loading text from the layout's attributes, this stub
        // reads no text from attrs, so only setLoadingText fills this view.
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setLoadingText(CharSequence text) {
        textView.setText(text);
    }
}
