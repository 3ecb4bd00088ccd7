/*
 * Sends log messages to both the Logger library and android.util.Log, but only while the static
 * enabled flag is true; it is false until set. Each method except logException skips null
 * messages. If the Logger call throws, the message still goes to android.util.Log. Every method
 * writes to android.util.Log at error priority, whatever its name.
 */
package com.zenvoro.app.library.util;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * @Description: log工具类
 * @Filename: LogUtil.java
 */
public class LogUtil {

    public static boolean enabled;
    static {
        // Registers the Android adapter once, at class load, before any method can log through
        // Logger.
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static void logError(String message) {

        if (enabled&&null != message) {
            try {
                // Logger treats the second argument as a format argument for the message, not as a
                // tag. A message whose format specifiers don't match can throw, and the catch
                // turns that into a plain Log.e.
                Logger.e(message,
                        "APP_TAG");
                android.util.Log.e("APP_TAG", message);
            } catch (Throwable t) {
                android.util.Log.e("APP_TAG", message);
            }
        }

    }
    
    public static void logErrorWithTag(String tag,String message) {
        
        if (enabled&&null != message) {
            try {
                Logger.w(message,tag);
                android.util.Log.e(tag, message);
            } catch (Throwable t) {
                android.util.Log.e(tag, message);
            }
        }
        
    }

    public static void logException(Throwable throwable) {

        if (enabled) {
            try {
                // The throwable comes first here, so Logger prints its stack trace with
                // "exception" as the message.
                Logger.e(throwable, "exception", "APP_TAG");
                android.util.Log.e("APP_TAG", throwable.getMessage());
            } catch (Throwable t) {
                // On failure this logs the message of the Logger error t, not that of the original
                // throwable.
                android.util.Log.e("APP_TAG", t.getMessage());
            }
        }

    }

    public static void logWarn(String message) {

        if (enabled&&null != message) {
            try {
                Logger.i(message, "APP_TAG");
                android.util.Log.e("APP_TAG", message);
            } catch (Throwable t) {
                android.util.Log.e("APP_TAG", message);
            }
        }

    }
    
    public static void logWarnWithTag(String tag,String message) {
        
        if (enabled&&null != message) {
            try {
                Logger.e(message, tag);
                android.util.Log.e(tag, message);
            } catch (Throwable t) {
                android.util.Log.e(tag, message);
            }
        }
        
    }

    public static void logInfo(String tag,String message) {

        if (enabled&&null != message) {
            try {
                Logger.i(message, tag);
                android.util.Log.e(tag, message);
            } catch (Throwable t) {
                android.util.Log.e(tag, message);
            }
        }

    }

    public static void logDebug(String tag,String message) {

        if (enabled&&null != message) {
            try {
                Logger.d(message, tag);
                android.util.Log.e(tag, message);
            } catch (Throwable t) {
                android.util.Log.e(tag, message);
            }
        }

    }
}
