package com.prilaren.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
