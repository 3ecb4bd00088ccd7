/*
 * Calls the knowledge, exercise, catalog and union exam target endpoints through the shared
 * HttpClient, and each result goes to the caller's Subscriber. The two target calls,
 * updateUnionExamTarget and getUnionExamTargetInfo, also pass their onHeader body to the same
 * StudentDataConfig.setLastTarget call. The other methods only set named params, some of them with
 * fixed values such as depth 0.
 */
package com.zenvoro.app.exam.api;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;

import java.util.HashMap;

import org.reactivestreams.Subscriber;

public class KnowledgeApi {

    /**
     * The caller's map is serialized whole by fastjson into raw params. Its keys and values are
     * sent as given; nothing is added or checked here.
     */
    public void submitExercise(HashMap params, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/excercise/submit");
        request.setRawParams(JSON.toJSONString(params));
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * email and filePath are passed through unchanged as named params.
     */
    public void sendExerciseEmail(String email, String filePath, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/excercise/email");
        request.addParam("email", email);
        request.addParam("filePath", filePath);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * params must already be serialized text, since it is set directly as raw params with no
     * conversion, unlike submitExercise. The onHeader body is stored by setLastTarget.
     */
    public void updateUnionExamTarget(String params, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/union-exam-target/update");
        request.setRawParams(params);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {

            }

            @Override
            public void onHeader(String header, String body) {
                new StudentDataConfig().setLastTarget(body);
            }
        }, subscriber);
    }

    /**
     * The int subject is turned into text, and q is sent as the search text.
     */
    public void searchKnowledge(int subject, String q, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/knowledge/search");
        request.addParam("subject", subject + "");
        request.addParam("q", q);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * A null unionExamId is sent as "0" instead of null. sUserId is passed unchanged, unlike
     * ExamApi, which reads userId from UserSession. The onHeader body goes to setLastTarget, the
     * same store that updateUnionExamTarget writes.
     */
    public void getUnionExamTargetInfo(String unionExamId, String sUserId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/union-exam-target/info");
        request.addParam("unionExamId", unionExamId == null ? "0" : unionExamId);
        request.addParam("userId", sUserId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String body) {

            }

            @Override
            public void onHeader(String header, String body) {
                new StudentDataConfig().setLastTarget(body);
            }
        }, subscriber);
    }

    /**
     * bookId 2, parentId 0 and depth 0 are fixed, so subject is the only value that varies between
     * calls.
     */
    public void getCatalogList(String subject, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/catalog/list");
        request.addParam("subject", subject);
        request.addParam("bookId", "2");
        request.addParam("parentId", "0");
        request.addParam("depth", "0");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Sends the same params as getKnowledgeListWithMistake below, with depth fixed at 0; only the
     * URL differs.
     */
    public void getKnowledgeList(String subject, String parentId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/knowledge/list");
        request.addParam("subject", subject);
        request.addParam("parentId", parentId);
        request.addParam("depth", "0");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Sends subject with depth fixed at 0 and no parentId.
     */
    public void getQuestionTypeList(String subject, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/question/type-list");
        request.addParam("subject", subject);
        request.addParam("depth", "0");
        HttpClient.getInstance().send(request, subscriber);
    }


    /**
     * Sends the same params as getKnowledgeList, so switching between the two changes only which
     * endpoint answers.
     */
    public void getKnowledgeListWithMistake(String subject, String parentId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/knowledge/list-with-mistake");
        request.addParam("subject", subject);
        request.addParam("parentId", parentId);
        request.addParam("depth", "0");
        HttpClient.getInstance().send(request, subscriber);
    }
}
