// Stand-in school platform: exam results (union exams, subject papers, analyses, answer sheets, revise applies, feedback, targets) from the "exam*" and "unionExams" records.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A paper's grade-wide score line runs straight from topScore (rank 1) to lowScore (last rank), so
 * ranks follow from scores and target scores from target ranks; class ranks and averages are
 * worked out among the class's students. A student's item scores are spread from the paper score:
 * objective items are right in the layout's correctOrder, subjective items share the rest.
 */
public class ExamRoutes {
    private static final String[] LEVELS = {"A", "B", "C", "D"};
    private static final float[] LEVEL_FLOOR = {0.85f, 0.7f, 0.6f, 0f};
    private static final String ITEM_LINK = "http://ext.exam-app.example/question.html";
    private static final String SHEETS = "http://static.exam-platform.example/papers/";

    private final StubServer s;

    private ExamRoutes(StubServer s) {
        this.s = s;
    }

    public static void register(final StubServer s) {
        final ExamRoutes r = new ExamRoutes(s);
        s.route("/v1/union-exam-target/list", call -> r.targetList(call));
        s.route("/v1/union-exam/list", call -> r.unionList(call));
        s.route("/v1/rep/student/union-exam/last-exams-score", call -> r.lastExamsScore(call));
        s.route("/v1/union-exam-target/compare", call -> r.compare(call));
        s.route("/v1/rep/student/union-exam/score-list", call -> r.scoreList(call));
        s.route("/v1/exam/student-list", call -> r.studentList(call));
        s.route("/v1/rep/student/exam/detail", call -> r.detail(call.uid(), r.exam(call.need("examId"))));
        s.route("/v1/rep/student/exam/analysis", call -> r.analysis(call));
        s.route("/v1/paper/item-list", call -> r.itemList(call));
        for (Object o : s.list("exams")) {
            final String examId = ((JSONObject) o).getString("examId");
            s.route("/v1/student-score/item-number/" + examId, call -> r.itemNumbers(call.uid(), r.exam(examId)));
        }
        s.route("/v1/answer/revise-apply", call -> r.reviseApply(call));
        s.route("/v1/question-feedback/info", call -> r.questionFeedbackInfo(call));
        s.route("/v1/question-feedback/create", call -> r.questionFeedbackCreate(call));
        s.route("/v1/exam-feedback/info", call -> r.paperFeedbackInfo(call));
        s.route("/v1/exam-feedback/create", call -> r.paperFeedbackCreate(call));
        s.route("/v1/union-exam-target/info", call -> r.targetInfo(AccountRoutes.account(s, call, "userId").getString("uid")));
        s.route("/v1/union-exam-target/update", call -> r.targetUpdate(call));
    }

    // ---- routes ----

    private Object targetList(Call call) {
        String uid = call.uid();
        JSONArray reply = new JSONArray();
        for (JSONObject union : unions(call.need("classId"))) {
            JSONObject total = unionTotal(uid, union);
            JSONObject m = new JSONObject(true);
            m.put("index", union.getIntValue("unionExamIndex"));
            m.put("tag", union.getIntValue("unionExamTag"));
            m.put("tagLabel", union.getString("unionExamTagLabel"));
            JSONObject target = unionTarget(uid, union);
            m.put("targetScore", target.getFloatValue("score"));
            m.put("targetRank", target.getIntValue("rank"));
            m.put("wholeRank", Math.max(total.getIntValue("wholeRank"), 0));
            m.put("totalScore", total.getIntValue("totalScore"));
            m.put("score", total.getFloatValue("score"));
            m.put("isMissed", total.getIntValue("isMissed") == 1 ? 1 : 0);
            reply.add(m);
        }
        return reply;
    }

    private Object unionList(Call call) {
        String uid = AccountRoutes.account(s, call, "userId").getString("uid");
        JSONArray reply = new JSONArray();
        for (JSONObject union : unions(call.need("classId"))) {
            reply.add(unionBean(uid, union, call.param("classId")));
        }
        return reply;
    }

    private Object lastExamsScore(Call call) {
        String uid = call.uid();
        JSONObject latest = null;
        for (JSONObject union : unions(call.user.getString("defaultClassId"))) {
            if (unionTotal(uid, union).getFloatValue("score") != -1) {
                latest = union;
            }
        }
        JSONObject reply = new JSONObject(true);
        JSONArray scoreList = new JSONArray();
        if (latest != null) {
            JSONObject exam = new JSONObject(true);
            exam.put("id", latest.getIntValue("unionExamId"));
            exam.put("name", latest.getString("unionExamName"));
            exam.put("startedAt", latest.getLongValue("startedAt"));
            exam.put("endedAt", latest.getLongValue("endedAt"));
            exam.put("totalScore", unionTotal(uid, latest).getIntValue("totalScore"));
            exam.put("totalStudents", latest.getIntValue("wholeStudents"));
            reply.put("unionExam", exam);
            for (JSONObject paper : papers(uid, latest)) {
                JSONObject score = score(uid, paper);
                if (score == null) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("subjectId", paper.getIntValue("subject"));
                item.put("subject", subjectLabel(paper.getIntValue("subject")));
                item.put("level", level(paper, total(score)));
                item.put("score", total(score));
                scoreList.add(item);
            }
        }
        reply.put("scoreList", scoreList);
        return reply;
    }

