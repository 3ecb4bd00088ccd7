/*
 * Serializable pair of a union exam header and its list of per-subject scores.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;
import java.util.List;

public class UnionExamRecentModel implements Serializable {

    public UnionExamRecentBean unionExam;

    /**
     * 联考科目数据
     */
    public List<UnionExamRecentSujectBean> scoreList;
}
