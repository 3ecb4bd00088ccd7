/*
 * Serializable score entry for one question number, with score, minimum, total score, scored flag,
 * status and parent id.
 */
package com.zenvoro.app.library.model;

import java.io.Serializable;

public class ScoreModel implements Serializable {
    public int number;//题号(即序号)
    public String label;//标题
    public float score;
    public float minimum;
    public float totalScore;
    public boolean isScored;
    public int status;
    public int parentId;

    public String info;

    public ScoreModel() {
    }

    /**
     * Sets score to zero explicitly, the same as the float default.
     */
    public ScoreModel(int number) {
        this.number = number;
        this.score = 0;
    }

    public ScoreModel(int number, float score, float minimum) {
        this.number = number;
        this.score = score;
        this.minimum = minimum;
    }
}