    private Object compare(Call call) {
        String uid = AccountRoutes.account(s, call, "userId").getString("uid");
        JSONObject union = s.find("unionExams", "unionExamId", call.need("unionExamId"));
        if (union == null) {
            throw new Fail("1", "联考不存在");
        }
        JSONObject bean = unionBean(uid, union, call.param("classId"));
        JSONObject total = unionTotal(uid, union);
        bean.put("averageScore", total.getFloatValue("classAverage"));
        bean.put("wholeLevel", total.getString("level"));
        JSONArray subjects = new JSONArray();
        for (JSONObject paper : papers(uid, union)) {
            JSONObject d = detail(uid, paper);
            JSONObject m = new JSONObject(true);
            m.put("examId", d.getString("examId"));
            m.put("subject", d.getIntValue("major"));
            m.put("subjectLabel", d.getString("majorLabel"));
            m.put("index", union.getIntValue("unionExamIndex"));
            m.put("score", d.getFloatValue("score"));
            m.put("scoreObjective", d.getFloatValue("objectiveScore"));
            m.put("scoreSubjective", d.getFloatValue("subjectiveScore"));
            m.put("totalScore", paper.getIntValue("totalScore"));
            m.put("scoreRate", rate(d.getFloatValue("score"), paper));
            m.put("classRank", d.getIntValue("classRank"));
            m.put("wholeRank", d.getIntValue("wholeRank"));
            m.put("targetScore", d.getFloatValue("targetScore"));
            m.put("targetScoreRate", rate(d.getFloatValue("targetScore"), paper));
            m.put("targetRank", d.getIntValue("targetRank"));
            JSONObject before = previousPaper(uid, paper);
            m.put("isFirst", before == null ? 1 : 0);
            m.put("wholeRankChange", before == null || d.getIntValue("wholeRank") < 0 ? 0
                    : before.getIntValue("wholeRank") - d.getIntValue("wholeRank"));
            m.put("level", d.getFloatValue("score") == -1 ? "" : level(paper, d.getFloatValue("score")));
            m.put("isMissed", d.getIntValue("isMissed"));
            subjects.add(m);
        }
        bean.put("subjects", subjects);
        return bean;
    }

    private Object scoreList(Call call) {
        String uid = call.uid();
        int subject = Integer.parseInt(call.need("subject"));
        JSONArray reply = new JSONArray();
        for (JSONObject union : unions(call.user.getString("defaultClassId"))) {
            for (JSONObject paper : papers(uid, union)) {
                if (paper.getIntValue("subject") != subject) {
                    continue;
                }
                JSONObject d = detail(uid, paper);
                JSONObject m = new JSONObject(true);
                m.put("examId", paper.getString("examId"));
                m.put("index", union.getIntValue("unionExamIndex"));
                m.put("score", d.getFloatValue("score"));
                m.put("wholeRank", Math.max(d.getIntValue("wholeRank"), 0));
                m.put("isMissed", d.getIntValue("isMissed"));
                m.put("totalScore", paper.getIntValue("totalScore"));
                reply.add(m);
            }
        }
        return reply;
    }

    private Object studentList(Call call) {
        JSONObject user = call.user;
        int type = Integer.parseInt(call.need("examType"));
        int subject = Integer.parseInt(call.need("subject"));
        JSONArray reply = new JSONArray();
        for (Object o : s.list("exams")) {
            JSONObject paper = (JSONObject) o;
            if (paper.getIntValue("examType") == type && paper.getIntValue("subject") == subject
                    && takes(user, paper) && inClass(user.getString("uid"), classOf(paper, user))) {
                reply.add(detail(user.getString("uid"), paper));
            }
        }
        return reply;
    }

    private Object analysis(Call call) {
        String uid = call.uid();
        JSONObject paper = exam(call.need("examId"));
        JSONObject score = score(uid, paper);
        JSONObject reply = new JSONObject(true);
        JSONArray levels = new JSONArray();
        if (score != null && published(paper)) {
            JSONArray counts = paper.getJSONArray("levelCounts");
            int all = 0;
            for (Object c : counts) {
                all += ((Number) c).intValue();
            }
            String mine = level(paper, total(score));
            float full = paper.getFloatValue("totalScore");
            for (int i = 0; i < LEVELS.length; i++) {
                JSONObject m = new JSONObject(true);
                m.put("level", i + 1);
                m.put("levelLabel", LEVELS[i]);
                m.put("quantity", counts.getIntValue(i));
                m.put("levelRange", Math.round(full * LEVEL_FLOOR[i]) + "-" + Math.round(i == 0 ? full : full * LEVEL_FLOOR[i - 1]));
                m.put("isMyPosition", LEVELS[i].equals(mine) ? 1 : 0);
                m.put("rate", all == 0 ? 0 : counts.getFloatValue(i) / all);
                levels.add(m);
            }
        }
        reply.put("ptnStudentScore", levels);
        List<JSONObject> items = score == null ? new ArrayList<>() : items(uid, paper);
        List<JSONObject> classmates = classItems(paper, classOf(paper, call.user));
        JSONArray knowledges = new JSONArray();
        JSONArray titles = knowledgeTitles(paper.getIntValue("subject"));
        for (int k = 0; k < titles.size(); k++) {
            knowledges.add(rates(k + 1, titles.getString(k), items, classmates, "knowledge", titles.getString(k)));
        }
        JSONArray parts = new JSONArray();
        JSONArray layout = s.list("examPaperLayout");
        for (int p = 0; p < layout.size(); p++) {
            String part = layout.getJSONObject(p).getString("part");
            parts.add(rates(p + 1, part, items, classmates, "part", part));
        }
        reply.put("knowledges", items.isEmpty() ? new JSONArray() : knowledges);
        reply.put("basicPart", items.isEmpty() ? new JSONArray() : parts);
        return reply;
    }

