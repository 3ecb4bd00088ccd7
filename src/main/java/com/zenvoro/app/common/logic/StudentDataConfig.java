/*
 * Caches student data as JSON strings in a config store named after the logged-in user's uid, so
 * each account keeps separate entries. Most setters store caller-supplied JSON unchanged; only
 * setCollectionSearch serializes an object itself. Getters parse the stored text back with
 * fastjson into model lists or beans and return null when the key is empty. Class members are
 * stored as one object holding "teacher" and "student" arrays, which parseClassMembers flattens
 * into a single list.
 */
package com.zenvoro.app.common.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.exam.model.QuestionKeypointSearchBean;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.db.BaseConfigHelper;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.setting.model.MedalWrapper;

import java.util.ArrayList;
import java.util.List;

public class StudentDataConfig extends BaseConfigHelper {

    /**
     * 成长记录保存
     */
    private final String subjectGrowthKeyFormat  = "subject_growth_%s";
    /**
     * Ids fill the key in order, so examId "e1" with subjectId "s2" gives the key
     * "subject_exam_e1_s2".
     */
    private final String subjectExamKeyFormat    = "subject_exam_%s_%s";
    private final String gradesKey               = "key_grades";
    private final String classMembersKeyFormat   = "kcls_%s";//保存班级成员
    private final String homeWorkKey             = "key_home_work";//作业缓存json
    private final String unionExamKeyFormat      = "union_exam_%s";//联考考试缓存
    private final String collectionSearchKey     = "key_collection_search";//问题收藏缓存
    private final String lastTargetKey           = "key_last_target";//上次动态目标
    private final String medalsKey               = "key_medals";//勋章缓存

    public StudentDataConfig() {
        super(MyApplication.instance);
    }

    // Data is stored per user; falls back to a shared name when nobody is logged in
    @Override
    public String getConfigName() {
        final UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null)
            return "somebody";
        return userInfo.uid;
    }

    /**
     * Parses the cached JSON for the class, then sets isMaster on any member whose uid equals the
     * cid passed in. Returns null when nothing is cached for that class.
     */
    public List<ClassMemberInfo> getClassMembers(final String cid) {
        final String json = getString(String.format(classMembersKeyFormat, cid));
        final List<ClassMemberInfo> members = parseClassMembers(json);
        if (!StringUtil.isListEmpty(members)) {
            for (final ClassMemberInfo member : members) {
                if (member.uid.equals(cid)) {
                    member.isMaster = true;
                }
            }
        }
        return members;
    }

    /**
     * A null bean leaves the previously stored search in place.
     */
    public void setCollectionSearch(QuestionKeypointSearchBean bean) {
        if (bean == null)
            return;
        putString(collectionSearchKey, JSON.toJSONString(bean));
    }

    public void setClassMembers(final String cid, final String json) {
        putString(String.format(classMembersKeyFormat, cid), json);
    }

    public void setSubjectExam(final String examId, final String subjectId, final String json) {
        putString(String.format(subjectExamKeyFormat, examId, subjectId), json);
    }

    /**
     * Returns null rather than an empty list when no homework is cached.
     */
    public List<HomeworkModel> getHomeWorks(){
        String json = getString(homeWorkKey);
        if (!TextUtils.isEmpty(json)){
            return JSONArray.parseArray(json, HomeworkModel.class);
        }
        return null;
    }

    /**
     * Teachers come before students, so {"teacher":[A],"student":[B,C]} yields [A,B,C]. Null or
     * empty input gives null, while an object with neither key gives an empty list.
     */
    public List<ClassMemberInfo> parseClassMembers(final String json) {
        List<ClassMemberInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = new ArrayList<ClassMemberInfo>();
            final JSONObject jsonObject = JSONObject.parseObject(json);
            // Each array is optional, and a missing or empty array adds nothing to the result.
            if (jsonObject.containsKey("teacher")) {
                final List<ClassMemberInfo> teachers = jsonObject.getJSONArray("teacher")
                        .toJavaList(ClassMemberInfo.class);
                if (!StringUtil.isListEmpty(teachers)) {
                    list.addAll(teachers);
                }
            }

            if (jsonObject.containsKey("student")) {
                final List<ClassMemberInfo> students = jsonObject.getJSONArray("student")
                        .toJavaList(ClassMemberInfo.class);
                if (!StringUtil.isListEmpty(students)) {
                    list.addAll(students);
                }
            }
        }
        return list;
    }

    /**
     * Stores the JSON under "union_exam_" followed by eid, overwriting any earlier value for that
     * exam.
     */
    public void setUnionExam(final String eid, final String json){
        putString(String.format(unionExamKeyFormat, eid), json);
    }

    public QuestionKeypointSearchBean getCollectionSearch(){
        final String json = getString(collectionSearchKey);
        if (!StringUtil.isEmpty(json)) {
            final QuestionKeypointSearchBean search = JSON.parseObject(json,
                    QuestionKeypointSearchBean.class);
            return search;
        }
        return null;
    }

    /**
     * Uses the same key scheme as setSubjectExam and returns null when nothing is cached for that
     * exam and subject.
     */
    public List<SubjectExamResultBean> getSubjectExam(final String examId, final String subjectId) {
        String json = getString(String.format(subjectExamKeyFormat, examId, subjectId));
        if (!TextUtils.isEmpty(json)) {
            return JSONArray.parseArray(json, SubjectExamResultBean.class);
        }
        return null;
    }

    public void setHomeWorks(String json){
        putString(homeWorkKey, json);
    }

    public String getLastTarget(){
        return getString(lastTargetKey);
    }

    public void setLastTarget(String lastTarget){
        putString(lastTargetKey, lastTarget);
    }

    /**
     * Returns null when no medal JSON is stored; otherwise parses the stored array into
     * MedalWrapper items.
     */
    public List<MedalWrapper> getMedals(){
        String json = getString(medalsKey);
        if (!StringUtil.isEmpty(json)){
            return JSON.parseArray(json, MedalWrapper.class);
        }
        return null;
    }

    public void setMedals(String json){
        putString(medalsKey, json);
    }
}
