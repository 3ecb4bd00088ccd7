// Stand-in school platform: class members, class lookup by invitation code and joining, from the "classes" and "accounts" records.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ClassRoutes {

    public static void register(final StubServer s) {
        s.route("/v1/class/user/list", call -> {
            JSONObject cls = s.find("classes", "classId", call.need("classId"));
            if (cls == null) {
                throw new Fail("1", "班级不存在");
            }
            JSONArray students = cls.getJSONArray("students");
            if (students == null || !students.contains(call.uid())) {
                throw new Fail("39", "你已不在该班级中");
            }
            JSONArray teachers = new JSONArray();
            for (Object o : cls.getJSONArray("teachers")) {
                teachers.add(member((JSONObject) o, "1"));
            }
            JSONArray members = new JSONArray();
            for (Object uid : students) {
                JSONObject account = s.find("accounts", "uid", uid);
                if (account != null) {
                    members.add(member(account, "3"));
                }
            }
            JSONObject reply = new JSONObject(true);
            reply.put("teacher", teachers);
            reply.put("student", members);
            return reply;
        });

        s.route("/v1/class/info", call -> {
            JSONObject cls = s.find("classes", "invitationId", Integer.parseInt(call.need("invitationId").trim()));
            if (cls == null) {
                throw new Fail("1", "班级不存在，请检查班级码");
            }
            JSONObject model = new JSONObject(true);
            model.putAll(cls);
            model.remove("students");
            model.remove("teachers");
            model.put("studentCount", cls.getJSONArray("students").size());
            return model;
        });

        s.route("/v1/class/user/entry", call -> {
            JSONObject cls = s.find("classes", "classId", call.need("classId"));
            if (cls == null) {
                throw new Fail("1", "班级不存在");
            }
            JSONArray students = cls.getJSONArray("students");
            if (students.contains(call.uid())) {
                throw new Fail("1", "你已经在这个班级中了");
            }
            students.add(call.uid());
            return null;
        });
    }

    /** A teacher record or a student's account as the app's ClassMemberInfo reads it (userType "1" teacher, "3" student). */
    static JSONObject member(JSONObject record, String userType) {
        JSONObject member = new JSONObject(true);
        for (String field : new String[]{"uid", "nickname", "photo", "gender", "mobile", "userNumber", "major", "majorLabel"}) {
            if (record.containsKey(field)) {
                member.put(field, record.get(field));
            }
        }
        member.put("desc", record.getString("description"));
        member.put("userType", userType);
        return member;
    }
}
