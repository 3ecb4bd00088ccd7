/*
 * Serializable subject target: subject code and label, score range text, target rank and last
 * rank.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class SubjectTargetModel implements Serializable {

    public int subject;

    public String subjectLabel;

    public String rangeScore;

    public int targetRank;

    public int lastRank;

}
