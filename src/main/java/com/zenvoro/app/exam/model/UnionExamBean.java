/*
 * Serializable union exam summary with name, tag, start time, totals, level, missed counts, a
 * per-subject ScoreModel list, targets, averages, ranks and extra label strings.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;
import java.util.List;

public class UnionExamBean implements Serializable {

    public String unionExamId;

    public String unionExamName;

    public String unionExamTagLabel;

    public int unionExamTag;

    public int unionExamIndex;

    public long startedAt;

    public int totalScore;

    public String levelLabel;

    public String classId;

    public int isMissed;

    public int missedExams;

    public List<ScoreModel> subjects;

    /**
     * Target score, target rank, score and both ranks default to -1, so unset values stand apart
     * from zero.
     */
    public float targetScore = -1;

    public int targetRank = -1;

    public int targetType;

    public float averageScore;

    public float score = -1;

    public int wholeRank = -1;

    public int classRank = -1;

    public String customScoreLabel;

    public String levelCounts;

    public String wholeLevel;
}
