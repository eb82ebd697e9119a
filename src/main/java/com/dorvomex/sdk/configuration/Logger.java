/*
 * Writes the SDK's messages to Android's log under a tag and drops any whose level number is above
 * the current level. The current level lives in the single shared instance that initialize makes,
 * and calling setLogLevel on that instance changes it.
 */
package com.dorvomex.sdk.configuration;

import android.util.Log;

/**
 * The SDK's log. Messages above the level set through DorvoMex.setLogLevel (DorvoMex.LogLevel*)
 * are dropped; before initialize, everything up to warnings is written.
 */
public class Logger {
    private static final String TAG = "DorvoMex";

    public static Logger shared;

    private long logLevel = DorvoMex.LogLevelWarn;

    public static void initialize() {
        if (shared == null) {
            shared = new Logger();
        }
    }

    public void setLogLevel(long logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Until initialize has made the shared instance, the warn level applies, which is the same
     * value the field starts with.
     */
    private static boolean enabled(long level) {
        long current = shared != null ? shared.logLevel : DorvoMex.LogLevelWarn;
        return level <= current;
    }

    private static void log(long level, String tag, String message) {
        if (!enabled(level)) {
            return;
        }
        // String.valueOf turns a null message into the text "null". Any level other than error,
        // warn or info is written with Log.d.
        String text = String.valueOf(message);
        if (level == DorvoMex.LogLevelError) {
            Log.e(tag, text);
        } else if (level == DorvoMex.LogLevelWarn) {
            Log.w(tag, text);
        } else if (level == DorvoMex.LogLevelInfo) {
            Log.i(tag, text);
        } else {
            Log.d(tag, text);
        }
    }

    public static void debug(String message) {
        log(DorvoMex.LogLevelDebug, TAG, message);
    }

    public static void debug(String tag, String message) {
        log(DorvoMex.LogLevelDebug, tag, message);
    }

    /**
     * Written when the log level is at least level.
     */
    public static void debug(long level, String message) {
        // Math.max keeps the level from falling numerically below LogLevelDebug, so such a message
        // passes the filter only when plain debug messages would pass too.
        log(Math.max(level, DorvoMex.LogLevelDebug), TAG, message);
    }

    public static void info(String message) {
        log(DorvoMex.LogLevelInfo, TAG, message);
    }

    public static void info(String tag, String message) {
        log(DorvoMex.LogLevelInfo, tag, message);
    }

    /**
     * Same rule as the debug overload, with LogLevelInfo as the floor.
     */
    public static void info(long level, String message) {
        log(Math.max(level, DorvoMex.LogLevelInfo), TAG, message);
    }

    public static void warning(String message) {
        log(DorvoMex.LogLevelWarn, TAG, message);
    }

    public static void warning(String tag, String message) {
        log(DorvoMex.LogLevelWarn, tag, message);
    }

    public static void error(String message) {
        log(DorvoMex.LogLevelError, TAG, message);
    }

    public static void error(String tag, String message) {
        log(DorvoMex.LogLevelError, tag, message);
    }
}
