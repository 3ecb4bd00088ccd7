/*
 * Serializable class record with grade, subject, membership and selection fields. Classes sort by
 * grade and then by class number, count as equal when they share a positive id or a classId, and a
 * classId of CLASS_ID_ALL_STR marks the all-classes entry.
 */
package com.zenvoro.app.library.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class ClassModel implements Serializable, Comparable {
    public static final int CLASS_ID_ALL = 0;
    public static final String CLASS_ID_ALL_STR = "0";
    public String photo;
    public String className;
    public String classId;
    public int colorId;
    public String gradeName;
    public String gradeType;
    public String classLevel;
    public int classNumber;
    public int studentCount;
    public String masterId;
    public int gradeId;
    public boolean isMaster;//是否是班主任
    public boolean isTeaching;//是否教学班
    public String classify;//分类
    public String classifyLabel;
    public List<Object> subjects;
    public int subject;
    public String subjectLabel;
    public int apply_result = -1;
    public int invitationId;//加入班级的邀请码
    public String enter_at;//加入班级的时间
    public int id;
    //选择班级时使用的属性
    public int refreshAction = 0;//刷新作业列表,0(空)->查询列表;1->重新查询列表;2->使用缓存
    public int isDefault = 0;//是否默认班级

    /**
     * True only for a non-null model whose classId equals "0".
     */
    public static boolean isAllClass(ClassModel classModel) {
        return classModel != null && classModel.classId != null && classModel.classId.equals(CLASS_ID_ALL_STR);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof ClassModel) {
            ClassModel classModel = (ClassModel) o;
            // Grade difference outweighs class number by a factor of 100: grade 3 class 1 against
            // grade 2 class 5 gives 100 - 4 = 96, so the first sorts later. A non-ClassModel
            // argument compares as equal.
            return (gradeId - classModel.gradeId) * 100 + (classNumber - classModel.classNumber);
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ClassModel) {
            ClassModel classModel = (ClassModel) obj;
            // Ids count only when both are positive, so two models with id 0 fall through to the
            // classId check.
            if (classModel.id > 0 && id > 0 && classModel.id == id) {
                return true;
            }
            // A null classId on the other model never matches.
            if (classModel.classId != null && classModel.classId.equals(classId)) {
                return true;
            }
        }
        // With no id or classId match, equality falls back to object identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Constant, because equals may match on id alone or on classId alone.
        return 0;
    }
}
