/*
 * Stores and reads exam question lists and union scores as strings in a named key/value store,
 * through the getString and putString methods of BaseConfigHelper. The store is opened with the
 * application instance, so MyApplication.instance must be set before construction.
 */
package com.zenvoro.app.common.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.db.BaseConfigHelper;

import java.util.List;

/**
 * Stores exam data as key/value strings in the "exams_stu" store, with keys built from the format
 * strings below.
 */
public class ExamConfigHelper extends BaseConfigHelper {
    private final String examKeyFormat = "exam_%s";
    private final String unionScoreKeyFormat = "union_%s_%s_score";
    private final String subjectScoreKeyFormat = "subject_%s_%s_%s_score";

    public ExamConfigHelper() {
        super(MyApplication.instance);
    }
    @Override
    public String getConfigName() {
        return "exams_stu";
    }
    /**
     * Reads the JSON saved by saveExamJson under "exam_" plus the paper id and parses it into
     * QuestionModel objects with fastjson. When nothing is stored, or the stored string is empty,
     * it returns null instead of an empty list.
     */
    public List<QuestionModel> getExamQuestions(String paperId) {
        String json = getString(String.format(examKeyFormat, paperId));

        if (!TextUtils.isEmpty(json)) {
            List<QuestionModel> questions = JSONArray.parseArray(json, QuestionModel.class);
            return questions;
        }
        return null;
    }
    public void saveExamJson(String papaerId, String json) {
        putString(String.format(examKeyFormat, papaerId), json);
    }
    public void saveUnionScore(String paperId,String subjectId, String score) {
        // A paper "p1" and subject "s2" give the key "union_p1_s2_score", so a later save for the
        // same pair replaces the earlier score.
        putString(String.format(unionScoreKeyFormat,paperId,subjectId), score);
    }
}
