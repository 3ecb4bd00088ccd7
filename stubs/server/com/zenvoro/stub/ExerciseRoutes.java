// Stand-in school platform: exercise books (list, detail, student lookup, photo submission, withdrawal, help scanning, answer cards) and the paper info the answer-sheet parser asks for, from the "exerciseHomeworks" and "exerciseCompletions" records.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class ExerciseRoutes {
    private static final long DAY = 24 * 3600;
    /** Where uploaded pages are served from (the OSS bucket's public host, as OssUploadTask names it). */
    private static final String PUBLIC_HOST = "http://static.example/";
    /** Submitted and not sent back: waiting for the parent, to be marked, marked, results out. */
    private static final List<Integer> SUBMITTED = Arrays.asList(2, 4, 5, 6);

    public static void register(final StubServer s) {
        s.route("/v1/exercisebook/list-student", call -> {
            JSONObject student = HomeworkRoutes.student(s, call);
            int status = intParam(call, "status", 0);
            int page = Math.max(1, intParam(call, "page", 1));
            int pageSize = Math.max(1, intParam(call, "pageSize", 20));
            JSONArray all = new JSONArray();
            for (Object o : s.list("exerciseHomeworks")) {
                JSONObject homework = (JSONObject) o;
                if (HomeworkRoutes.assigned(s, homework, student)) {
                    JSONObject model = model(s, homework, student);
                    if (status == 0 || model.getIntValue("status") == status) {
                        all.add(model);
                    }
                }
            }
            all.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("createdAt"),
                    ((JSONObject) a).getLongValue("createdAt")));
            int from = Math.min(all.size(), (page - 1) * pageSize);
            return new JSONArray(all.subList(from, Math.min(all.size(), from + pageSize)));
        });

        // The homework's id is part of these paths, so each homework gets its own.
        for (Object o : s.list("exerciseHomeworks")) {
            final JSONObject homework = (JSONObject) o;
            s.route("/v1/student/exercise/info/" + homework.getString("id"), call -> {
                JSONObject student = HomeworkRoutes.student(s, call);
                assigned(s, homework, student);
                completion(s, homework, student).put("readStatus", 1);
                return model(s, homework, student);
            });
            s.route("/v1/universal-answer-sheet/student-assemble/" + homework.getString("id"), call -> {
                JSONObject student = HomeworkRoutes.student(s, call);
                JSONObject done = findCompletion(s, homework, student);
                if (done == null || done.getString("frontOriginalFilePath") == null) {
                    throw new Fail("1", "暂无答题卡");
                }
                JSONObject card = new JSONObject(true);
                card.put("front", PUBLIC_HOST + done.getString("frontOriginalFilePath"));
                card.put("back", PUBLIC_HOST + done.getString("backOriginalFilePath"));
                return card;
            });
            // A printed homework paper is looked up by the student's register number and the paper's code.
            if (homework.getIntValue("homeworkType") == 3) {
                for (Object a : s.list("accounts")) {
                    final JSONObject account = (JSONObject) a;
                    if (account.getIntValue("userType") == 3) {
                        s.route("/rst/v1/exam/universal-info/" + account.getString("userNumber") + "/" + homework.getString("code"),
                                call -> paperInfo(s, homework, account));
                    }
                }
            }
        }
        // Pages already submitted in the records are stored as their uploads would be.
        for (Object o : s.list("exerciseCompletions")) {
            JSONObject done = (JSONObject) o;
            for (String key : new String[]{"frontOriginalFilePath", "backOriginalFilePath"}) {
                if (done.getString(key) != null) {
                    s.putObject("/" + done.getString(key), pageImage());
                }
            }
        }

        // The student and their homework for a paper: the caller, or the student whose code a scanned sheet shows.
        s.route("/v1/exercisebook/student-params", call -> {
            String schoolId = call.need("schoolId");
            String paperId = call.need("paperId");
            String code = call.param("studentCode");
            JSONObject student = code == null ? HomeworkRoutes.student(s, call) : studentByCode(s, schoolId, code);
            JSONObject homework = call.param("homeworkId") == null ? byPaper(s, "paperId", paperId, student)
                    : homework(s, call.param("homeworkId"));
            if (homework == null || !paperId.equals(homework.getString("paperId"))) {
                throw new Fail("1", "没有找到这份作业");
            }
            assigned(s, homework, student);
            JSONObject params = new JSONObject(true);
            params.put("status", state(homework, findCompletion(s, homework, student), now()));
            params.put("userId", student.getIntValue("userId"));
            params.put("homeworkId", homework.getIntValue("id"));
            return params;
        });

        s.route("/v1/exercisebook/student-discern-info", call -> {
            JSONObject student = studentById(s, call.need("userId"));
            JSONObject homework = homework(s, call.need("homeworkId"));
            assigned(s, homework, student);
            return model(s, homework, student);
        });

        // Both pages' photos were uploaded first; the submission names them and the parser's parts.
        s.route("/v1/exercisebook/student-submit", call -> {
            JSONObject student = s.find("accounts", "userNumber", call.need("student_id"));
            if (student == null) {
                throw new Fail("1", "考号不存在");
            }
            JSONObject homework = byPaper(s, "examId", call.need("exam_id"), student);
            if (homework == null) {
                throw new Fail("1", "没有找到这份作业");
            }
            JSONObject done = completion(s, homework, student);
            int status = state(homework, done, now());
            if (status != 1 && status != 3) {
                throw new Fail("1", "作业已提交");
            }
            JSONArray keys = call.params.getJSONArray("filepath_keys");
            if (keys == null || keys.size() < 2 || keys.contains(null)) {
                throw new Fail("1", "请上传两页答题卡");
            }
            done.put("status", homework.getBooleanValue("isSupervised") ? 2 : 4);
            done.put("files", keys);
            done.put("frontOriginalFilePath", keys.getString(0));
            done.put("backOriginalFilePath", keys.getString(1));
            done.put("objectiveQuestionPart", call.params.get("objective_question_part"));
            done.put("frontQuestionParts", call.params.get("front_question_part_list"));
            done.put("backQuestionParts", call.params.get("back_question_part_list"));
            done.put("submittedAt", now());
            done.put("submittedBy", call.uid());
            return null;
        });

        // Withdrawing a submission that nobody has marked yet.
        s.route("/v1/exercisebook/reject", call -> {
            JSONObject student = studentById(s, call.need("userId"));
            JSONObject homework = homework(s, call.need("homeworkId"));
            JSONObject done = findCompletion(s, homework, student);
            int status = state(homework, done, now());
            if (status != 2 && status != 4) {
                throw new Fail("1", status > 4 ? "作业已批阅，不能撤回" : "作业还未提交");
            }
            done.put("status", 1);
            for (String key : new String[]{"files", "frontOriginalFilePath", "backOriginalFilePath",
                    "objectiveQuestionPart", "frontQuestionParts", "backQuestionParts"}) {
                done.remove(key);
            }
            return null;
        });

        s.route("/v1/exercisebook/sub-info", call -> {
            JSONObject student = studentById(s, call.need("userId"));
            JSONObject homework = homework(s, call.need("homeworkId"));
            assigned(s, homework, student);
            JSONObject done = findCompletion(s, homework, student);
            if (done == null || done.getString("frontOriginalFilePath") == null) {
                throw new Fail("1", "还没有提交作业");
            }
            return model(s, homework, student);
        });

        // Classmates with the same homework, in the asked state, whose pages the caller may scan for them.
        s.route("/v1/exercisebook/list-proxy", call -> {
            JSONObject self = HomeworkRoutes.student(s, call);
            JSONObject homework = homework(s, call.need("homeworkId"));
            assigned(s, homework, self);
            int status = intParam(call, "status", 0);
            JSONArray lists = new JSONArray();
            JSONObject cls = s.find("classes", "classId", homework.getString("classId"));
            for (Object uid : cls.getJSONArray("students")) {
                JSONObject mate = s.find("accounts", "uid", uid);
                if (mate == null || mate == self) {
                    continue;
                }
                JSONObject model = model(s, homework, mate);
                if (status == 0 || model.getIntValue("status") == status) {
                    lists.add(model);
                }
            }
            JSONObject help = new JSONObject(true);
            help.put("examName", homework.getString("examName"));
            help.put("exerciseBookName", homework.getString("exerciseBookName"));
            help.put("pageNum", homework.getIntValue("pageNum"));
            help.put("homeworkLists", lists);
            return help;
        });

        // The answer-sheet parser: an exercise-book page's code and the register number on it.
        s.route("/rst/v1/editor/paper-info-for-parser/", call -> {
            String qrcode = call.need("qrcode");
            JSONObject query = new JSONObject();
            String raw = qrcode.startsWith("http") ? URI.create(qrcode).getRawQuery() : null;
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            if (!"exercise-book".equals(query.getString("type")) || query.getString("paper_id") == null) {
                throw new Fail("1", "不是练习册答题卡");
            }
            JSONObject student = studentByCode(s, query.getString("school_id"), call.need("registerNumber"));
            JSONObject homework = byPaper(s, "paperId", query.getString("paper_id"), student);
            if (homework == null) {
                throw new Fail("1", "该学生没有这份作业");
            }
            return paperInfo(s, homework, student);
        });
    }

    /** What the parser needs to cut a page (its parts per side) with the homework as the app reads it. */
    static JSONObject paperInfo(StubServer s, JSONObject homework, JSONObject student) {
        assigned(s, homework, student);
        JSONObject info = new JSONObject(true);
        info.put("examId", homework.getIntValue("examId"));
        info.put("studentCode", student.getString("userNumber"));
        info.put("frontParts", homework.getIntValue("frontParts"));
        info.put("backParts", homework.getIntValue("backParts"));
        info.putAll(model(s, homework, student));
        return info;
    }

    /** An exercise-book homework as the app's HomeworkModel reads it, for one student; times in seconds. */
    static JSONObject model(StubServer s, JSONObject homework, JSONObject student) {
        long now = now();
        JSONObject done = findCompletion(s, homework, student);
        int status = state(homework, done, now);
        JSONObject cls = s.find("classes", "classId", homework.getString("classId"));
        JSONObject model = new JSONObject(true);
        model.put("id", homework.getIntValue("id"));
        model.put("homeworkId", homework.getString("id"));
        for (String key : new String[]{"homeworkType", "examId", "subject", "subjectLabel", "exerciseBookName",
                "exerciseName", "examName", "code", "isSupervised", "itemCount", "objectItemCount", "subjectItemCount"}) {
            model.put(key, homework.get(key));
        }
        model.put("major", homework.getIntValue("subject"));
        model.put("majorLabel", homework.getString("subjectLabel"));
        model.put("className", cls.getString("className"));
        long published = now - homework.getLongValue("publishedDaysAgo") * DAY;
        model.put("createdAt", published);
        model.put("publishedAt", published);
        model.put("expiredAt", now + homework.getLongValue("dueInDays") * DAY);
        model.put("codeExpiredAt", published + homework.getLongValue("codeValidDays") * DAY);
        model.put("status", status);
        model.put("readStatus", done == null ? 0 : done.getIntValue("readStatus"));
        model.put("userId", student.getIntValue("userId"));
        model.put("nickName", student.getString("nickname"));
        model.put("studentCode", student.getString("userNumber"));
        JSONArray students = cls.getJSONArray("students");
        int submitted = 0;
        for (Object uid : students) {
            JSONObject mate = s.find("accounts", "uid", uid);
            if (mate != null && SUBMITTED.contains(state(homework, findCompletion(s, homework, mate), now))) {
                submitted++;
            }
        }
        model.put("studentTotalCount", students.size());
        model.put("submitCount", submitted);
        // Until marked, scores are -1 (not out) or -2 (to be marked) and every question is unmarked.
        float unmarked = status == 4 ? -2 : -1;
        int mark = status == 4 ? 3 : -1;
        model.put("objectScore", unmarked);
        model.put("subjectScore", unmarked);
        model.put("objectRate", unmarked);
        model.put("objectNumbers", numbers(1, homework.getIntValue("objectItemCount"), mark));
        JSONArray subjective = numbers(homework.getIntValue("objectItemCount") + 1, homework.getIntValue("subjectItemCount"), mark);
        model.put("subjectNumbers", subjective);
        if (homework.getIntValue("homeworkType") == 3) {
            JSONArray items = new JSONArray();
            for (Object o : subjective) {
                JSONObject item = (JSONObject) o;
                items.add(JSON.parseObject("{\"label\":\"第" + item.getIntValue("number") + "题\",\"status\":" + mark + "}"));
            }
            JSONObject piece = new JSONObject(true);
            piece.put("itemCount", items.size());
            piece.put("pieceRate", unmarked);
            piece.put("itemList", items);
            model.put("universalSubjectNumbers", new JSONArray(Arrays.asList((Object) piece)));
        }
        if (done != null) {
            for (String key : new String[]{"objectScore", "subjectScore", "objectRate", "scoreRate", "classRate", "classRank",
                    "level", "isReview", "objectNumbers", "subjectNumbers", "universalSubjectNumbers", "highlights",
                    "frontOriginalFilePath", "backOriginalFilePath", "submittedAt"}) {
                if (done.containsKey(key)) {
                    model.put(key, done.get(key));
                }
            }
        }
        return model;
    }

    /** 1 to do, 2 waiting for the parent, 3 sent back, 4 to be marked, 5 marked, 6 results out, 7 missed. */
    static int state(JSONObject homework, JSONObject done, long now) {
        int status = done == null || done.getIntValue("status") == 0 ? 1 : done.getIntValue("status");
        if (status == 1 && homework.getLongValue("dueInDays") < 0) {
            return 7;
        }
        return status;
    }

    private static JSONArray numbers(int first, int count, int status) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject item = new JSONObject(true);
            item.put("number", first + i);
            item.put("status", status);
            list.add(item);
        }
        return list;
    }

    static JSONObject homework(StubServer s, String id) {
        JSONObject homework = s.find("exerciseHomeworks", "id", id);
        if (homework == null) {
            throw new Fail("1", "作业不存在");
        }
        return homework;
    }

    /** The student's homework in one of their classes with this paper (field paperId or examId). */
    static JSONObject byPaper(StubServer s, String field, String value, JSONObject student) {
        for (Object o : s.list("exerciseHomeworks")) {
            JSONObject homework = (JSONObject) o;
            if (value.equals(homework.getString(field)) && HomeworkRoutes.assigned(s, homework, student)) {
                return homework;
            }
        }
        return null;
    }

    static void assigned(StubServer s, JSONObject homework, JSONObject student) {
        if (!HomeworkRoutes.assigned(s, homework, student)) {
            throw new Fail("1", "该学生没有这份作业");
        }
    }

    static JSONObject studentById(StubServer s, String userId) {
        JSONObject student = s.find("accounts", "userId", userId);
        if (student == null || student.getIntValue("userType") != 3) {
            throw new Fail("1", "学生不存在");
        }
        return student;
    }

    static JSONObject studentByCode(StubServer s, String schoolId, String code) {
        for (Object o : s.list("accounts")) {
            JSONObject account = (JSONObject) o;
            if (account.getIntValue("userType") == 3 && code.equals(account.getString("userNumber"))
                    && (schoolId == null || schoolId.equals(account.getString("schoolId")))) {
                return account;
            }
        }
        throw new Fail("1", "考号不存在");
    }

    static JSONObject findCompletion(StubServer s, JSONObject homework, JSONObject student) {
        return s.find("exerciseCompletions", "homeworkId", homework.getString("id"), "uid", student.getString("uid"));
    }

    static JSONObject completion(StubServer s, JSONObject homework, JSONObject student) {
        JSONObject done = findCompletion(s, homework, student);
        if (done == null) {
            done = new JSONObject(true);
            done.put("homeworkId", homework.getString("id"));
            done.put("uid", student.getString("uid"));
            done.put("status", 1);
            done.put("readStatus", 0);
            s.list("exerciseCompletions").add(done);
        }
        return done;
    }

    /** A plain ruled page, as a photo of a sheet is served. */
    private static byte[] pageImage() {
        BufferedImage page = new BufferedImage(420, 594, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.LIGHT_GRAY);
        for (int y = 60; y < page.getHeight(); y += 30) {
            g.drawLine(30, y, page.getWidth() - 30, y);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(page, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int intParam(Call call, String name, int otherwise) {
        String value = call.param(name);
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
