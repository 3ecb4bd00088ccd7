/*
 * Logs an account in and loads the data the app needs afterwards. login checks the input on the
 * calling thread and reports any problem through subscriber.onError. It then runs a Flowable on
 * the io scheduler that calls four endpoints in order: token, subject list, user details and class
 * list. Each step stores its result in UserSession or MyConfigHelper before the next one runs, and
 * the last step starts the MQTT push channel. Progress and success items reach the subscriber on
 * the Android main thread. loadUserInfo separately refreshes the session's base info once.
 */
package com.zenvoro.app.login.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MainCommonConfig;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;
import com.zenvoro.app.library.util.ApkInstaller;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.logic.MqttManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;

public class AccountLogin {
    /**
     * Application-wide context from MyApplication.instance, used for string resources, the config
     * stores and the MQTT manager.
     */
    private Context context = MyApplication.instance;

    /**
     * The checks run in a fixed order and stop at the first failure, so the user sees one message:
     * empty account, invalid account format, empty password, password shorter than 6, then
     * characters outside letters and digits. Input that is only whitespace counts as empty because
     * the trimmed text is tested as well.
     */
    public void login(String account, String password, Subscriber subscriber) {
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim())) {
            subscriber.onError(new Exception(context.getString(R.string.str_warning_input_account)));
            return;
        }

        if(StringUtil.isInvalidAccount(account)) {
            subscriber.onError(new Exception(context.getString(R.string.str_warning_err_account)));
            return;
        }

        if(TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
            subscriber.onError(new Exception(context.getString(R.string.str_warning_input_pass)));
            return;
        }

        String pwd = password.trim().toString();
        // Length is tested on the trimmed password: " abc12 " trims to 5 characters and gets the
        // too-short message.
        if(pwd.length() < 6) {
            subscriber.onError(new Exception(context.getString(R.string.str_warning_pass_short)));
            return;
        }

        // The pattern also caps the length at 16, so only 6 to 16 ASCII letters and digits pass.
        // "abc 123" fails here because of its inner space.
        if(!pwd.matches("[0-9A-Za-z]{6,16}")) {
            subscriber.onError(new Exception(context.getString(R.string.str_warning_pass_special_char)));
            return;
        }

        // The account is lower-cased before the prefix checks, so "T1001" is caught by the t
        // check, and the username that is stored and sent is in lower case.
        account = account.toLowerCase().trim();
        // Accounts that start with t or p are turned away with a message that points to the
        // separate teacher or parent app.
        if(account.startsWith("t")) {
            subscriber.onError(new Exception("请下载优课教师端进行登录！"));
            return;

        }
        if(account.startsWith("p")) {
            subscriber.onError(new Exception("请下载优课家长端进行登录！"));
            return;
        }

        // The account is saved before any network call, so it stays stored even if the login fails
        // later.
        new MainCommonConfig().setAccount(account);
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/security/token");
        // No token exists yet, so this request is marked as not needing one. The password is sent
        // trimmed, which is the same value checked above.
        request.setTokenRequired(false);
        request.addParam("grant_type", "password");
        request.addParam("user_type", "3");
        request.addParam("username", account);
        request.addParam("password", password.trim());

        request.addParam("deviceType", "android");
        request.addParam("deviceBrand", Build.BRAND);
        request.addParam("deviceToken", MyApplication.instance.getDeviceToken());
        request.addParam("deviceBrand", ApkInstaller.getDeviceInfo());
        request.addParam("systemVersion", Build.VERSION.CODENAME);
        request.addParam("appVersion", "19");

        // The chain runs on an io thread and delivers on the main thread. With
        // BackpressureStrategy.ERROR, the subscriber must have requested enough items for both
        // onNext calls (progress, then success), or a backpressure error is signalled.
        Flowable.create(new FlowableOnSubscribe<ApiResult>() {

            @Override
            public void subscribe(FlowableEmitter<ApiResult> emitter) throws Exception {

                //接口一 获取用户的token
                ApiResult result = HttpClient.getInstance().execute(request, context.getResources().getString(R.string.str_login_failed), emitter);
                // The emitter goes to execute, so a null result means the chain just stops here
                // with no further error from this code.
                if(result == null) {
                    return;
                }

                // Interim progress item: it reuses the token call's code and carries the "getting
                // user info" string so the UI can update its status.
                ApiResult apiResult = new ApiResult();
                apiResult.code = result.code;
                apiResult.data = context.getResources().getString(R.string.str_get_userinfo);
                emitter.onNext(apiResult);

                //获取用户的uid和token
                UserInfo tmpUserInfo= JSON.parseObject(result.data, UserInfo.class);
                // The token response is parsed into a UserInfo and saved as the session. Its uid
                // drives every later request in this chain.
                if(tmpUserInfo == null) {
                    emitter.onError(new Exception("解析token失败"));
                    return;
                }
                UserSession.getInstance().saveUserInfo(tmpUserInfo);

                //接口二 获取用户的默认科目
                ApiRequest request = new ApiRequest("https://api.school-app.example/v1/class/subject-list");
                // This request is a new local that shadows the token request captured from login.
                // It asks for the subject list of the new uid.
                request.addParam("userId", tmpUserInfo.uid);
                // A null emitter is passed, so a failed subject lookup is not reported through the
                // emitter and does not stop the login. Subjects are cached only when the call
                // succeeds.
                ApiResult subjectResult = HttpClient.getInstance().execute(request, context.getResources().getString(R.string.str_login_failed), null);
                if(subjectResult != null) {
                    MyConfigHelper configHelper = new MyConfigHelper(MyApplication.instance);
                    configHelper.setSubjects(subjectResult.data);
                }

                //接口三  获取用户详细资料
                request = new ApiRequest("https://api.school-app.example/v1/user/info");
                // User details are fetched for the same uid. A parse failure is reported only if
                // the subscriber has not cancelled.
                request.addParam("userId", tmpUserInfo.uid);
                result = HttpClient.getInstance().execute(request, context.getResources().getString(R.string.str_login_failed), emitter);
                if(result == null) {
                    return;
                }

                UserInfo userInfo = JSON.parseObject(result.data, UserInfo.class);
                if (userInfo == null) {
                    if(!emitter.isCancelled()) {
                        emitter.onError(new Exception("解析详细资料失败"));
                    }
                    return;
                }
                UserSession.getInstance().updateBaseInfo(userInfo);

                //接口四 获取用户的班级列表
                request = new ApiRequest("https://api.school-app.example/v1/class/myclass");
                request.addParam("userId", tmpUserInfo.uid);
                ApiResult classResult = HttpClient.getInstance().execute(request, context.getResources().getString(R.string.str_login_failed), emitter);
                // A null result means execute has already reported the failure, so just stop.
                if(classResult == null) {
                    return;
                }
                // The class JSON is cached through MyConfigHelper, the same store that
                // AccountApi.loadMyClasses refreshes.
                MyConfigHelper configHelper = new MyConfigHelper(context);
                configHelper.setClasses(classResult.data);
                // The session is complete: open its push channel.
                MqttManager.getInstance(context).start();

                ApiResult levelInfo = new ApiResult();
                // The final item takes its code from the user-details call, because result was
                // reassigned at step three, not from the token call.
                levelInfo.code = result.code;
                levelInfo.data = context.getResources().getString(R.string.str_login_success);
                emitter.onNext(levelInfo);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Refreshes the session's base info for the given uid. The body is parsed into UserInfo; if
     * parsing gives null, a log line is written and the session stays unchanged.
     */
    public void loadUserInfo(final String uid, Subscriber subscriber){
        ApiRequest request = new ApiRequest("https://api.school-app.example/v1/user/info");
        request.addParam("uid", uid);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onHeader(String header, String memberJson) {
                UserInfo memberInfo = JSON.parseObject(memberJson, UserInfo.class);
                if(memberInfo == null) {
                    LogUtil.logInfo("APP_TAG", "onResponse");
                    return;
                }

                UserSession.getInstance().updateBaseInfo(memberInfo);
            }
        }, subscriber);
    }
}
