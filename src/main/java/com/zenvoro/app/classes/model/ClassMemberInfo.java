/*
 * Member record that is filled from JSON, where the userType key fills role, and passed between
 * screens as a Serializable Intent extra. Its ordering puts the class master first and otherwise
 * sorts by ascending major.
 */
package com.zenvoro.app.classes.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ClassMemberInfo implements Serializable, Comparable{
    public String uid;
    public String nickname;
    public String photo;
    public String gender;
    public String mobile;
    public String emergency;
    public String contactName;
    public String contactPhone;
    public String desc;
    public String userNumber;
    //1老师，3学生
    @JSONField(name = "userType")
    public String role;
    public int major;
    public String majorLabel;

    /**
     * ClassDetailActivity sets this to true for the teacher whose uid matches the class's
     * masterId.
     */
    public boolean isMaster;

    @Override
    public int compareTo(@NonNull Object o) {
        if(o instanceof ClassMemberInfo) {
            ClassMemberInfo info = (ClassMemberInfo) o;
            // A master receiver always sorts first, even against another master.
            if(isMaster) {
                return -1;
            }
            if(info.isMaster) {
                return 1;
            }
            // Otherwise the lower major comes first: majors 2 and 5 give 2 - 5 = -3, so 2 precedes
            // 5.
            return major - info.major;
        }
        // Any other kind of object compares as equal.
        return 0;
    }
}
