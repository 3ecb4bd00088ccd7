/*
 * Serializable per-item score feedback record with status codes, scores kept as strings and a
 * reject reason. Identity rests on itemNumber alone: equals and hashCode both use it, so sets and
 * maps treat two records with the same item number as one.
 */
package com.zenvoro.app.exam.model;

import android.os.Parcel;

import java.io.Serializable;

public class ScoreFeedbackTestModel implements Serializable {
    /**
     * Status codes for the status field; reset() sets it to the -1 value.
     */
    public static final int FEEDBACK_STATE_NONE = -1;
    public static final int FEEDBACK_STATE_SUBMMITED = 1;
    public static final int FEEDBACK_STATE_TEACHER_MODIFIED = 2;
    public static final int FEEDBACK_STATE_TEACHER_REJECT = 3;
    public static final int FEEDBACK_STATE_STATISTICSED = 4;
    public static final int FEEDBACK_STATE_ADD_TO_BASKET = 6;

    public int itemId;
    public int itemNumber;
    public String itemPattern;
    public String itemType;
    public String itemScore;
    public String partName;
    public String originalScore;
    public String userScore;
    public String changeScore;
    public int statisticsScore;
    public int status;
    public String content;
    public String rejectReason;
    public int unionExamStatus;
    public static final int UNION_EXAM_STATE_END = 3;

    public ScoreFeedbackTestModel() {
    }

    public ScoreFeedbackTestModel(int itemNumber, String originalScore) {
        this.itemNumber = itemNumber;
        this.originalScore = originalScore;
    }

    public ScoreFeedbackTestModel(int itemNumber, String itemScore, String userScore, int status, String content) {
        this.itemNumber = itemNumber;
        this.itemScore = itemScore;
        this.userScore = userScore;
        this.status = status;
        this.content = content;
    }

    /**
     * Reads from the Parcel in a fixed order: itemNumber, itemScore, userScore, originalScore,
     * changeScore, status, content, rejectReason. Any writer must use the same order, or values
     * shift into the wrong fields.
     */
    protected ScoreFeedbackTestModel(Parcel in) {
        itemNumber = in.readInt();
        itemScore = in.readString();
        userScore = in.readString();
        originalScore = in.readString();
        changeScore = in.readString();
        status = in.readInt();
        content = in.readString();
        rejectReason = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass comparison means a subclass instance never equals an instance of this
        // class.
        if (obj == null || getClass() != obj.getClass()) return false;
        ScoreFeedbackTestModel model = (ScoreFeedbackTestModel) obj;
        return itemNumber == model.itemNumber;
    }

    @Override
    public int hashCode() {
        // Returning itemNumber keeps hashCode consistent with equals.
        return itemNumber;
    }

    /**
     * Only status changes; scores, content and rejectReason are kept.
     */
    public void reset() {
        status = FEEDBACK_STATE_NONE;
    }
}
