// Stand-in for the push SDK's logger, not served here: writes to Android's log.
package com.vivo.push.util;

import android.util.Log;

public final class PushLogger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
