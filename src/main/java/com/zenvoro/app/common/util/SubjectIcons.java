/*
 * Maps a subject number to a drawable icon from one of two nine-icon sets, and wraps
 * ContextCompat's color lookup.
 */
package com.zenvoro.app.common.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.zenvoro.app.R;

public class SubjectIcons {

    public static int getSubjectIcon(int viewType, int subject) {
        // A viewType of 0 picks the first set; any other value picks the "2" set.
        if (viewType == 0) {
            int[] subjectIcons = new int[] {R.drawable.ic_chinese, R.drawable.ic_mathematics, R.drawable.ic_english, R.drawable.ic_physics,
                    R.drawable.ic_chemistry, R.drawable.ic_biology, R.drawable.ic_politics, R.drawable.ic_history, R.drawable.icon_geography};
            // Wraps by modulo 9: subject 1 gives ic_mathematics and subject 9 gives ic_chinese. A
            // negative subject gives a negative index, since Java's % keeps the sign.
            return subjectIcons[subject % subjectIcons.length];
        } else {
            int[] subjectIcons = new int[] {R.drawable.ic_chinese2, R.drawable.ic_mathematics2, R.drawable.ic_english2, R.drawable.ic_physics2,
                    R.drawable.ic_chemistry2, R.drawable.ic_biology2, R.drawable.ic_politics2, R.drawable.ic_history2, R.drawable.icon_geography2};
            return subjectIcons[subject % subjectIcons.length];
        }
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
