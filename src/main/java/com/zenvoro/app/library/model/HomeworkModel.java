/*
 * Serializable homework record holding timing, score statistics, per-question scores, class links,
 * images and status fields, with one field renamed for fastjson. The numeric id and the string
 * homeworkId are kept in step by their setters, and clone gives a shallow copy.
 */
package com.zenvoro.app.library.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkModel implements Serializable, Cloneable {
    public static final int HOMEWORK_TYPE_NONE = -1;
    public static final int HOMEWORK_TYPE_NORMAL = 1;
    public static final int HOMEWORK_TYPE_EXERCISE = 2;//在线练习
    public static final int HOMEWORK_TYPE_ZENVORO_EXERCISE = 3;//理学在线习题
    public String title;
    public String className;
    public String nickName;
    public String code;
    public String showTime;
    public String content;
    public long expiredAt;
    public long openedAt;
    public long codeExpiredAt;
    public long publishedAt;//批改-时间
    public long submittedAt;//学生提交-时间
    public boolean isParentNotify;//是否给家长发送
    public boolean isSupervised;//是否督促未提交的学生
    public long createdAt;
    public int submitCount;
    public float scoreRate;//个人-得分率(0-1或null)
    public int finished;
    public int subjectItemCount;//总额-选择题-(个数)
    public int objectItemCount;//总额-客观题-(个数)
    public int itemCount;//总个数-(个数)
    public int total;//总额
    public float objectScore;//总额-客观题-(得分)
    public float objectRate;//总额-客观题-(得分率:0-1)
    public float subjectScore;//总额-选择题-得分
    public int classRank;//个人-班级排名
    public float classRate;//班级平均正确率(0-1或null)
    public String subjectLabel;
    public int subject;//学科
    public int major;
    public String majorLabel;
    public String gradeName;
    public String level;
    public String studentCode;
    public int homeworkCompletionId;
    public int homeworkType;
    public boolean isReview;
    public boolean isRelease;
    public long finishedAt;//完成时间选择题
    public String userNumber;//批改人
    public String oss;
    public String backOriginalFilePath;
    public String backSourceFilePath;
    public String frontOriginalFilePath;
    public String frontSourceFilePath;
    public int userId;
    public int id;
    public int examId;
    public boolean isHomeworkSubject;
    public boolean isHomeworkObject;

    public int studentTotalCount;
    public int contentCount;

    public List<HighlightListModel> highlights = new ArrayList<>();

    public List<ZenvoroScoreModel> universalSubjectNumbers = new ArrayList<>();
    public List<ScoreModel> subjectNumbers = new ArrayList<>();
    public List<ScoreModel> objectNumbers = new ArrayList<>();
    public int isFinished;
    public ClassModel classInfo;
    public List<ClassModel> classes = new ArrayList<>();
    public List<Object> exercises = new ArrayList<>();
    /**
     * fastjson reads and writes this list under the JSON key homeworkList instead of the field
     * name.
     */
    @JSONField(name = "homeworkList")
    public List<Object> zenvoroHomeworkModels = new ArrayList<>();

    /**
     * Starts as an empty object, as the lists start empty, so a freshly built model has no null
     * here.
     */
    public PhotoInfoModel remark = new PhotoInfoModel();
    public int readStatus;
    public boolean isExpired;//在线练习是否过期
    public List<Integer> classIds = new ArrayList<>();
    public String statusLabel;//状态说明
    public int status;//状态 0:未发送;1:已发送;2:进行中(已发布未过期);3:已结束(已过期未达成目标);4:已结束(已过期已达成目标);
    public String userTypeGroup;//老师label

    public String exerciseName;
    public String examName;
    public String exerciseBookName;

    //界面显示
    public boolean isConfirmationState;//是否是"待确认"状态,在线测验功能中需要区分

    /**
     * super.clone copies fields only, so the clone shares every list, classInfo and remark with
     * the original; changing one of those through the copy changes the original too. A failing
     * clone returns null.
     */
    @Override
    public HomeworkModel clone() {
        HomeworkModel homework = null;
        try {
            homework = (HomeworkModel) super.clone();
        } catch (Exception e) {
        }
        return homework;
    }

    public String homeworkId;//作业单id

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        // A null value is ignored, leaving both fields unchanged.
        if (homeworkId == null) {
            return;
        }
        this.homeworkId = homeworkId;
        // A value containing "-" keeps the string but sets id to 0: "123" gives id 123, while
        // "12-3" gives id 0 and homeworkId "12-3". Any other non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        this.id = homeworkId.contains("-") ? 0 : Integer.valueOf(homeworkId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        // setId(45) also sets homeworkId to "45", so both forms stay consistent.
        this.homeworkId = String.valueOf(id);
    }
}
