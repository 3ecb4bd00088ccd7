/*
 * Serializable subject exam summary: ids, names, tag, creation time, major, class and score.
 */
package com.zenvoro.app.exam.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SubjectExamBean implements Serializable {

    public String examId;

    public String examName;

    public String examTagLabel;

    public int examTag;

    public long createdAt;

    public int major;

    public String majorLabel;

    public String unionExamId;

    /**
     * fastjson maps the JSON key "index" to this field.
     */
    @JSONField(name = "index")
    public String examIndex;

    public String classId;

    public String className;

    /**
     * The -1 default tells "no score" apart from a score of zero.
     */
    public float score = -1;
}