    private Object itemList(Call call) {
        String uid = call.uid();
        JSONObject paper = exam(call.need("examId"));
        if (score(uid, paper) == null || !published(paper)) {
            throw new Fail("1", "暂无该考试的答题数据");
        }
        JSONArray reply = new JSONArray();
        JSONObject section = null;
        for (JSONObject item : items(uid, paper)) {
            if (section == null || !section.getString("itemLabel").equals(item.getString("part"))) {
                section = new JSONObject(true);
                section.put("itemId", "");
                section.put("itemLabel", item.getString("part"));
                section.put("children", new JSONArray());
                reply.add(section);
            }
            JSONObject q = new JSONObject(true);
            q.put("itemId", item.getString("itemId"));
            q.put("itemIndex", item.getIntValue("itemNumber"));
            q.put("itemLabel", item.getString("itemNumber"));
            q.put("itemScoreRate", item.getFloatValue("userScore") / item.getFloatValue("itemScore"));
            q.put("score", item.getFloatValue("userScore"));
            q.put("itemLink", ITEM_LINK);
            q.put("isSelect", favorite(uid, item.getString("itemId")) ? 1 : 0);
            JSONObject point = new JSONObject(true);
            point.put("id", item.getString("knowledgeId"));
            point.put("title", item.getString("knowledge"));
            q.put("knowledges", new JSONArray(java.util.Collections.singletonList(point)));
            section.getJSONArray("children").add(q);
        }
        return reply;
    }

    private Object itemNumbers(String uid, JSONObject paper) {
        JSONArray reply = new JSONArray();
        if (score(uid, paper) == null) {
            return reply;
        }
        for (JSONObject item : items(uid, paper)) {
            if (!"subjective".equals(item.getString("itemType"))) {
                continue;
            }
            JSONObject m = new JSONObject(true);
            m.put("itemId", item.getIntValue("itemId"));
            m.put("itemNumber", item.getIntValue("itemNumber"));
            m.put("itemPattern", item.getString("itemPattern"));
            m.put("itemType", item.getString("itemType"));
            m.put("itemScore", fmt(item.getFloatValue("itemScore")));
            m.put("partName", item.getString("part"));
            m.put("originalScore", fmt(item.getFloatValue("userScore")));
            m.put("userScore", fmt(item.getFloatValue("userScore")));
            m.put("statisticsScore", 0);
            m.put("status", -1);
            m.put("unionExamStatus", unionStatus(paper));
            JSONObject apply = apply(uid, paper.getString("examId"), item.getIntValue("itemId"));
            if (apply != null) {
                m.put("status", apply.getIntValue("status"));
                m.put("changeScore", apply.getString("deserveScore"));
                m.put("content", apply.getString("content"));
                m.put("rejectReason", apply.getString("rejectReason"));
            }
            reply.add(m);
        }
        return reply;
    }

    private Object reviseApply(Call call) {
        String uid = call.uid();
        JSONObject paper = exam(call.need("examId"));
        if (score(uid, paper) == null) {
            throw new Fail("1", "没有该考试的成绩");
        }
        if (unionStatus(paper) == 3) {
            throw new Fail("1", "考试已归档，报错功能已关闭");
        }
        JSONArray itemList = call.params.getJSONArray("itemList");
        JSONArray applies = s.list("examReviseApplies");
        if (itemList == null) {
            JSONObject apply = new JSONObject(true);
            apply.put("uid", uid);
            apply.put("examId", paper.getString("examId"));
            apply.put("applyType", call.need("applyType"));
            apply.put("status", 1);
            applies.add(apply);
            return null;
        }
        if (itemList.isEmpty()) {
            throw new Fail("400", "缺少参数 itemList");
        }
        List<JSONObject> items = items(uid, paper);
        List<JSONObject> added = new ArrayList<>();
        for (Object o : itemList) {
            JSONObject want = (JSONObject) o;
            JSONObject item = null;
            for (JSONObject i : items) {
                if (i.getString("itemId").equals(want.getString("itemId"))) {
                    item = i;
                }
            }
            if (item == null) {
                throw new Fail("1", "试题不存在: " + want.getString("itemId"));
            }
            float deserve = Float.parseFloat(want.getString("deserveScore"));
            if (deserve < 0 || deserve > item.getFloatValue("itemScore")) {
                throw new Fail("1", "申请分数超出范围: 第" + item.getString("itemNumber") + "题");
            }
            JSONObject old = apply(uid, paper.getString("examId"), item.getIntValue("itemId"));
            if (old != null && old.getIntValue("status") != 3) {
                throw new Fail("1", "第" + item.getString("itemNumber") + "题已提交报错");
            }
            applies.remove(old);
            JSONObject apply = new JSONObject(true);
            apply.put("uid", uid);
            apply.put("examId", paper.getString("examId"));
            apply.put("itemId", item.getIntValue("itemId"));
            apply.put("deserveScore", fmt(deserve));
            apply.put("content", want.getString("content"));
            apply.put("status", 1);
            added.add(apply);
        }
        applies.addAll(added);
        return null;
    }

