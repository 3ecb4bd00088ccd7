/*
 * Extends SubjectExamBean with result details: subjective and objective scores, scan ids,
 * averages, ranks, student counts, target data, an item number to jump to, and answer URLs.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class SubjectExamResultBean extends SubjectExamBean implements Serializable {

    public int status;

    /**
     * subjectiveScore, both ranks and targetType start at -1, so unset values differ from zero.
     */
    public float subjectiveScore = -1;

    public float objectiveScore;

    public String subjChildScanId;

    public String objChildScanId;

    public int isMissed;

    public float classAverageScore;

    public float wholeAverageScore;

    public int clsMistakeUploadStudents;

    public int whlMistakeUploadStudents;

    public int classRank = -1;

    public int wholeRank = -1;

    public int classStudents;

    public int wholeStudents;

    public int targetType = -1;

    public int level;

    public float highScoreYear;

    public int targetRank;

    public float targetScore;

    public boolean isJumpToItemNumber;

    public int itemNumber;

    public String objAnswerUrl;

    public String sujScoreUrl;
}
