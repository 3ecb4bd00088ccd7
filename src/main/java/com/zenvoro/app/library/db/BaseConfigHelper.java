/*
 * Typed get and put wrapper over a private SharedPreferences file. The file name comes from
 * getConfigName on every call, so a subclass that later returns another name reads and writes
 * another file. Writes use apply, so they are visible in memory at once and reach disk
 * asynchronously.
 */
package com.zenvoro.app.library.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in the SharedPreferences store that the subclass names; the name is
 * looked up on every access, so a per-user store follows the session.
 */
public abstract class BaseConfigHelper {
    protected Context context;

    public BaseConfigHelper(Context context) {
        this.context = context;
    }

    public abstract String getConfigName();

    private SharedPreferences preferences() {
        return context.getSharedPreferences(getConfigName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        // apply reports no failure; a later get in this process still sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
