/*
 * Sends the account-related server calls. Each method builds an ApiRequest with form parameters
 * and hands it, with the caller's Subscriber, to the HttpClient singleton. Several calls also pass
 * a RequestListener whose onHeader callback writes the returned text into local stores
 * (MyConfigHelper, ContactConfig, MainCommonConfig, UserSession). For banners and mobile changes
 * that callback also posts an EventBus event. Every listener leaves onResult empty, so onHeader
 * carries the only local side effects. The methods share no state and can be called in any order.
 */
package com.zenvoro.app.login.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.common.logic.ContactConfig;
import com.zenvoro.app.common.logic.MainCommonConfig;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.model.BannerUpdateEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;

public class AccountApi {

    /**
     * Fetches the banner list. The body is cached through MyConfigHelper before a
     * BannerUpdateEvent carrying the same JSON is posted, so a handler of that event can also read
     * the stored copy.
     */
    public void loadBanners(Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/banner/list");
        request.addParam("userType", "3");
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onHeader(String header, String body) {
                MyConfigHelper configHelper = new MyConfigHelper(MyApplication.instance);
                configHelper.setBanners(body);

                BannerUpdateEvent event = new BannerUpdateEvent();
                event.bannersJson = body;
                EventBus.getDefault().post(event);
            }
        }, subscriber);
    }

    /**
     * Sends the edited profile fields. A null or empty desc goes out as an empty string rather
     * than being left out. birthday and emergencyNumber become text by concatenation with an empty
     * string. This method caches nothing locally.
     */
    public void updateProfile(UserInfo updateData, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/user/update");
        request.addParam("photo", updateData.photo);
        request.addParam("majorLabel", updateData.majorLabel);
        request.addParam("gender", updateData.gender);
        request.addParam("nickname", updateData.nickname);
        request.addParam("description", TextUtils.isEmpty(updateData.desc)? "" : updateData.desc);
        request.addParam("birthday", updateData.birthday + "");
        request.addParam("emergencyNumber", updateData.emergencyNumber + "");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Requests a verification code for the mobile. type is sent as its decimal text, so 2 becomes
     * "2".
     */
    public void sendVerifyCode(String mobile, int type, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/security/vcode");
        request.addParam("mobile", mobile);
        request.addParam("verifyCodeType", type + "");
        request.addParam("userType", "3");
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Resets the password using a verification code. newPassword is final because the anonymous
     * listener captures it. When the response arrives it is stored through MainCommonConfig, so
     * the locally kept password follows the change.
     */
    public void resetPassword(final String mobile, String verifyCode, final String newPassword, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/security/password");
        request.addParam("mobile", mobile);
        request.addParam("verifyCode", verifyCode);
        request.addParam("newPassword", newPassword);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onHeader(String header, String body) {
                MainCommonConfig commonConfig = new MainCommonConfig();
                commonConfig.setPassword(newPassword);
            }
        }, subscriber);
    }

    /**
     * Binds a new mobile number. When the response arrives, the session's UserInfo gets the new
     * mobile and is written back through updateBaseInfo. That same object is then posted on the
     * default EventBus for UserInfo subscribers.
     */
    public void bindMobile(final String mobile, String verifyCode, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/security/mobile-bind");
        request.addParam("mobile", mobile);
        request.addParam("verifyCode", verifyCode);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {}

            @Override
            public void onHeader(String header, String body) {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                userInfo.mobile = mobile;
                UserSession.getInstance().updateBaseInfo(userInfo);
                EventBus.getDefault().post(userInfo);
            }
        }, subscriber);
    }

    /**
     * Unlike the other calls, feedback goes out as one raw JSON body that fastjson builds from a
     * map. contact is the session user's mobile, content is the text, and img is the picture path
     * list, which is serialized as a JSON array.
     */
    public void submitFeedback(String content, List picFilePaths, Subscriber<ApiResult> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("contact", UserSession.getInstance().getUserInfo().mobile);
        params.put("content", content);
        params.put("img", picFilePaths);

        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/feedback/create");
        request.setRawParams(JSON.toJSONString(params));
        HttpClient.getInstance().send(request, subscriber);
    }

    /**
     * Loads another user's profile. The returned JSON is cached in ContactConfig under that uid,
     * which is why uid is final for the listener.
     */
    public void loadUserInfo(final String uid, Subscriber<ApiResult> subscriber){
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/user/info");
        request.addParam("uid", uid);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onHeader(String header, String memberJson) {
                ContactConfig configHelper = new ContactConfig();
                configHelper.setMemberJson(uid, memberJson);
            }
        }, subscriber);
    }

    /**
     * Loads the current user's classes by the session uid and caches the JSON through
     * MyConfigHelper.setClasses, the same store AccountLogin fills during login.
     */
    public void loadMyClasses(Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/class/myclass");
        request.addParam("userId", UserSession.getInstance().getUid());
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {}

            @Override
            public void onHeader(String header, String json) {
                MyConfigHelper configHelper = new MyConfigHelper(MyApplication.instance);
                configHelper.setClasses(json);
            }
        }, subscriber);
    }

    /**
     * Does the work of resetPassword and bindMobile in one request. When the response arrives, the
     * new password is stored first; then the session mobile is updated and the UserInfo is posted,
     * just as the two separate calls would do.
     */
    public void bindMobileWithPassword(final String mobile, String verifyCode, final String newPassword, Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/security/mobile-bind-password");
        request.addParam("mobile", mobile);
        request.addParam("verifyCode", verifyCode);
        request.addParam("newPassword", newPassword);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {}

            @Override
            public void onHeader(String header, String body) {
                MainCommonConfig commonConfig = new MainCommonConfig();
                commonConfig.setPassword(newPassword);

                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                userInfo.mobile = mobile;
                UserSession.getInstance().updateBaseInfo(userInfo);
                EventBus.getDefault().post(userInfo);
            }
        }, subscriber);
    }
}
