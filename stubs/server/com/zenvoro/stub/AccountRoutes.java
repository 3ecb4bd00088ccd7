// Stand-in school platform: the login chain (token, subject list, profile, my classes) from the "accounts", "subjects" and "classes" records.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AccountRoutes {
    /** The profile fields the app parses (login.model.UserInfo / AuthToken); never the password. */
    public static final String[] USER_FIELDS = {"uid", "userId", "username", "nickname", "userType", "extra",
            "gender", "mobile", "photo", "schoolId", "schoolName", "gradeId", "gradeName", "userNumber", "major",
            "majorLabel", "birthday", "description", "emergencyNumber", "bindUser", "contactName", "contactPhone"};

    public static void register(final StubServer s) {
        s.openRoute("/v1/security/token", call -> {
            String username = call.need("username").trim().toLowerCase();
            JSONObject account = s.find("accounts", "username", username);
            if (account == null || !account.getString("password").equals(call.need("password"))) {
                throw new Fail("1", "用户名或密码错误");
            }
            String userType = call.param("user_type");
            if (userType != null && !userType.equals(account.getString("userType"))) {
                throw new Fail("1", "用户名或密码错误");
            }
            account.put("deviceType", call.param("deviceType"));
            account.put("deviceToken", call.param("deviceToken"));
            JSONObject token = new JSONObject(true);
            token.put("uid", account.getString("uid"));
            token.put("userId", account.getIntValue("userId"));
            token.put("token", s.issueToken(account.getString("uid")));
            token.put("expire", System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
            token.put("userType", account.getIntValue("userType"));
            token.put("nickname", account.getString("nickname"));
            token.put("extra", account.getString("extra"));
            return token;
        });

        s.route("/v1/class/subject-list", call -> {
            JSONObject account = account(s, call, "userId");
            JSONArray reply = new JSONArray();
            JSONArray codes = account.getJSONArray("subjects");
            for (Object code : codes == null ? new JSONArray() : codes) {
                JSONObject subject = s.find("subjects", "subject", code);
                if (subject != null) {
                    reply.add(subject);
                }
            }
            return reply;
        });

        s.route("/v1/user/info", call -> userInfo(account(s, call, call.param("userId") != null ? "userId" : "uid")));

        s.route("/v1/class/myclass", call -> {
            JSONObject account = account(s, call, "userId");
            String uid = account.getString("uid");
            JSONArray reply = new JSONArray();
            for (Object o : s.list("classes")) {
                JSONObject cls = (JSONObject) o;
                JSONArray students = cls.getJSONArray("students");
                if (students == null || !students.contains(uid)) {
                    continue;
                }
                JSONObject model = new JSONObject(true);
                model.putAll(cls);
                model.remove("students");
                model.remove("teachers");
                model.put("studentCount", students.size());
                model.put("isDefault", cls.getString("classId").equals(account.getString("defaultClassId")) ? 1 : 0);
                model.put("isMaster", uid.equals(cls.getString("masterId")));
                reply.add(model);
            }
            return reply;
        });
    }

    /** The account named by the param (a uid), else the caller's own. */
    static JSONObject account(StubServer s, Call call, String param) {
        String uid = call.param(param);
        JSONObject account = uid == null || uid.isEmpty() ? call.user : s.find("accounts", "uid", uid);
        if (account == null) {
            throw new Fail("1", "用户不存在");
        }
        return account;
    }

    /** An account record as the app's UserInfo reads it (and ClassMemberInfo, whose "emergency" is the emergency number). */
    public static JSONObject userInfo(JSONObject account) {
        JSONObject info = new JSONObject(true);
        for (String field : USER_FIELDS) {
            if (account.containsKey(field)) {
                info.put(field, account.get(field));
            }
        }
        info.put("emergency", account.get("emergencyNumber"));
        return info;
    }
}
