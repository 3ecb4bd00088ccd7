/*
 * Serializable subject with a display label and a numeric id. compareTo orders subjects by id,
 * ascending, and treats any object that is not a SubjectModel as equal.
 */
package com.zenvoro.app.main.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class SubjectModel implements Serializable, Comparable {
    public String subjectLabel;
    public int subject;

    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof SubjectModel) {
            return subject - ((SubjectModel) o).subject;
        }
        return 0;
    }
}
