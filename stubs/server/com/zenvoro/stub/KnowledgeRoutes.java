// Stand-in school platform: favourite and wrong questions, chapters, key points, question types and generated exercise files, from the "question*" and "knowledgePoints" records.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class KnowledgeRoutes {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String FILE_HOST = "http://static.exam-platform.example";
    private static final String[] SECTION = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public static void register(final StubServer s) {
        s.route("/v1/favorite-mistake/subject-list", call -> {
            JSONArray reply = new JSONArray();
            for (Object o : s.list("subjects")) {
                JSONObject subject = (JSONObject) o;
                int code = subject.getIntValue("subject");
                int both = collected(s, call.uid(), code).size();
                if (both == 0) {
                    continue;
                }
                JSONObject model = new JSONObject(true);
                model.put("subject", code);
                model.put("subjectLabel", subject.getString("subjectLabel"));
                model.put("mistake", String.valueOf(items(s, "questionMistakes", call.uid(), code).size()));
                model.put("favorite", String.valueOf(items(s, "questionFavorites", call.uid(), code).size()));
                model.put("mistakeFavorite", String.valueOf(both));
                reply.add(model);
            }
            return reply;
        });

        s.route("/v1/favorite-mistake/distribution", call -> {
            int subject = Integer.parseInt(call.need("subject"));
            JSONObject reply = new JSONObject(true);
            reply.put("favoriteMistake", collected(s, call.uid(), subject).size());
            reply.put("favorite", items(s, "questionFavorites", call.uid(), subject).size());
            reply.put("mistake", items(s, "questionMistakes", call.uid(), subject).size());
            return reply;
        });

        s.route("/v1/favorite-mistake/delete", call -> {
            String itemId = call.need("itemId");
            remove(s, "questionFavorites", call.uid(), itemId);
            remove(s, "questionMistakes", call.uid(), itemId);
            return null;
        });

        s.route("/v1/favorite/list", call -> {
            int subject = Integer.parseInt(call.need("subject"));
            String chapterId = call.param("chapterId");
            String knowledgeId = call.param("knowledgeId");
            List<JSONObject> favorites = new ArrayList<>();
            for (Object o : s.list("questionFavorites")) {
                JSONObject favorite = (JSONObject) o;
                JSONObject question = s.find("questionBank", "itemId", favorite.getString("itemId"));
                if (!call.uid().equals(favorite.getString("uid")) || question == null
                        || question.getIntValue("subject") != subject
                        || !within(s, "questionCatalog", question.getString("chapterId"), chapterId)
                        || !within(s, "knowledgePoints", question.getString("knowledgeId"), knowledgeId)) {
                    continue;
                }
                favorites.add(favorite);
            }
            // stuck items first, the latest stuck on top; then the latest favourites
            favorites.sort((a, b) -> a.getIntValue("isSticky") != b.getIntValue("isSticky")
                    ? b.getIntValue("isSticky") - a.getIntValue("isSticky")
                    : a.getIntValue("isSticky") == 1 ? Long.compare(b.getLongValue("stickAt"), a.getLongValue("stickAt"))
                    : Long.compare(b.getLongValue("createdAt"), a.getLongValue("createdAt")));
            JSONArray reply = new JSONArray();
            for (JSONObject favorite : favorites) {
                JSONObject question = s.find("questionBank", "itemId", favorite.getString("itemId"));
                JSONObject model = new JSONObject(true);
                model.put("itemId", question.getString("itemId"));
                model.put("summary", question.getString("summary"));
                model.put("difficulty", question.getFloatValue("difficulty"));
                model.put("itemLink", question.getString("itemLink"));
                model.put("isSticky", favorite.getIntValue("isSticky"));
                reply.add(model);
            }
            return reply;
        });

        s.route("/v1/favorite/update", call -> {
            String itemId = call.need("itemId");
            if ("1".equals(call.need("action"))) {
                if (record(s, "questionFavorites", call.uid(), itemId) == null) {
                    JSONObject favorite = new JSONObject(true);
                    favorite.put("uid", call.uid());
                    favorite.put("itemId", itemId);
                    favorite.put("isSticky", 0);
                    favorite.put("createdAt", System.currentTimeMillis() / 1000);
                    s.list("questionFavorites").add(favorite);
                }
            } else {
                remove(s, "questionFavorites", call.uid(), itemId);
            }
            return null;
        });

        s.route("/v1/favorite/stick", call -> {
            JSONObject favorite = record(s, "questionFavorites", call.uid(), call.need("itemId"));
            if (favorite == null) {
                throw new Fail("1", "该题目未收藏");
            }
            favorite.put("isSticky", "1".equals(call.need("action")) ? 1 : 0);
            favorite.put("stickAt", System.nanoTime());
            return null;
        });

        s.route("/v1/catalog/list", call -> {
            int subject = Integer.parseInt(call.need("subject"));
            String bookId = call.param("bookId");
            return tree(s, "questionCatalog", subject, bookId, parent(call), depth(call),
                    (node, questions) -> node.put("count", questions));
        });

        s.route("/v1/knowledge/list", call -> {
            final int subject = Integer.parseInt(call.need("subject"));
            return tree(s, "knowledgePoints", subject, null, parent(call), depth(call), (node, questions) -> {
                int mistakes = underPoint(s, items(s, "questionMistakes", call.uid(), subject), node.getString("id"));
                node.put("count", questions);
                node.put("errRate", questions == 0 ? 0f : (float) mistakes / questions);
            });
        });

        s.route("/v1/knowledge/list-with-mistake", call -> {
            final int subject = Integer.parseInt(call.need("subject"));
            final Set<String> mine = collected(s, call.uid(), subject);
            return tree(s, "knowledgePoints", subject, null, parent(call), depth(call),
                    (node, questions) -> node.put("mistakeFavorite", underPoint(s, mine, node.getString("id"))));
        });

        s.route("/v1/knowledge/search", call -> {
            int subject = Integer.parseInt(call.need("subject"));
            String q = call.param("q") == null ? "" : call.param("q").trim();
            JSONArray reply = new JSONArray();
            for (Object o : s.list("knowledgePoints")) {
                JSONObject point = (JSONObject) o;
                if (!q.isEmpty() && point.getIntValue("subject") == subject && point.getString("title").contains(q)) {
                    JSONObject model = new JSONObject(true);
                    model.put("id", point.getString("id"));
                    model.put("title", point.getString("title"));
                    reply.add(model);
                }
            }
            return reply;
        });

        s.route("/v1/question/type-list", call -> {
            int subject = Integer.parseInt(call.need("subject"));
            JSONArray reply = new JSONArray();
            for (Object o : s.list("questionTypes")) {
                JSONObject type = (JSONObject) o;
                if (type.getIntValue("subject") == subject) {
                    JSONObject model = new JSONObject(true);
                    model.put("typeId", type.getString("typeId"));
                    model.put("typeLabel", type.getString("typeLabel"));
                    model.put("count", 0);
                    reply.add(model);
                }
            }
            return reply;
        });

        s.route("/v1/excercise/submit", call -> exerciseFile(s, call));

        // This stub only adds a record to "exerciseEmails" and sends no mail, unlike the platform,
        // which delivers the exercise file to the given address.
        s.route("/v1/excercise/email", call -> {
            String email = call.need("email").trim();
            if (!EMAIL.matcher(email).matches()) {
                throw new Fail("1", "邮箱格式不正确");
            }
            String filePath = call.need("filePath");
            JSONObject file = s.find("exerciseFiles", "fileUrl", filePath);
            if (file == null || !call.uid().equals(file.getString("uid"))) {
                throw new Fail("1", "练习文件不存在");
            }
            JSONObject sent = new JSONObject(true);
            sent.put("uid", call.uid());
            sent.put("email", email);
            sent.put("filePath", filePath);
            sent.put("sentAt", System.currentTimeMillis() / 1000);
            s.list("exerciseEmails").add(sent);
            return null;
        });
    }

    /** Picks the asked number of questions of each type under the chapter or key point and stores them as a text file. */
    private static JSONObject exerciseFile(StubServer s, Call call) {
        int subject = Integer.parseInt(call.need("major"));
        String chapter = call.param("chapters");
        String keypoint = call.param("keypoints");
        if (chapter == null && keypoint == null) {
            throw new Fail("400", "缺少参数 chapters");
        }
        String key = chapter != null ? "questionCatalog" : "knowledgePoints";
        String under = chapter != null ? chapter : keypoint;
        JSONObject scope = s.find(key, "id", under);
        JSONObject subjectRecord = s.find("subjects", "subject", subject);
        StringBuilder text = new StringBuilder();
        text.append(subjectRecord == null ? "" : subjectRecord.getString("subjectLabel")).append("练习")
                .append(scope == null ? "" : "（" + scope.getString("title") + "）").append("\n");
        JSONArray picked = new JSONArray();
        int section = 0;
        for (Object o : JSON.parseArray(call.need("type"))) {
            JSONObject type = (JSONObject) o;
            int wanted = type.getIntValue("count");
            List<String> lines = new ArrayList<>();
            for (Object q : s.list("questionBank")) {
                JSONObject question = (JSONObject) q;
                if (lines.size() < wanted && question.getIntValue("subject") == subject
                        && type.getString("typeId").equals(question.getString("typeId"))
                        && within(s, key, question.getString(chapter != null ? "chapterId" : "knowledgeId"), under)) {
                    lines.add((lines.size() + 1) + ". " + question.getString("summary"));
                    picked.add(question.getString("itemId"));
                }
            }
            if (!lines.isEmpty()) {
                text.append("\n").append(SECTION[section++ % SECTION.length]).append("、")
                        .append(type.getString("typeLabel")).append("（共").append(lines.size()).append("题）\n");
                for (String line : lines) {
                    text.append(line).append("\n");
                }
            }
        }
        if (picked.isEmpty()) {
            throw new Fail("1", "没有符合条件的题目");
        }
        String path = "/exercise/" + call.uid() + "-" + (s.list("exerciseFiles").size() + 1) + ".txt";
        s.putObject(path, text.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject file = new JSONObject(true);
        file.put("uid", call.uid());
        file.put("fileUrl", FILE_HOST + path);
        file.put("major", subject);
        file.put("questions", picked);
        file.put("createdAt", System.currentTimeMillis() / 1000);
        s.list("exerciseFiles").add(file);
        JSONObject reply = new JSONObject(true);
        reply.put("fileUrl", file.getString("fileUrl"));
        return reply;
    }

    interface NodeFields {
        void fill(JSONObject node, int questions);
    }

    /** The records of a subject under parentId as {id, title, children}, depth levels deep (0: all). */
    private static JSONArray tree(StubServer s, String key, int subject, String bookId, String parentId, int depth,
                                  NodeFields fields) {
        JSONArray nodes = new JSONArray();
        for (Object o : s.list(key)) {
            JSONObject record = (JSONObject) o;
            if (record.getIntValue("subject") != subject || !parentId.equals(record.getString("parentId"))
                    || (bookId != null && !bookId.equals(record.getString("bookId")))) {
                continue;
            }
            JSONObject node = new JSONObject(true);
            node.put("id", record.getString("id"));
            node.put("title", record.getString("title"));
            String field = "questionCatalog".equals(key) ? "chapterId" : "knowledgeId";
            int questions = 0;
            for (Object q : s.list("questionBank")) {
                JSONObject question = (JSONObject) q;
                if (within(s, key, question.getString(field), record.getString("id"))) {
                    questions++;
                }
            }
            fields.fill(node, questions);
            node.put("children", depth == 1 ? new JSONArray()
                    : tree(s, key, subject, bookId, record.getString("id"), Math.max(0, depth - 1), fields));
            nodes.add(node);
        }
        return nodes;
    }

    /** Whether the record id is target or lies below it; an empty target takes everything. */
    private static boolean within(StubServer s, String key, String id, String target) {
        if (target == null || target.isEmpty()) {
            return true;
        }
        for (int hops = 0; id != null && hops < 16; hops++) {
            if (id.equals(target)) {
                return true;
            }
            JSONObject record = s.find(key, "id", id);
            id = record == null ? null : record.getString("parentId");
        }
        return false;
    }

    /** How many of the questions lie under the key point. */
    private static int underPoint(StubServer s, Collection<String> itemIds, String pointId) {
        int count = 0;
        for (String itemId : itemIds) {
            if (within(s, "knowledgePoints", s.find("questionBank", "itemId", itemId).getString("knowledgeId"), pointId)) {
                count++;
            }
        }
        return count;
    }

    /** The caller's item ids in a favourite/mistake list whose question belongs to the subject. */
    private static List<String> items(StubServer s, String key, String uid, int subject) {
        List<String> ids = new ArrayList<>();
        for (Object o : s.list(key)) {
            JSONObject record = (JSONObject) o;
            JSONObject question = s.find("questionBank", "itemId", record.getString("itemId"));
            if (uid.equals(record.getString("uid")) && question != null && question.getIntValue("subject") == subject) {
                ids.add(record.getString("itemId"));
            }
        }
        return ids;
    }

    /** Favourite and wrong questions of the subject together, each once. */
    private static Set<String> collected(StubServer s, String uid, int subject) {
        Set<String> ids = new LinkedHashSet<>(items(s, "questionFavorites", uid, subject));
        ids.addAll(items(s, "questionMistakes", uid, subject));
        return ids;
    }

    private static JSONObject record(StubServer s, String key, String uid, String itemId) {
        return s.find(key, "uid", uid, "itemId", itemId);
    }

    private static void remove(StubServer s, String key, String uid, String itemId) {
        JSONObject record;
        while ((record = record(s, key, uid, itemId)) != null) {
            s.list(key).remove(record);
        }
    }

    private static String parent(Call call) {
        String parentId = call.param("parentId");
        return parentId == null || parentId.isEmpty() ? "0" : parentId;
    }

    private static int depth(Call call) {
        String depth = call.param("depth");
        return depth == null || depth.isEmpty() ? 0 : Integer.parseInt(depth);
    }
}
