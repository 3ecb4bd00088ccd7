/*
 * Sends favorite and mistake-book requests. Each method fills an ApiRequest with named string
 * params and passes it, with the caller's Subscriber, to the shared HttpClient, which delivers the
 * ApiResult. Nothing is cached locally.
 */
package com.zenvoro.app.exam.api;

import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;

import org.reactivestreams.Subscriber;

public class FavoriteApi {
    /**
     * subject is an int here and is turned into text, while getFavoriteMistakeDistribution takes
     * it as a String. A null chapterId or knowledgeId is passed to addParam unchanged.
     */
    public void getFavoriteList(int subject, String chapterId, String knowledgeId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/favorite/list");
        request.addParam("subject", subject + "");
        request.addParam("chapterId", chapterId);
        request.addParam("knowledgeId", knowledgeId);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * type travels as the action param. itemId + "" turns a null itemId into the text null.
     */
    public void updateFavorite(String itemId, int type, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/favorite/update");
        request.addParam("action", type + "");
        request.addParam("itemId", itemId + "");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Sends itemId alone; the same + "" conversion applies.
     */
    public void deleteFavoriteMistake(String itemId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/favorite-mistake/delete");
        request.addParam("itemId", itemId + "");
        HttpClient.getInstance().send(request, subscriber);
    }

    public void getFavoriteMistakeSubjectList(Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/favorite-mistake/subject-list");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Uses the same param shape as updateFavorite; only the URL differs.
     */
    public void stickFavorite(String itemId, int type, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/favorite/stick");
        request.addParam("action", type + "");
        request.addParam("itemId", itemId + "");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * subject is already a String, so + "" changes it only when it is null.
     */
    public void getFavoriteMistakeDistribution(String subject, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.exam-platform.example/v1/favorite-mistake/distribution");
        request.addParam("subject", subject + "");
        HttpClient.getInstance().send(request, subscriber);
    }
}
