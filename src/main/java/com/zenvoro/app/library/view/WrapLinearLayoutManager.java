/*
 * Adds no behaviour of its own: the constructor passes context, orientation and reverseLayout
 * straight to LinearLayoutManager, so it lays out exactly like one.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for lists whose rows wrap their content (exam analysis and target lists).
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
