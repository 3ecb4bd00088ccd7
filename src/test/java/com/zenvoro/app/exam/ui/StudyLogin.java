/*
 * Gives lists a fixed size and layout so that their rows exist in tests that never draw a window.
 */
package com.zenvoro.app.exam.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Test helpers for the study screens: laying out a list. */
class StudyLogin {
    /**
     * Exact 480 by 1600 specs force a full measure and layout pass even though the view is not
     * attached to a shown window.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    static View row(RecyclerView list, int position) {
        layout(list);
        // Only laid-out rows have holders, so a position beyond what fits in 1600 px leaves the
        // holder null and fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