    private Object questionFeedbackInfo(Call call) {
        JSONObject old = feedback("examQuestionFeedback", call.uid(), exam(call.need("examId")).getString("examId"));
        JSONObject reply = new JSONObject(true);
        reply.put("content", old == null ? "" : old.getString("content"));
        return reply;
    }

    private Object questionFeedbackCreate(Call call) {
        String examId = exam(call.need("examId")).getString("examId");
        String content = call.need("content").trim();
        if (content.length() > 150) {
            throw new Fail("1", "考试总结不能超过150字");
        }
        if (feedback("examQuestionFeedback", call.uid(), examId) != null) {
            throw new Fail("1", "该考试的总结已提交");
        }
        JSONObject record = new JSONObject(true);
        record.put("uid", call.uid());
        record.put("examId", examId);
        record.put("content", content);
        s.list("examQuestionFeedback").add(record);
        return null;
    }

    private Object paperFeedbackInfo(Call call) {
        String uid = call.uid();
        JSONObject paper = exam(call.need("examId"));
        JSONObject old = feedback("examPaperFeedback", uid, paper.getString("examId"));
        JSONArray chosen = old == null ? new JSONArray() : old.getJSONArray("list");
        JSONArray list = new JSONArray();
        JSONObject section = null;
        for (JSONObject item : items(uid, paper)) {
            if (section == null || !section.getString("itemLabel").equals(item.getString("part"))) {
                section = new JSONObject(true);
                section.put("itemLabel", item.getString("part"));
                section.put("summary", "<p>" + item.getString("part") + "</p><img src=\"" + SHEETS + paper.getString("examId")
                        + "/part" + (list.size() + 1) + ".png\">");
                section.put("children", new JSONArray());
                list.add(section);
            }
            JSONObject q = new JSONObject(true);
            q.put("itemId", item.getString("itemId"));
            q.put("itemIndex", item.getIntValue("itemNumber"));
            q.put("itemLabel", item.getString("itemNumber"));
            q.put("isSelect", chosen.contains(item.getString("itemId")) ? 1 : 0);
            section.getJSONArray("children").add(q);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("exist", old == null ? 0 : 1);
        reply.put("list", list);
        return reply;
    }

    private Object paperFeedbackCreate(Call call) {
        String uid = call.uid();
        JSONObject paper = exam(call.need("examId"));
        JSONArray ids = call.params.getJSONArray("list");
        if (ids == null || ids.isEmpty()) {
            throw new Fail("400", "缺少参数 list");
        }
        if (feedback("examPaperFeedback", uid, paper.getString("examId")) != null) {
            throw new Fail("1", "该考试的考题反馈已提交");
        }
        List<String> known = new ArrayList<>();
        for (JSONObject item : items(uid, paper)) {
            known.add(item.getString("itemId"));
        }
        JSONArray list = new JSONArray();
        for (Object id : ids) {
            if (!known.contains(String.valueOf(id))) {
                throw new Fail("1", "试题不存在: " + id);
            }
            list.add(String.valueOf(id));
        }
        JSONObject record = new JSONObject(true);
        record.put("uid", uid);
        record.put("examId", paper.getString("examId"));
        record.put("list", list);
        s.list("examPaperFeedback").add(record);
        return null;
    }

    private Object targetInfo(String uid) {
        JSONObject account = s.find("accounts", "uid", uid);
        JSONObject latest = null;
        for (JSONObject union : unions(account.getString("defaultClassId"))) {
            if (unionTotal(uid, union).getFloatValue("score") != -1) {
                latest = union;
            }
        }
        JSONObject reply = new JSONObject(true);
        JSONObject total = new JSONObject(true);
        total.put("subject", 0);
        total.put("subjectLabel", "总分");
        int rank = targetRank(uid, 0);
        total.put("targetRank", rank);
        total.put("lastRank", latest == null ? -1 : unionTotal(uid, latest).getIntValue("wholeRank"));
        total.put("rangeScore", latest == null || rank == -1 ? ""
                : fmt(unionLine(uid, latest, rank + 5)) + "-" + fmt(unionLine(uid, latest, Math.max(1, rank - 5))));
        reply.put("total", total);
        JSONArray subjects = new JSONArray();
        for (Object code : account.getJSONArray("subjects")) {
            int subject = ((Number) code).intValue();
            JSONObject m = new JSONObject(true);
            m.put("subject", subject);
            m.put("subjectLabel", subjectLabel(subject));
            int r = targetRank(uid, subject);
            m.put("targetRank", r);
            JSONObject paper = latest == null ? null : paperOf(latest, subject);
            JSONObject d = paper == null ? null : detail(uid, paper);
            m.put("lastRank", d == null ? -1 : d.getIntValue("wholeRank"));
            m.put("rangeScore", paper == null || r == -1 ? ""
                    : fmt(line(paper, r + 5)) + "-" + fmt(line(paper, Math.max(1, r - 5))));
            subjects.add(m);
        }
        reply.put("subjects", subjects);
        return reply;
    }

    private Object targetUpdate(Call call) {
        String uid = call.uid();
        JSONArray params = call.params.getJSONArray("params");
        if (params == null || params.isEmpty()) {
            throw new Fail("400", "缺少参数 params");
        }
        JSONArray subjects = call.user.getJSONArray("subjects");
        for (Object o : params) {
            JSONObject p = (JSONObject) o;
            int subject = p.getIntValue("subject");
            int rank = p.getIntValue("targetRank");
            if (subject != 0 && !subjects.contains(subject)) {
                throw new Fail("1", "科目不存在: " + subject);
            }
            if (rank < 1 && rank != -1) {
                throw new Fail("1", "目标名次应大于0");
            }
        }
        JSONArray targets = s.list("examTargets");
        for (Object o : params) {
            JSONObject p = (JSONObject) o;
            JSONObject old = target(uid, p.getIntValue("subject"));
            targets.remove(old);
            if (p.getIntValue("targetRank") != -1) {
                JSONObject t = new JSONObject(true);
                t.put("uid", uid);
                t.put("subject", p.getIntValue("subject"));
                t.put("targetRank", p.getIntValue("targetRank"));
                targets.add(t);
            }
        }
        return targetInfo(uid);
    }

    // ---- records ----

    private JSONObject exam(String examId) {
        JSONObject paper = s.find("exams", "examId", examId);
        if (paper == null) {
            throw new Fail("1", "考试不存在");
        }
        return paper;
    }

    private List<JSONObject> unions(String classId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.list("unionExams")) {
            JSONObject union = (JSONObject) o;
            if (classId == null || union.getJSONArray("classIds").contains(classId)) {
                list.add(union);
            }
        }
        list.sort((a, b) -> a.getIntValue("unionExamIndex") - b.getIntValue("unionExamIndex"));
        return list;
    }

