/*
 * Wraps the exam service endpoints: each method builds an ApiRequest with a URL and params and
 * hands it to the shared HttpClient singleton, and the caller's Subscriber receives the ApiResult.
 * Some calls also pass a RequestListener whose onHeader body is written to StudentDataConfig or
 * ExamConfigHelper, keyed by class, subject or exam ids. None of the onResult hooks do anything.
 * Apart from the requests, scoreColor maps an accuracy ratio onto four colors that each instance
 * resolves from app resources.
 */
package com.zenvoro.app.exam.api;

import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.ExamConfigHelper;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;

import java.util.HashMap;
import java.util.List;

import org.reactivestreams.Subscriber;

public class ExamApi {
    /**
     * All four colors are resolved when an ExamApi is constructed, through MyApplication.instance,
     * so that instance must already be set before any ExamApi is created.
     */
    private int orangeColor = ContextCompat.getColor(MyApplication.instance, R.color.orange_2);
    private int yellowColor = ContextCompat.getColor(MyApplication.instance, R.color.yellow_1);
    private int greenColor = ContextCompat.getColor(MyApplication.instance, R.color.green_2);
    private int redColor = ContextCompat.getColor(MyApplication.instance, R.color.red);

    /**
     * Bands are checked from the lowest up, and each upper bound is exclusive: 0.30 gives red,
     * 0.50 orange, 0.70 yellow, and 0.85 or more stays green. Accuracy is read as a fraction, so a
     * percentage such as 70 would give green.
     */
    public int scoreColor(float accuracy) {
        int color = greenColor;
        if (accuracy < 0.45f) {
            color = redColor;
        } else if (accuracy < 0.65f) {
            color = orangeColor;
        } else if (accuracy < 0.85f) {
            color = yellowColor;
        }
        return color;
    }

    /**
     * Sends only examId and applyType as named params, with the int turned into text.
     * applyReviseWithItems posts to the same URL with an item list instead.
     */
    public void applyRevise(String examId, int applyType, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/answer/revise-apply");
        request.addParam("examId", examId);
        request.addParam("applyType", applyType + "");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * classId is not sent with the request; it is used only as a key when the body is stored. The
     * body is stored only when examType is 1, so other exam types are fetched but not cached.
     */
    public void getStudentList(String classId, String subject, int examType, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/exam/student-list");
        request.addParam("examType", examType + "");
        request.addParam("subject", subject);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
                if (examType == 1)
                    new StudentDataConfig().setSubjectExam(classId, subject, body);
            }
        }, subscriber);
    }

    /**
     * userId is read from the current UserSession at call time. The onHeader body is saved as the
     * union score for this class and union exam pair.
     */
    public void compareUnionExamTarget(String classId, String unionExamId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/union-exam-target/compare");
        request.addParam("classId", classId);
        request.addParam("unionExamId", unionExamId);
        request.addParam("userId", UserSession.getInstance().getUid());
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
                new ExamConfigHelper().saveUnionScore(classId, unionExamId, body);
            }
        }, subscriber);
    }

    /**
     * Unlike applyRevise, examId and itemList go into one map, which fastjson turns into a single
     * JSON string set as raw params. The list therefore keeps its array structure instead of being
     * flattened into separate params.
     */
    public void applyReviseWithItems(String examId, List itemList, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/answer/revise-apply");
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemList", itemList);
        params.put("examId", examId);
        request.setRawParams(JSON.toJSONString(params));
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
            }
        }, subscriber);
    }

    /**
     * examId is appended to the URL path rather than sent as a param, so a null examId puts the
     * text null into the path.
     */
    public void getItemNumber(String examId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/student-score/item-number/" + examId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
            }
        }, subscriber);
    }

    /**
     * Sends no params at all. Both listener hooks are empty, so only the subscriber sees the
     * result.
     */
    public void getLastExamsScore(Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/rep/student/union-exam/last-exams-score");
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
            }
        }, subscriber);
    }

    /**
     * Both ids are sent as named params, and the listener does no caching.
     */
    public void getItemList(String examId, String classId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/paper/item-list");
        request.addParam("examId", examId);
        request.addParam("classId", classId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
            }
        }, subscriber);
    }

    /**
     * The feedback strings are serialized by fastjson as a JSON array under list, next to examId,
     * in the raw params.
     */
    public void createExamFeedback(String examId, List<String> list, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/exam-feedback/create");
        HashMap<String, Object> params = new HashMap<>();
        params.put("list", list);
        params.put("examId", examId);
        request.setRawParams(JSON.toJSONString(params));
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Sends two requests that share one subscriber. The target list for the class is dispatched
     * first, and its result goes straight to that subscriber. The union exam list follows, and its
     * onHeader body is stored per class by setUnionExam. Because the subscriber is handed to both
     * sends, it can receive results from both endpoints.
     */
    public void getUnionExamList(String classId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/union-exam/list");
        request.addParam("classId", classId);
        request.addParam("userId", UserSession.getInstance().getUid());
        // Only classId goes with the target list request; userId is added only to the union exam
        // list request.
        ApiRequest request1 = new ApiRequest("https://api.exam-platform.example/v1/union-exam-target/list");
        request1.addParam("classId", classId);
        HttpClient.getInstance().send(request1, subscriber);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
                new StudentDataConfig().setUnionExam(classId, body);
            }
        }, subscriber);
    }

    /**
     * The feedback text is sent under the param name content, not feedback.
     */
    public void createQuestionFeedback(String examId, String feedback, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/question-feedback/create");
        request.addParam("content", feedback);
        request.addParam("examId", examId);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * The listener hooks are empty, so nothing from this score list is cached; subject is sent as
     * given.
     */
    public void getUnionScoreList(String subject, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/rep/student/union-exam/score-list");
        request.addParam("subject", subject);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
            }
        }, subscriber);
    }

    /**
     * This call, getExamAnalysis and getQuestionFeedbackInfo differ only in URL. Each sends examId
     * alone and returns straight to the subscriber.
     */
    public void getExamDetail(String examId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/rep/student/exam/detail");
        request.addParam("examId", examId);
        HttpClient.getInstance().send(request, subscriber);
    }

    public void getExamAnalysis(String examId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/rep/student/exam/analysis");
        request.addParam("examId", examId);
        HttpClient.getInstance().send(request, subscriber);
    }

    public void getQuestionFeedbackInfo(String examId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/question-feedback/info");
        request.addParam("examId", examId);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * The onHeader body must parse as a JSON object. Its list field is pulled out as text before
     * it is cached.
     */
    public void getExamFeedbackInfo(String examId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/exam-feedback/info");
        request.addParam("examId", examId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {
            }

            @Override
            public void onHeader(String header, String body) {
                // Caches the body's question list keyed by examId, the array getExamQuestions reads.
                new ExamConfigHelper().saveExamJson(examId, JSON.parseObject(body).getString("list"));
            }
        }, subscriber);
    }
}
