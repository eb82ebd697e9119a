// Stand-in for Pushwoosh's logger (not served): writes to the Android log.
package com.pushwoosh.internal.utils;

import android.util.Log;

public class PWLog {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
