/*
 * Serializable per-subject result: subject id and name, level text and a float score.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class UnionExamRecentSujectBean implements Serializable {

    public int subjectId;

    public String subject;

    public String level;

    public float score;
}
