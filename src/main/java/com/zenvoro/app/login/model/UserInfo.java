/*
 * Serializable user profile that adds school, grade, contact and personal details to the inherited
 * token fields, so one object carries both. A nested bindUser holds a second UserInfo.
 */
package com.zenvoro.app.login.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfo extends AuthToken implements Serializable{
	public String gradeName;
	public String mobile;
	public String photo;
	public String gender;
	public String majorLabel;
	public String birthday;

	public String gradeId;
	public UserInfo bindUser;
	/**
	 * Read and written under the JSON key description rather than desc.
	 */
	@JSONField(name = "description")
	public String desc;
	public String emergencyNumber;
	public String schoolId;
	public int major;
	public String schoolName;
	public String userNumber;
	public String username;
	/**
	 * Prints only profile fields. The inherited token fields, major, userNumber, username and
	 * bindUser are left out.
	 */
	@Override
	public String toString() {
		return "UserInfo{" +
				"gradeName='" + gradeName + '\'' +
				", mobile='" + mobile + '\'' +
				", photo='" + photo + '\'' +
				", gender='" + gender + '\'' +
				", majorLabel='" + majorLabel + '\'' +
				", birthday='" + birthday + '\'' +
				", desc='" + desc + '\'' +
				", schoolId='" + schoolId + '\'' +
				", emergencyNumber='" + emergencyNumber + '\'' +
				", gradeId='" + gradeId + '\'' +
				", schoolName='" + schoolName + '\'' +
				'}';
	}
}
