/*
 * A TextView that always reports itself as focused, so a marquee set on it keeps scrolling without
 * the view actually holding focus or taking it from other views.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueenTextview extends TextView {

    public MarqueenTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueenTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueenTextview(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {//强制为true  不然跑马灯不滚动
        return true;
    }
}
