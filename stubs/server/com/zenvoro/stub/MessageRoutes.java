// Stand-in school platform: notices and messages (pull, paged list, read and delete marks, class-join approval) from the "messages" records; a new notice is also pushed to each receiver's MQTT topic.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A "messages" record is a notice as the app reads it (msgId, msgType, time in seconds, group,
 * sender, payload, attach, action) plus who gets it ("receivers", uids) and who has read or
 * deleted it ("readBy", "deletedBy"). Each caller sees its own copy: receiver is the caller and
 * readStatus its own mark.
 */
public class MessageRoutes {
    /** The app's "sys" list also holds these types. */
    private static final List<String> SYS_TYPES = Arrays.asList("sys", "apply", "reply");

    public static void register(final StubServer s) {
        s.route("/v1/message/pull", call -> {
            String uid = call.uid();
            long nextId = number(call.param("nextId"));
            JSONArray list = new JSONArray();
            long last = nextId;
            for (JSONObject m : visible(s, uid, call.param("messageType"))) {
                if (number(m.getString("msgId")) > nextId) {
                    list.add(view(m, uid));
                    last = Math.max(last, number(m.getString("msgId")));
                }
            }
            JSONObject reply = new JSONObject(true);
            reply.put("list", list);
            reply.put("msgHint", hint(s, uid));
            reply.put("nextId", String.valueOf(last));
            return reply;
        });

        s.route("/v1/message/list", call -> {
            String uid = call.uid();
            long cursor = number(call.param("msgId"));
            int pageSize = (int) number(call.param("pageSize"));
            JSONArray page = new JSONArray();
            for (Object o : sorted(s)) {
                JSONObject m = (JSONObject) o;
                boolean mine = uid.equals(m.getJSONObject("sender").getString("uid")) || isFor(m, uid);
                if (mine && m.getString("msgType").equals(call.param("msgType"))
                        && number(m.getString("msgId")) < cursor && page.size() < pageSize) {
                    page.add(view(m, uid));
                }
            }
            return page;
        });

        s.route("/v1/message/read", call -> mark(s, call, "readBy"));
        s.route("/v1/message/delete", call -> mark(s, call, "deletedBy"));

        s.route("/v1/class/entry/approve", call -> {
            String classId = call.need("classId");
            String applyId = call.need("applyId");
            String operation = call.need("operation");
            JSONObject apply = null;
            for (JSONObject m : visible(s, call.uid(), "apply")) {
                JSONObject args = JSON.parseObject(m.getJSONObject("action").getString("arguments"));
                if (applyId.equals(m.getJSONObject("sender").getString("uid")) && classId.equals(args.getString("classId"))) {
                    apply = m;
                }
            }
            JSONObject cls = s.find("classes", "classId", classId);
            if (apply == null || cls == null) {
                throw new Fail("1", "申请不存在");
            }
            JSONObject args = JSON.parseObject(apply.getJSONObject("action").getString("arguments"));
            args.put("apply_result", Integer.parseInt(operation));
            apply.getJSONObject("action").put("arguments", args.toJSONString());
            JSONArray students = cls.getJSONArray("students");
            if ("1".equals(operation) && !students.contains(applyId)) {
                students.add(applyId);
            }
            JSONObject payload = new JSONObject(true);
            payload.put("title", "入班申请结果");
            payload.put("content", cls.getString("className") + ("1".equals(operation) ? " 已同意你的申请" : " 已拒绝你的申请"));
            JSONObject reply = new JSONObject(true);
            reply.put("msgType", "reply");
            reply.put("group", call.user.getString("schoolId"));
            reply.put("sender", AccountRoutes.userInfo(call.user));
            reply.put("payload", payload);
            send(s, reply, applyId);
            return args;
        });
    }

    /**
     * Stores a new notice for the receivers and pushes each its copy on its MQTT topic; returns it
     * with its msgId and time.
     */
    public static JSONObject send(StubServer s, JSONObject message, String... receivers) {
        long max = 1000;
        for (Object o : s.list("messages")) {
            max = Math.max(max, number(((JSONObject) o).getString("msgId")));
        }
        message.put("msgId", String.valueOf(max + 1));
        message.put("time", System.currentTimeMillis() / 1000);
        message.put("receivers", new JSONArray(new ArrayList<Object>(Arrays.asList(receivers))));
        message.put("readBy", new JSONArray());
        message.put("deletedBy", new JSONArray());
        s.list("messages").add(message);
        for (String uid : receivers) {
            s.publish("private" + md5(uid), view(message, uid).toJSONString());
        }
        return message;
    }

    /** Marks (read or deleted) the caller's message by messageId ("0": all), or all of messageType. */
    private static Object mark(StubServer s, Call call, String field) {
        String uid = call.uid();
        String id = call.param("messageId");
        String type = call.param("messageType");
        int count = 0;
        for (JSONObject m : visible(s, uid, null)) {
            boolean hit = id != null ? "0".equals(id) || id.equals(m.getString("msgId")) : typeMatches(m, type);
            if (hit && !m.getJSONArray(field).contains(uid)) {
                m.getJSONArray(field).add(uid);
                count++;
            }
        }
        return count;
    }

    /** The unread counts the app's main screen shows. */
    private static JSONObject hint(StubServer s, String uid) {
        JSONObject hint = new JSONObject(true);
        int scnotify = 0, tnotify = 0, sys = 0, total = 0;
        for (JSONObject m : visible(s, uid, null)) {
            if (m.getJSONArray("readBy").contains(uid)) {
                continue;
            }
            String type = m.getString("msgType");
            scnotify += "scnotify".equals(type) ? 1 : 0;
            tnotify += "tnotify".equals(type) ? 1 : 0;
            sys += SYS_TYPES.contains(type) ? 1 : 0;
            total++;
        }
        hint.put("scnotify", scnotify);
        hint.put("tnotify", tnotify);
        hint.put("sys", sys);
        hint.put("total", total);
        return hint;
    }

    /** The caller's undeleted messages of the type ("all" or null: every type), newest first. */
    private static List<JSONObject> visible(StubServer s, String uid, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : sorted(s)) {
            JSONObject m = (JSONObject) o;
            if (isFor(m, uid) && !m.getJSONArray("deletedBy").contains(uid)
                    && (type == null || "all".equals(type) || typeMatches(m, type))) {
                list.add(m);
            }
        }
        return list;
    }

    private static boolean isFor(JSONObject m, String uid) {
        return m.getJSONArray("receivers").contains(uid);
    }

    private static boolean typeMatches(JSONObject m, String type) {
        String msgType = m.getString("msgType");
        return "sys".equals(type) ? SYS_TYPES.contains(msgType) : msgType.equals(type);
    }

    private static JSONArray sorted(StubServer s) {
        JSONArray all = new JSONArray(new ArrayList<>(s.list("messages")));
        all.sort((a, b) -> Long.compare(number(((JSONObject) b).getString("msgId")), number(((JSONObject) a).getString("msgId"))));
        return all;
    }

    /** One receiver's copy of a message, as the app parses it. */
    private static JSONObject view(JSONObject m, String uid) {
        JSONObject copy = JSON.parseObject(m.toJSONString());
        copy.remove("receivers");
        copy.remove("readBy");
        copy.remove("deletedBy");
        JSONObject receiver = new JSONObject(true);
        receiver.put("uid", uid);
        copy.put("receiver", receiver);
        copy.put("readStatus", m.getJSONArray("readBy").contains(uid) ? 1 : 0);
        return copy;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The app's topic suffix for a uid (StringUtil.encode): MD5 in hex. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
