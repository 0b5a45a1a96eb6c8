/*
 * Static wrappers over android.util.Log: d logs at debug level, log at info, and e at error with
 * the throwable.
 */
package com.prilaren.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
