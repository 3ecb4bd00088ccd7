/*
 * Serializable per-item score detail holding an int item id and label, student and class rates as
 * doubles, and total and student scores as floats. Public fields are mirrored by plain getters and
 * setters that neither validate nor convert. Both access paths therefore read and write the same
 * state.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class ScoreDetailValueModel implements Serializable {

    public int itemId;
    public String itemLabel;
    public double studentRate;
    public double classRate;
    public float totalScore;
    public float studentScore;

    /**
     * JavaBean-style accessor pairs; each one only returns or assigns its field.
     */
    public double getClassRate() {
        return classRate;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public double getStudentRate() {
        return studentRate;
    }

    public float getStudentScore() {
        return studentScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setClassRate(double classRate) {
        this.classRate = classRate;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setStudentRate(double studentRate) {
        this.studentRate = studentRate;
    }

    public void setStudentScore(float studentScore) {
        this.studentScore = studentScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }
}
