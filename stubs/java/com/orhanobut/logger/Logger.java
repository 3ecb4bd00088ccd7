// Stand-in for Orhanobut Logger: each call goes to android.util.Log once an adapter is added.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    private static volatile boolean enabled;

    public static void addLogAdapter(AndroidLogAdapter adapter) {
        // The adapter argument is ignored in this stub and only switches logging on, unlike
        // Orhanobut Logger, which keeps each adapter and lets it decide whether and how to log.
        enabled = true;
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    private static void log(int priority, Throwable throwable, String message, Object... args) {
        if (!enabled) {
            return;
        }
        String text = args.length == 0 ? message : String.format(message, args);
        if (throwable != null) {
            text += "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, "PRETTY_LOGGER", text);
    }
}
