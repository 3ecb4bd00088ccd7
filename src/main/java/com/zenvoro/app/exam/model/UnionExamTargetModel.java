/*
 * Serializable union exam target row: index, tag and label, target score and rank, whole rank,
 * total, score and an isMissed int.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class UnionExamTargetModel implements Serializable {

    public int index;

    public int tag;

    public String tagLabel;

    public float targetScore;

    public int targetRank;

    public int wholeRank;

    public int totalScore;

    public float score;

    public int isMissed;
}
