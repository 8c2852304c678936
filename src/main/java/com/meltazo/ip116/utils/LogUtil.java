/*
 * Wraps android.util.Log. Each method writes only when its fixed level is at least LEVEL and both
 * tag and message are non-null. LEVEL is LEVEL_ALL (0), so all five methods print. Setting it to
 * LEVEL_NONE (6) silences them, because the highest method level is 5.
 */
package com.meltazo.ip116.utils;

import android.util.Log;

public class LogUtil {

    private static final int LEVEL_ALL = 0;
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;
    private static final int LEVEL_NONE = 6;

    /**
     * Threshold compared in every method; for example LEVEL_INFO (3) drops v and d but keeps i, w
     * and e.
     */
    private static int LEVEL = LEVEL_ALL;

    public static void v(String TAG, String msg) {

        if (LEVEL_VERBOSE >= LEVEL) {
            // A null tag or message is dropped here instead of being passed on to Log.
            if (TAG != null && msg != null) {
                Log.v(TAG, msg);
            }
        }

    }

    public static void d(String TAG, String msg) {
        if (LEVEL_DEBUG >= LEVEL) {
            if (TAG != null && msg != null) {
                Log.d(TAG, msg);
            }
        }
    }

    public static void i(String TAG, String msg) {

        if (LEVEL_INFO >= LEVEL) {
            if (TAG != null && msg != null) {
                Log.i(TAG, msg);
            }
        }

    }

    public static void w(String TAG, String msg) {

        if (LEVEL_WARN >= LEVEL) {
            if (TAG != null && msg != null) {
                Log.w(TAG, msg);
            }
        }

    }

    public static void e(String TAG, String msg) {

        if (LEVEL_ERROR >= LEVEL) {
            if (TAG != null && msg != null) {
                Log.e(TAG, msg);
            }
        }

    }




}
