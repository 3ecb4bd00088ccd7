// Stand-in school platform: daily homework (list, info, self / parent confirmation) from the "homeworks", "homeworkCompletions" and "parents" records.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeworkRoutes {
    private static final long DAY = 24 * 3600;
    private static final AtomicInteger msgIds = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000000));

    public static void register(final StubServer s) {
        // Parents sign in on their own app; their records join the accounts so their tokens work.
        s.list("accounts").addAll(s.list("parents"));

        s.route("/v1/homework-completion/list", call -> {
            JSONObject student = student(s, call);
            int page = Math.max(1, intParam(call, "page", 1));
            int pageSize = Math.max(1, intParam(call, "pageSize", 20));
            long now = System.currentTimeMillis() / 1000;
            JSONArray all = new JSONArray();
            for (Object o : s.list("homeworks")) {
                JSONObject homework = (JSONObject) o;
                if (assigned(s, homework, student)) {
                    all.add(model(s, homework, student, now));
                }
            }
            all.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("createdAt"),
                    ((JSONObject) a).getLongValue("createdAt")));
            int from = Math.min(all.size(), (page - 1) * pageSize);
            return new JSONArray(all.subList(from, Math.min(all.size(), from + pageSize)));
        });

        // Opening a homework marks it read for the student.
        s.route("/v1/homework-completion/info", call -> {
            JSONObject student = student(s, call);
            JSONObject homework = homework(s, call.need("homeworkId"), student);
            completion(s, homework, student).put("readStatus", 1);
            return model(s, homework, student, System.currentTimeMillis() / 1000);
        });

        // The student finishes homework without supervision; supervised homework needs the parent.
        s.route("/v1/homework-completion/confirm", call -> {
            JSONObject student = s.find("accounts", "uid", call.need("userId"));
            if (student == null) {
                throw new Fail("1", "用户不存在");
            }
            JSONObject homework = homework(s, call.need("homeworkId"), student);
            boolean self = call.uid().equals(student.getString("uid"));
            if (self && homework.getBooleanValue("isSupervised")) {
                throw new Fail("1", "该作业需要家长确认");
            }
            if (!self && !student.getString("uid").equals(boundUid(call.user))) {
                throw new Fail("1", "只有该学生的家长可以确认");
            }
            JSONObject completion = completion(s, homework, student);
            completion.put("isFinished", 1);
            completion.put("isConfirmationState", false);
            completion.put("finishedAt", System.currentTimeMillis() / 1000);
            if (!self) {
                notifyConfirmed(s, call.user, student, homework);
            }
            return null;
        });

        s.route("/v1/homework-completion/request-confirm", call -> {
            JSONObject student = student(s, call);
            JSONObject homework = homework(s, call.need("homeworkId"), student);
            if (!homework.getBooleanValue("isSupervised")) {
                throw new Fail("1", "该作业无需家长确认");
            }
            JSONObject completion = completion(s, homework, student);
            if (completion.getIntValue("isFinished") == 1) {
                throw new Fail("1", "该作业已确认");
            }
            completion.put("isConfirmationState", true);
            return null;
        });
    }

    /** The student the caller acts for: a student themself, a parent's bound child. */
    static JSONObject student(StubServer s, Call call) {
        if (call.user.getIntValue("userType") == 3) {
            return call.user;
        }
        JSONObject child = s.find("accounts", "uid", boundUid(call.user));
        if (child == null) {
            throw new Fail("1", "未绑定学生");
        }
        return child;
    }

    static String boundUid(JSONObject account) {
        JSONObject bound = account.getJSONObject("bindUser");
        return bound == null ? null : bound.getString("uid");
    }

    /** The homework with this id given to one of the student's classes. */
    static JSONObject homework(StubServer s, String homeworkId, JSONObject student) {
        JSONObject homework = s.find("homeworks", "homeworkId", homeworkId);
        if (homework == null || !assigned(s, homework, student)) {
            throw new Fail("1", "作业不存在");
        }
        return homework;
    }

    static boolean assigned(StubServer s, JSONObject homework, JSONObject student) {
        JSONObject cls = s.find("classes", "classId", homework.getString("classId"));
        JSONArray students = cls == null ? null : cls.getJSONArray("students");
        return students != null && students.contains(student.getString("uid"));
    }

    /** The student's own record of a homework (none yet: unread, unfinished), made when one is written. */
    static JSONObject completion(StubServer s, JSONObject homework, JSONObject student) {
        JSONObject completion = findCompletion(s, homework, student);
        if (completion != null) {
            return completion;
        }
        completion = new JSONObject(true);
        completion.put("homeworkId", homework.getString("homeworkId"));
        completion.put("uid", student.getString("uid"));
        completion.put("isFinished", 0);
        completion.put("readStatus", 0);
        completion.put("isConfirmationState", false);
        s.list("homeworkCompletions").add(completion);
        return completion;
    }

    static JSONObject findCompletion(StubServer s, JSONObject homework, JSONObject student) {
        return s.find("homeworkCompletions", "homeworkId", homework.getString("homeworkId"), "uid", student.getString("uid"));
    }

    /** A homework as the app's HomeworkModel reads it; times are days from now in the records, seconds here. */
    static JSONObject model(StubServer s, JSONObject homework, JSONObject student, long now) {
        JSONObject completion = findCompletion(s, homework, student);
        if (completion == null) {
            completion = new JSONObject();
        }
        JSONObject cls = s.find("classes", "classId", homework.getString("classId"));
        JSONObject model = new JSONObject(true);
        model.put("homeworkId", homework.getString("homeworkId"));
        model.put("className", cls.getString("className"));
        model.put("major", homework.getIntValue("major"));
        model.put("majorLabel", homework.getString("majorLabel"));
        model.put("content", JSON.toJSONString(homework.getJSONArray("content")));
        model.put("isSupervised", homework.getBooleanValue("isSupervised"));
        model.put("createdAt", now - homework.getLongValue("createdDaysAgo") * DAY);
        model.put("expiredAt", now + homework.getLongValue("dueInDays") * DAY);
        model.put("isFinished", completion.getIntValue("isFinished"));
        model.put("readStatus", completion.getIntValue("readStatus"));
        model.put("isConfirmationState", completion.getBooleanValue("isConfirmationState"));
        model.put("finishedAt", completion.getLongValue("finishedAt"));
        return model;
    }

    /** Tells the student's app (its private MQTT topic) that a parent confirmed the homework. */
    static void notifyConfirmed(StubServer s, JSONObject parent, JSONObject student, JSONObject homework) {
        JSONObject args = new JSONObject(true);
        args.put("homeworkId", homework.getString("homeworkId"));
        args.put("isFinished", 1);
        JSONObject payload = new JSONObject(true);
        payload.put("title", "作业确认");
        payload.put("content", parent.getString("nickname") + "已确认你的" + homework.getString("majorLabel") + "作业");
        payload.put("major", homework.getIntValue("major"));
        payload.put("majorLabel", homework.getString("majorLabel"));
        JSONObject action = new JSONObject(true);
        action.put("targetType", "homework");
        action.put("targetUrl", "zenvoro://homework");
        action.put("arguments", args.toJSONString());
        JSONObject message = new JSONObject(true);
        message.put("msgId", String.valueOf(msgIds.incrementAndGet()));
        message.put("msgType", "homeworkNotice");
        message.put("group", student.getString("schoolId"));
        message.put("time", System.currentTimeMillis() / 1000);
        message.put("sender", AccountRoutes.userInfo(parent));
        message.put("receiver", AccountRoutes.userInfo(student));
        message.put("payload", payload);
        message.put("action", action);
        s.publish("private" + md5(student.getString("uid")), message.toJSONString());
    }

    private static int intParam(Call call, String name, int otherwise) {
        String value = call.param(name);
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
