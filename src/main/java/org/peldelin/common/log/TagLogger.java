/*
 * Adds the prefix "SKYDEV " to each tag and forwards the call to FileLogger at the matching level,
 * so the line goes to logcat and, when file logging is enabled, to the log file. The verbose
 * method is the exception: it goes to logcat only.
 */
package org.peldelin.common.log;

import android.text.TextUtils;
import android.util.Log;

public class TagLogger {

    private static final String tagPrefix = "SKYDEV ";

    /**
     * debug log save
     */
    public static void debug(String TAG, String msg) {
        FileLogger.debug(withTag(TAG), message(msg));
    }


    public static void debug(String TAG, String msg, Throwable tr) {
        // The throwable is not passed on to the file. The same message is logged again to logcat
        // at warn level with its stack trace.
        FileLogger.debug(withTag(TAG), message(msg));
        Log.w(withTag(TAG), message(msg), tr);
    }

    private static String message(String msg) {
        return msg;
    }

    private static String withTag(String TAG) {
        return tagPrefix + TAG;
    }

    /**
     * info log save
     */
    public static void info(String TAG, String msg) {
        FileLogger.info(withTag(TAG), message(msg));
    }

    public static void warn(String TAG, String msg) {
        FileLogger.warn(withTag(TAG), message(msg));
    }

    /**
     * error log save
     */
    public static void error(String TAG, String msg) {
        FileLogger.error(withTag(TAG), message(msg));
    }

    public static void verbose(String TAG, String msg) {
        // The log call is skipped only when both the message and the tag are empty. It never
        // reaches FileLogger, so verbose lines are not written to the file.
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(TAG)) {
            Log.v(withTag(TAG), msg);
        }
    }

}
