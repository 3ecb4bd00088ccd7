/*
 * Wraps the school's homework and exercise-book HTTP endpoints: each request method builds an
 * ApiRequest for a fixed URL, adds its parameters and hands it, with the caller's Subscriber, to
 * the shared HttpClient instance. loadHomeworkList, confirmHomework and loadHomeworkInfo also pass
 * a RequestListener whose onHeader receives a body. The list listener parses that body and calls
 * publishReadStatus, which posts a HomeworkReadEvent on the default EventBus, while the confirm
 * listener posts the confirmed id. The two paper-parameter helpers both end in loadStudentParams.
 * The class has no fields, so calls do not depend on each other and may come in any order.
 */
package com.zenvoro.app.homework.api;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.homework.model.HomeworkReadEvent;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;

/**
 * 作业相关 api
 */
public class HomeworkApi {

    /**
     * Asks for one page of up to 150 entries with homeworkType 0; the page number is sent as text,
     * so page 3 becomes "3".
     */
    public void loadHomeworkList(int page, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/homework-completion/list");
        request.addParam("page", "" + page);
        request.addParam("pageSize", "150");
        request.addParam("homeworkType", "0");
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onHeader(String header, String body) {
                // The raw body is handed to a new StudentDataConfig before parsing, so it is
                // stored even if later steps fail.
                StudentDataConfig studentDataConfig = new StudentDataConfig();
                studentDataConfig.setHomeWorks(body);
                // fastjson maps each element of the JSON array in the body to a HomeworkModel, and
                // that list alone decides the read status posted next.
                List<HomeworkModel> homeworkModels = JSONArray.parseArray(body, HomeworkModel.class);
                publishReadStatus(homeworkModels);
            }
        }, subscriber);
    }

    /**
     * 确认作业
     * @param homeworkId
     * @param userId
     * @param subscriber
     */
    public void confirmHomework(final String homeworkId, String userId, Subscriber<ApiResult> subscriber) {
        // homeworkId is final so the anonymous listener below can capture it for the event it
        // posts.
        ApiRequest request = new ApiRequest("https://api.school.example/v1/homework-completion/confirm");
        request.addParam("homeworkId", homeworkId);
        request.addParam("userId", userId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onHeader(String header, String body) {
                // Only homeworkId is set on the posted model, so EventBus subscribers can tell
                // which homework was confirmed only by that id.
                HomeworkModel homeworkModel = new HomeworkModel();
                homeworkModel.homeworkId = homeworkId;
                EventBus.getDefault().post(homeworkModel);
            }
        }, subscriber);
    }

    /**
     * Both listener callbacks are empty, so this call does nothing with the response beyond what
     * HttpClient does with the subscriber.
     */
    public void loadHomeworkInfo(String homeworkId,Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/homework-completion/info");
        request.addParam("homeworkId", homeworkId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onHeader(String header, String body) {

            }
        }, subscriber);
    }

    /**
     * 全部作业是否已未读的提醒
     */
    public void publishReadStatus(List<HomeworkModel> homeworkModels) {
        // Posts 0 as soon as any entry has readStatus 0, and 1 otherwise; for read statuses [1, 0,
        // 1] the loop stops at the second entry and posts 0.
        int isFinished=0;
        // A list that StringUtil.isEmpty reports as empty counts as fully read and posts 1.
        if(StringUtil.isEmpty(homeworkModels))
        {
            isFinished=1;
        }else {
            for (HomeworkModel homeworkModel : homeworkModels) {
                if (homeworkModel.readStatus == 0) {
                    isFinished = 0;
                    // One unread entry settles the result, so the rest of the list is skipped.
                    break;
                }else{
                    isFinished = 1;
                }
            }
        }
        HomeworkReadEvent homeworkReadEvent=new HomeworkReadEvent();
        // Only readStatus is filled in; the event's homeworkId and isFinished keep their default
        // values.
        homeworkReadEvent.readStatus=isFinished;
        EventBus.getDefault().post(homeworkReadEvent);
    }

    /**
     * 获取学生识别信息
     * @param subscriber
     * @param userId
     * @param homeworkId
     */
    public void loadStudentDiscernInfo(Subscriber<ApiResult> subscriber,int userId, int homeworkId) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/exercisebook/student-discern-info");
        // Method code 2 is set on every exercise-book and answer-sheet request here, while the
        // homework-completion requests keep the ApiRequest default.
        request.setMethod(2);
        // The int ids are turned into parameter text by string concatenation, so user 42 is sent
        // as "42".
        request.addParam("userId",""+userId);
        request.addParam("homeworkId",""+homeworkId);
        HttpClient.getInstance().send(request, subscriber);
    }


    /**
     * 退回作业重做
     * @param subscriber
     * @param userId
     * @param homeworkId
     */
    public void rejectHomework(Subscriber<ApiResult> subscriber,int userId,String homeworkId){
        ApiRequest request = new ApiRequest("https://api.school.example/v1/exercisebook/reject");
        request.setMethod(2);
        request.addParam("userId",""+userId);
        request.addParam("homeworkId",homeworkId);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * 获取答题卡拼合数据
     * @param subscriber
     * @param studentId
     */
    public void loadStudentAssembleSheet(Subscriber<ApiResult> subscriber,String studentId) {
        // doServiceResNext in ExerciseBookH5WebActivity recognises this response only by
        // rebuilding this exact URL, so the two templates must stay identical.
        String url = String.format("https://api.school.example/v1/universal-answer-sheet/student-assemble/%s",studentId);
        ApiRequest request = new ApiRequest(url);
        request.setMethod(2);
        HttpClient.getInstance().send(request, subscriber);
    }


    /**
     * 加载试卷参数
     * @param subscriber
     */
    public void loadPaperParams(Subscriber<ApiResult> subscriber, String schoolId,String paperId) {
        // Passing null for studentId and homeworkId means loadStudentParams sends only schoolId
        // and paperId.
        this.loadStudentParams(subscriber,schoolId,null,paperId,null);
    }

    /**
     * 加载指定学生的试卷参数
     * @param subscriber
     */
    public void loadPaperParamsForStudent(Subscriber<ApiResult> subscriber,String schoolId,String studentId,String paperId) {
        loadStudentParams(subscriber,schoolId,studentId,paperId,null);
    }

    /**
     * 根据schoolId或者paperId来 获取
     * @param subscriber
     * @param schoolId
     * @param paperId
     */
    public void loadStudentParams(Subscriber<ApiResult> subscriber, String schoolId,String studentId,String paperId,String homeworkId) {
        // addParam is called for schoolId and paperId whatever their values, while studentCode and
        // homeworkId are added only when non-empty.
        ApiRequest request = new ApiRequest("https://api.school.example/v1/exercisebook/student-params");
        request.setMethod(2);
        request.addParam("schoolId",schoolId);
        if(!StringUtil.isEmpty(studentId)) {
            // The student id goes out under the key studentCode, not studentId.
            request.addParam("studentCode",studentId);
        }
        if(!StringUtil.isEmpty(homeworkId)){
            request.addParam("homeworkId",homeworkId);
        }
        request.addParam("paperId",paperId);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * 请求确认作业
     * @param homeworkId
     * @param subscriber
     */
    public void requestConfirm(String homeworkId ,Subscriber<ApiResult> subscriber) {
        // Like the other homework-completion calls, this one leaves the request method at the
        // ApiRequest default.
        ApiRequest request = new ApiRequest("https://api.school.example/v1/homework-completion/request-confirm");
        request.addParam("homeworkId", homeworkId);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * 加载学生作业本列表
     * @param subscriber
     * @param page
     * @param status
     */
    public void listStudentExercisebooks(Subscriber<ApiResult> subscriber, int page, int status) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/exercisebook/list-student");
        request.setMethod(2);
        request.addParam("status", "" + status);
        request.addParam("page", "" + page);
        // Exercise-book lists use pages of 250, while the homework list above uses pages of 150.
        request.addParam("pageSize", "250");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * 提交查看作业的详细信息
     * @param subscriber
     * @param userId
     * @param homeworkId
     */

    public void loadSubmissionInfo(Subscriber<ApiResult> subscriber,int userId,String homeworkId) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/exercisebook/sub-info");
        request.setMethod(2);
        request.addParam("userId", ""+userId);
        // Concatenating with "" turns a null homeworkId into the text "null" instead of passing
        // null.
        request.addParam("homeworkId", ""+homeworkId);
        HttpClient.getInstance().send(request, subscriber);
    }


    /**
     * 提交学生识别题
     * @param subscriber
     * @param params
     */

    public void submitStudentExercise(Subscriber<ApiResult> subscriber,String params) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/exercisebook/student-submit");
        request.setMethod(2);
        // The caller's string goes to setRawParams unchanged and no addParam calls are made, so
        // the caller must build the whole parameter payload.
        request.setRawParams(params);
        HttpClient.getInstance().send(request, subscriber);
    }

    public void listProxyExercisebooks(Subscriber<ApiResult> subscriber,int status,String homeworkId) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/exercisebook/list-proxy");
        request.setMethod(2);
        request.addParam("homeworkId",homeworkId);
        // status is an int turned into text by concatenation, so status 2 is sent as "2".
        request.addParam("status", status + "");

        HttpClient.getInstance().send(request, subscriber);
    }

    public void loadExerciseInfo(Subscriber<ApiResult> subscriber, String homeworkId) {
        // homeworkId is sent twice, once in the URL path and once as a parameter.
        String url = String.format("https://api.school.example/v1/student/exercise/info/%s",homeworkId);
        ApiRequest request = new ApiRequest(url);
        request.setMethod(2);
        request.addParam("homeworkId",homeworkId);
        HttpClient.getInstance().send(request, subscriber);
    }
}
