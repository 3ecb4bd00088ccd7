/*
 * Serializable union exam header: an int id, a name, start and end times as longs, a total score
 * and a student count.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class UnionExamRecentBean implements Serializable {

    public int id;

    public String name;

    public long startedAt;

    public long endedAt;

    public int totalScore;

    public int totalStudents;
}
