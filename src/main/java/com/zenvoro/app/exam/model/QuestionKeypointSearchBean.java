/*
 * Serializable search criteria: a major code and label, a chapter and its parent (ids and names),
 * and a key point id and name.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class QuestionKeypointSearchBean implements Serializable {

    public int major;

    public String majorLabel;

    public String chapterId;

    public String chapterPId;

    public String chapterName;

    public String chapterPName;

    public String keyPointId;

    public String keyPointName;
}
