/*
 * Keeps app-wide settings in the "main_common" store. These cover per-type version numbers, the
 * cached version JSON, the notification hint, the saved account and a remember-password flag. The
 * password is DES-encrypted with secretKey on write and decrypted with the same key on read.
 */
package com.zenvoro.app.common.logic;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.library.db.BaseConfigHelper;
import com.zenvoro.app.library.util.DesCipher;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.model.VersionModel;

public class MainCommonConfig extends BaseConfigHelper {

    public final String versionKey   = "key_version";
    public final String accountKey   = "key_account";
    public final String passwordKey  = "key_password";
    public final String rememberPasswordKey = "key_rem_password";
    private final String secretKey = "YOUR_KEY";

    /**
     * Version keys are "version" followed by the int type, so type 3 gives the key "version3";
     * getVersion returns 0 when the key is unset.
     */
    public final String versionFormat =  "version%d";
    public final String notificationHintKey = "key_open_notification_hint";

    public MainCommonConfig() {
        super(MyApplication.instance);
    }

    public long getVersion(final int type) {
        long val = getLong(String.format(versionFormat, type), 0L);
        return val;
    }

    @Override
    public String getConfigName() {
        return "main_common";
    }

    public void setVersion(final int type, final long version) {
        putLong(String.format(versionFormat, type), version);
    }

    /**
     * 设置通知提示标记
     */
    public void setNotificationHint(final String version) {
        putString(notificationHintKey, version);
    }

    public void setRememberPassword(boolean rem) {
        putBoolean(rememberPasswordKey, rem);
    }

    public String getNotificationHint() {
        return getString(notificationHintKey);
    }

    public void setVersionJson(final String json) {
        putString(versionKey, json);
    }

    /**
     * Returns null when no version JSON is stored.
     */
    public VersionModel getVersionModel() {
        String json = getString(versionKey);
        if (!StringUtil.isEmpty(json)) {
            return JSON.parseObject(json, VersionModel.class);
        }
        return null;
    }

    public void setAccount(String account) {
        putString(accountKey, account);
    }

    public String getAccount() {
        String ret = getString(accountKey);
        return ret;
    }

    /**
     * An empty password is not written, so any earlier stored value stays. An encryption failure
     * is printed and nothing is stored.
     */
    public void setPassword(String password) {
        if (StringUtil.isEmpty(password)) {
            return;
        }
        try {
            putString(passwordKey, DesCipher.encrypt(password, secretKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when nothing is stored. If decryption throws, the stored string itself is
     * returned, so the caller receives the encrypted text.
     */
    public String getPassword() {
        String password = getString(passwordKey);
        if (StringUtil.isEmpty(password)) {
            return "";
        }
        try {
            return DesCipher.decrypt(password, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
    }

    public boolean isRememberPassword(){
        return getBoolean(rememberPasswordKey, false);
    }
}