    /** The union's papers in the subjects the student takes. */
    private List<JSONObject> papers(String uid, JSONObject union) {
        JSONObject account = s.find("accounts", "uid", uid);
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.list("exams")) {
            JSONObject paper = (JSONObject) o;
            if (union.getString("unionExamId").equals(paper.getString("unionExamId")) && takes(account, paper)) {
                list.add(paper);
            }
        }
        return list;
    }

    private JSONObject paperOf(JSONObject union, int subject) {
        for (Object o : s.list("exams")) {
            JSONObject paper = (JSONObject) o;
            if (union.getString("unionExamId").equals(paper.getString("unionExamId")) && paper.getIntValue("subject") == subject) {
                return paper;
            }
        }
        return null;
    }

    private boolean takes(JSONObject account, JSONObject paper) {
        return account.getJSONArray("subjects").contains(paper.getIntValue("subject"));
    }

    private JSONObject union(JSONObject paper) {
        return paper.getString("unionExamId") == null ? null : s.find("unionExams", "unionExamId", paper.getString("unionExamId"));
    }

    /** 1 not yet scored, 2 scored, 3 archived; class tests count as scored. */
    private int unionStatus(JSONObject paper) {
        JSONObject union = union(paper);
        return union == null ? 2 : union.getIntValue("status");
    }

    private boolean published(JSONObject paper) {
        return unionStatus(paper) >= 2;
    }

    private int students(JSONObject paper) {
        JSONObject union = union(paper);
        return union == null ? paper.getIntValue("wholeStudents") : union.getIntValue("wholeStudents");
    }

    private JSONObject score(String uid, JSONObject paper) {
        return s.find("examScores", "uid", uid, "examId", paper.getString("examId"));
    }

    private static float total(JSONObject score) {
        return score.getFloatValue("objectiveScore") + score.getFloatValue("subjectiveScore");
    }

    private String classOf(JSONObject paper, JSONObject account) {
        return paper.getString("classId") != null ? paper.getString("classId") : account.getString("defaultClassId");
    }

    private boolean inClass(String uid, String classId) {
        JSONObject cls = s.find("classes", "classId", classId);
        return cls != null && cls.getJSONArray("students").contains(uid);
    }

    /** Scores of the class's students in this paper. */
    private List<Float> classScores(JSONObject paper, String classId) {
        List<Float> list = new ArrayList<>();
        JSONObject cls = s.find("classes", "classId", classId);
        for (Object uid : cls == null ? new JSONArray() : cls.getJSONArray("students")) {
            JSONObject score = score(String.valueOf(uid), paper);
            if (score != null) {
                list.add(total(score));
            }
        }
        return list;
    }

    /** Grade score at a rank on the paper's straight score line, to half a point; -1 before scoring. */
    private float line(JSONObject paper, int rank) {
        if (!published(paper)) {
            return -1;
        }
        float top = paper.getFloatValue("topScore");
        float low = paper.getFloatValue("lowScore");
        int n = Math.max(students(paper), 2);
        int r = Math.min(Math.max(rank, 1), n);
        return Math.round((top - (top - low) * (r - 1) / (n - 1)) * 2) / 2f;
    }

    private int rank(JSONObject paper, float score) {
        float top = paper.getFloatValue("topScore");
        float low = paper.getFloatValue("lowScore");
        int n = students(paper);
        int r = 1 + Math.round((top - score) / (top - low) * (n - 1));
        return Math.min(Math.max(r, 1), n);
    }

    private String level(JSONObject paper, float score) {
        return levelOfRate(score / paper.getFloatValue("totalScore"));
    }

    private static float rate(float score, JSONObject paper) {
        return score < 0 ? -1 : score / paper.getFloatValue("totalScore");
    }

    private JSONObject target(String uid, int subject) {
        return s.find("examTargets", "uid", uid, "subject", subject);
    }

    private int targetRank(String uid, int subject) {
        JSONObject t = target(uid, subject);
        return t == null ? -1 : t.getIntValue("targetRank");
    }

    /** The paper of the same subject in the student's previous scored sitting (union or class test). */
    private JSONObject previousPaper(String uid, JSONObject paper) {
        JSONObject before = null;
        for (Object o : s.list("exams")) {
            JSONObject other = (JSONObject) o;
            if (other.getIntValue("examType") == paper.getIntValue("examType")
                    && other.getIntValue("subject") == paper.getIntValue("subject")
                    && other.getLongValue("createdAt") < paper.getLongValue("createdAt")
                    && score(uid, other) != null && published(other)
                    && (before == null || other.getLongValue("createdAt") > before.getLongValue("createdAt"))) {
                before = other;
            }
        }
        return before == null ? null : detail(uid, before);
    }

    /** The student's result in one paper, as SubjectExamResultBean reads it. */
    private JSONObject detail(String uid, JSONObject paper) {
        JSONObject account = s.find("accounts", "uid", uid);
        JSONObject union = union(paper);
        JSONObject score = score(uid, paper);
        boolean shown = score != null && published(paper);
        String classId = classOf(paper, account);
        JSONObject cls = s.find("classes", "classId", classId);
        int subject = paper.getIntValue("subject");
        JSONObject d = new JSONObject(true);
        d.put("examId", paper.getString("examId"));
        d.put("examName", paper.getString("examName"));
        d.put("examTag", union == null ? paper.getIntValue("examTag") : union.getIntValue("unionExamTag"));
        d.put("examTagLabel", union == null ? paper.getString("examTagLabel") : union.getString("unionExamTagLabel"));
        d.put("index", union == null ? paper.getString("index") : union.getString("unionExamIndex"));
        d.put("unionExamId", paper.getString("unionExamId"));
        d.put("createdAt", paper.getLongValue("createdAt"));
        d.put("major", subject);
        d.put("majorLabel", subjectLabel(subject));
        d.put("classId", classId);
        d.put("className", cls == null ? "" : cls.getString("className"));
        d.put("status", unionStatus(paper));
        d.put("isMissed", score == null && published(paper) ? 1 : 0);
        d.put("score", shown ? total(score) : -1);
        d.put("objectiveScore", shown ? score.getFloatValue("objectiveScore") : -1);
        d.put("subjectiveScore", shown ? score.getFloatValue("subjectiveScore") : -1);
        d.put("wholeRank", shown ? rank(paper, total(score)) : -1);
        List<Float> classScores = classScores(paper, classId);
        int classRank = 1;
        float sum = 0;
        for (float other : classScores) {
            sum += other;
            if (shown && other > total(score)) {
                classRank++;
            }
        }
        d.put("classRank", shown ? classRank : -1);
        d.put("classStudents", cls == null ? 0 : cls.getJSONArray("students").size());
        d.put("classAverageScore", !published(paper) || classScores.isEmpty() ? -1 : Math.round(sum / classScores.size() * 10) / 10f);
        d.put("wholeAverageScore", published(paper) ? paper.getFloatValue("wholeAverageScore") : -1);
        d.put("wholeStudents", students(paper));
        d.put("highScoreYear", published(paper) ? paper.getFloatValue("topScore") : -1);
        d.put("clsMistakeUploadStudents", 0);
        d.put("whlMistakeUploadStudents", 0);
        d.put("level", shown ? (int) level(paper, total(score)).charAt(0) : 0);
        int targetRank = union == null ? -1 : targetRank(uid, subject);
        if (targetRank != -1) {
            d.put("targetType", 0);
            d.put("targetRank", targetRank);
            d.put("targetScore", line(paper, targetRank));
        } else {
            JSONObject before = shown ? previousPaper(uid, paper) : null;
            d.put("targetType", 1);
            d.put("targetRank", before == null ? -1 : before.getIntValue("wholeRank"));
            d.put("targetScore", before == null ? -1 : before.getFloatValue("score"));
        }
        String sheets = "papers/" + paper.getString("examId") + "/" + uid;
        d.put("objAnswerUrl", shown ? sheets + "-obj.png" : "");
        d.put("sujScoreUrl", shown ? sheets + "-suj.png" : "");
        if (shown) {
            s.putPicture("/" + sheets + "-obj.png");
            s.putPicture("/" + sheets + "-suj.png");
        }
        return d;
    }

    /** The student's union result: totals over the papers of their subjects. */
    private JSONObject unionTotal(String uid, JSONObject union) {
        float score = 0;
        int totalScore = 0;
        int missed = 0;
        List<JSONObject> papers = papers(uid, union);
        for (JSONObject paper : papers) {
            totalScore += paper.getIntValue("totalScore");
            JSONObject sc = score(uid, paper);
            if (sc == null) {
                missed++;
            } else {
                score += total(sc);
            }
        }
        JSONObject t = new JSONObject(true);
        boolean shown = union.getIntValue("status") >= 2 && missed < papers.size();
        t.put("totalScore", totalScore);
        t.put("score", shown ? score : -1);
        t.put("missedExams", union.getIntValue("status") >= 2 ? missed : 0);
        t.put("isMissed", union.getIntValue("status") < 2 || missed == 0 ? 0 : missed == papers.size() ? 1 : 2);
        t.put("wholeRank", shown ? unionRank(uid, union, score) : -1);
        t.put("level", shown ? levelOfRate(score / totalScore) : "");
        // class rank and average among the class's students who sat the union
        JSONObject account = s.find("accounts", "uid", uid);
        JSONObject cls = s.find("classes", "classId", account.getString("defaultClassId"));
        int classRank = 1;
        float sum = 0;
        int count = 0;
        for (Object o : cls == null ? new JSONArray() : cls.getJSONArray("students")) {
            String other = String.valueOf(o);
            float otherScore = 0;
            boolean sat = false;
            for (JSONObject paper : papers(uid, union)) {
                JSONObject sc = score(other, paper);
                if (sc != null) {
                    otherScore += total(sc);
                    sat = true;
                }
            }
            if (sat) {
                sum += otherScore;
                count++;
                if (otherScore > score) {
                    classRank++;
                }
            }
        }
        t.put("classRank", shown ? classRank : -1);
        t.put("classAverage", shown && count > 0 ? Math.round(sum / count * 10) / 10f : -1);
        return t;
    }

    private String levelOfRate(float rate) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (rate >= LEVEL_FLOOR[i]) {
                return LEVELS[i];
            }
        }
        return LEVELS[LEVELS.length - 1];
    }

    /** Union totals sit on the sum of the papers' score lines. */
    private float unionLine(String uid, JSONObject union, int rank) {
        if (union.getIntValue("status") < 2) {
            return -1;
        }
        float sum = 0;
        for (JSONObject paper : papers(uid, union)) {
            sum += line(paper, rank);
        }
        return sum;
    }

    private int unionRank(String uid, JSONObject union, float score) {
        float top = 0;
        float low = 0;
        for (JSONObject paper : papers(uid, union)) {
            top += paper.getFloatValue("topScore");
            low += paper.getFloatValue("lowScore");
        }
        int n = union.getIntValue("wholeStudents");
        int r = 1 + Math.round((top - score) / (top - low) * (n - 1));
        return Math.min(Math.max(r, 1), n);
    }

    /** Target total and rank: the set target rank on this union's line, else the previous sitting's result. */
    private JSONObject unionTarget(String uid, JSONObject union) {
        JSONObject t = new JSONObject(true);
        int rank = targetRank(uid, 0);
        if (rank != -1) {
            t.put("type", 0);
            t.put("rank", rank);
            t.put("score", unionLine(uid, union, rank));
            return t;
        }
        JSONObject before = null;
        for (JSONObject other : unions(null)) {
            if (other.getIntValue("unionExamIndex") < union.getIntValue("unionExamIndex")
                    && unionTotal(uid, other).getFloatValue("score") != -1) {
                before = other;
            }
        }
        JSONObject last = before == null ? null : unionTotal(uid, before);
        t.put("type", 1);
        t.put("rank", last == null ? -1 : last.getIntValue("wholeRank"));
        t.put("score", last == null ? -1 : last.getFloatValue("score"));
        return t;
    }

    private JSONObject unionBean(String uid, JSONObject union, String classId) {
        JSONObject total = unionTotal(uid, union);
        JSONObject target = unionTarget(uid, union);
        JSONObject b = new JSONObject(true);
        b.put("unionExamId", union.getString("unionExamId"));
        b.put("unionExamName", union.getString("unionExamName"));
        b.put("unionExamTag", union.getIntValue("unionExamTag"));
        b.put("unionExamTagLabel", union.getString("unionExamTagLabel"));
        b.put("unionExamIndex", union.getIntValue("unionExamIndex"));
        b.put("startedAt", union.getLongValue("startedAt"));
        b.put("classId", classId);
        b.put("totalScore", total.getIntValue("totalScore"));
        b.put("score", total.getFloatValue("score"));
        b.put("customScoreLabel", "总分");
        b.put("levelLabel", total.getString("level"));
        b.put("wholeLevel", total.getString("level"));
        b.put("wholeRank", total.getIntValue("wholeRank"));
        b.put("classRank", total.getIntValue("classRank"));
        b.put("isMissed", total.getIntValue("isMissed"));
        b.put("missedExams", total.getIntValue("missedExams"));
        b.put("targetType", target.getIntValue("type"));
        b.put("targetScore", target.getFloatValue("score"));
        b.put("targetRank", target.getIntValue("rank"));
        return b;
    }

    /** The paper's items, with the student's score spread over them. */
    private List<JSONObject> items(String uid, JSONObject paper) {
        JSONObject score = score(uid, paper);
        JSONArray titles = knowledgeTitles(paper.getIntValue("subject"));
        List<JSONObject> items = new ArrayList<>();
        int number = 0;
        for (Object o : s.list("examPaperLayout")) {
            JSONObject part = (JSONObject) o;
            int count = part.getIntValue("count");
            float full = part.getFloatValue("score");
            boolean objective = "objective".equals(part.getString("itemType"));
            float got = score == null ? 0 : score.getFloatValue(objective ? "objectiveScore" : "subjectiveScore");
            // subjective: an even share in half points, the remainder to the first items
            float share = (float) Math.floor(got / count * 2) / 2f;
            float rest = got - share * count;
            int right = (int) (got / full);
            JSONArray order = part.getJSONArray("correctOrder");
            for (int i = 1; i <= count; i++) {
                number++;
                JSONObject item = new JSONObject(true);
                item.put("itemId", paper.getString("examId") + String.format("%02d", number));
                item.put("itemNumber", number);
                item.put("part", part.getString("part"));
                item.put("itemType", part.getString("itemType"));
                item.put("itemPattern", part.getString("itemPattern"));
                item.put("itemScore", full);
                float mine;
                if (objective) {
                    mine = order.indexOf(i) < right ? full : 0;
                } else {
                    float extra = Math.min(full - share, Math.max(rest, 0));
                    rest -= extra;
                    mine = share + extra;
                }
                item.put("userScore", mine);
                int k = (number - 1) % titles.size();
                item.put("knowledgeId", paper.getIntValue("subject") + "0" + (k + 1));
                item.put("knowledge", titles.getString(k));
                items.add(item);
            }
        }
        return items;
    }

    /** Items of every student of the class who sat the paper. */
    private List<JSONObject> classItems(JSONObject paper, String classId) {
        List<JSONObject> all = new ArrayList<>();
        JSONObject cls = s.find("classes", "classId", classId);
        for (Object uid : cls == null ? new JSONArray() : cls.getJSONArray("students")) {
            if (score(String.valueOf(uid), paper) != null) {
                all.addAll(items(String.valueOf(uid), paper));
            }
        }
        return all;
    }

    private JSONObject rates(int id, String label, List<JSONObject> mine, List<JSONObject> classmates, String field, String value) {
        float full = 0;
        float got = 0;
        for (JSONObject item : mine) {
            if (value.equals(item.getString(field))) {
                full += item.getFloatValue("itemScore");
                got += item.getFloatValue("userScore");
            }
        }
        float classFull = 0;
        float classGot = 0;
        for (JSONObject item : classmates) {
            if (value.equals(item.getString(field))) {
                classFull += item.getFloatValue("itemScore");
                classGot += item.getFloatValue("userScore");
            }
        }
        JSONObject m = new JSONObject(true);
        m.put("itemId", id);
        m.put("itemLabel", label);
        m.put("totalScore", full);
        m.put("studentScore", got);
        m.put("studentRate", full == 0 ? 0 : got / full);
        m.put("classRate", classFull == 0 ? 0 : classGot / classFull);
        return m;
    }

    private JSONArray knowledgeTitles(int subject) {
        JSONObject k = s.find("examKnowledges", "subject", subject);
        return k == null ? new JSONArray(java.util.Collections.singletonList("综合")) : k.getJSONArray("titles");
    }

    private String subjectLabel(int subject) {
        JSONObject m = s.find("subjects", "subject", subject);
        return m == null ? "" : m.getString("subjectLabel");
    }

    private JSONObject apply(String uid, String examId, int itemId) {
        return s.find("examReviseApplies", "uid", uid, "examId", examId, "itemId", itemId);
    }

    private JSONObject feedback(String key, String uid, String examId) {
        return s.find(key, "uid", uid, "examId", examId);
    }

    private boolean favorite(String uid, String itemId) {
        return s.find("questionFavorites", "uid", uid, "itemId", itemId) != null;
    }

    private static String fmt(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
