/*
 * Serializable per-subject exam score with subjective and objective parts, ranks and their
 * changes, targets, and the related UserInfo.
 */
package com.zenvoro.app.exam.model;

import com.zenvoro.app.login.model.UserInfo;

import java.io.Serializable;

public class ScoreModel implements Serializable {

    public int isFirst;

    public String examId;

    public int subject;

    public int index;

    public float score;

    /**
     * Defaults to -1 rather than 0, so an unset subjective score can be told apart from a real
     * zero.
     */
    public float scoreSubjective = -1;

    public float scoreObjective;

    public int totalScore;

    public int classRank;

    public int wholeRank;

    public float scoreRate;

    public float targetScore;

    public float targetScoreRate;

    public int targetRank;

    public UserInfo info;

    public String subjectLabel;

    public int classRankChange;

    public int wholeRankChange;

    public String level;

    public int isMissed;

    public int avgCls;
}
