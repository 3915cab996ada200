/*
 * Forwards error-level messages to Android's Log under the caller's tag.
 */
package com.xy.utils;

import android.util.Log;

public class XLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
