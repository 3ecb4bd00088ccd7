/*
 * Sends class requests through the shared HttpClient and passes each reply on to the caller's
 * subscriber. Two calls also attach a RequestListener whose onHeader receives the reply body. For
 * the member list, that body is stored through StudentDataConfig under the class id. For joining,
 * a ClassModel of the joined class is posted on EventBus.
 */
package com.zenvoro.app.classes.api;

import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;
import com.zenvoro.app.library.model.ClassModel;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;

/**
 * 班级相关 api
 */
public class ClassApi {

    /**
     * Loads the teachers and students of a class and caches the reply for the member screens.
     */
    public void getClassUsers(final String classId, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/class/user/list");
        request.addParam("classId", classId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onHeader(String header, String body) {
                // A new StudentDataConfig is made for each reply, and the body is stored under
                // classId, which is final so the listener can capture it.
                new StudentDataConfig().setClassMembers(classId, body);
            }
        }, subscriber);
    }

    /**
     * Looks a class up by its invitation code.
     */
    public void getClassInfo(String code, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/class/info");
        // The invitation code is sent under the parameter name invitationId.
        request.addParam("invitationId", code);
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Joins the class; on success the class is posted on EventBus so the class list reloads.
     */
    public void joinClass(final String classId, final String className, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school.example/v1/class/user/entry");
        request.addParam("classId", classId);
        request.addParam("className", className);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onHeader(String header, String body) {
                // Only id and name are filled in, so EventBus subscribers to ClassModel get no
                // other fields from this post.
                ClassModel model = new ClassModel();
                model.classId = classId;
                model.className = className;
                EventBus.getDefault().post(model);
            }
        }, subscriber);
    }
}
