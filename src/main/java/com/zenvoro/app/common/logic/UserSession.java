/*
 * Holds the logged-in user for the whole process as a lazily created singleton. It is rebuilt at
 * startup from the token database, with profile fields taken from MyConfigHelper's saved copy.
 * Login writes both stores, updateBaseInfo refreshes the profile in both, and logout removes the
 * token, clears the saved profile and cancels all notifications. Getters return "" rather than
 * null when nobody is logged in, which NotificationHelper relies on when it compares sender ids.
 */
package com.zenvoro.app.common.logic;

import android.content.Context;
import android.net.Uri;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.db.UserTokenDB;
import com.zenvoro.app.library.util.AnalyticsUtil;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.login.model.UserInfo;

public class UserSession {
    private static volatile UserSession instance;
    private UserInfo userInfo;
    private UserTokenDB userTokenDB;
    private MyConfigHelper configHelper;
    private Context context;
    private UserSession() {
        context = MyApplication.instance;
        userTokenDB = new UserTokenDB(context);
        configHelper = new MyConfigHelper(context);
        if (userInfo == null) {
            // The token database supplies the record itself, including uid and token. It is null
            // when no user has logged in.
            userInfo = userTokenDB.queryToken();


            UserInfo relatedUserInfo = configHelper.getUserInfo();
            // Profile fields are overlaid only when both records exist. uid, token and extra
            // always come from the token database.
            if (relatedUserInfo != null && userInfo != null) {
                userInfo.userType = relatedUserInfo.userType;
                userInfo.nickname = relatedUserInfo.nickname;
                userInfo.gender = relatedUserInfo.gender;
                userInfo.mobile = relatedUserInfo.mobile;
                userInfo.schoolName = relatedUserInfo.schoolName;
                userInfo.photo = relatedUserInfo.photo;
                userInfo.majorLabel = relatedUserInfo.majorLabel;
                userInfo.birthday = relatedUserInfo.birthday;
                userInfo.desc = relatedUserInfo.desc;
                userInfo.schoolId = relatedUserInfo.schoolId;
                userInfo.bindUser = relatedUserInfo.bindUser;
                userInfo.username = relatedUserInfo.username;
                userInfo.emergencyNumber = relatedUserInfo.emergencyNumber;
            }
        }
    }

    public static UserSession getInstance() {
        // Double-checked locking. The volatile field makes the fully constructed session visible
        // to threads that skip the lock.
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null)
                    instance = new UserSession();
            }
        }

        return instance;
    }

    public synchronized void saveUserInfo(UserInfo userInfo) {
        // With a session already loaded, the stored record is updated in place. On the first
        // login, any old row is deleted before the new one is inserted.
        if (this.userInfo != null) {
            userTokenDB.updateToken(userInfo);
            this.userInfo = userInfo;
        } else {
            this.userInfo = userInfo;
            userTokenDB.deleteToken(userInfo);//只在首次登录才删除token
            Uri uri = userTokenDB.insertToken(this.userInfo);
            LogUtil.logWarn("uri:" + uri);
        }
        // Runs in both branches, so the config copy always matches the last saved user.
        configHelper.setUserInfo(userInfo);
    }


    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public void updateBaseInfo(UserInfo userInfo) {
        // Changes nothing when no one is logged in or the argument is null. Only profile fields
        // are copied, so uid, token and extra are kept, and both stores are then rewritten with
        // the merged object.
        if (this.userInfo != null && userInfo != null) {
            synchronized (this.userInfo) {
                LogUtil.logInfo("APP_TAG", "updateBaseInfo");
                this.userInfo.userType = userInfo.userType;
                this.userInfo.nickname = userInfo.nickname;
                this.userInfo.gender = userInfo.gender;
                this.userInfo.mobile = userInfo.mobile;
                this.userInfo.schoolName = userInfo.schoolName;
                this.userInfo.photo = userInfo.photo;
                this.userInfo.majorLabel = userInfo.majorLabel;
                this.userInfo.birthday = userInfo.birthday;
                this.userInfo.desc = userInfo.desc;
                this.userInfo.schoolId = userInfo.schoolId;
                this.userInfo.bindUser = userInfo.bindUser;
                this.userInfo.emergencyNumber = userInfo.emergencyNumber;
                this.userInfo.username = userInfo.username;
                userTokenDB.updateToken(this.userInfo);
                configHelper.setUserInfo(this.userInfo);
            }

        }
    }

    public void logout() {
        if (userInfo != null) {
            int result = userTokenDB.deleteToken(userInfo);
            LogUtil.logInfo("APP_TAG", "logout delete token result " + result);
            AnalyticsUtil.profileSignOff(context,userInfo.uid);
            userInfo = null;
        }
        // Runs even when no user is loaded, so a stale saved profile and leftover notifications
        // are still cleared.
        configHelper.clearUserInfo();

        NotificationHelper.getInstance(context).cancelAll();
    }


    public synchronized String getUid() {
        if (userInfo != null)
            return userInfo.uid;

        return "";
    }

    public synchronized String getToken() {
        if (userInfo != null)
            return userInfo.token;

        return "";
    }

    public synchronized String getExtra() {
        if (userInfo != null)
            return userInfo.extra;

        return "";
    }

}
