// Stand-in for the push SDK's call limiter, not served here.
package com.vivo.push;

import android.os.SystemClock;

public final class PushCallLimiter {
    private static final long INTERVAL_MS = 2000L;

    /** True when no call was made yet, or the last lies longer ago than the interval. */
    public static boolean isCallAllowed(long lastCallTime) {
        return lastCallTime == 0L || SystemClock.elapsedRealtime() - lastCallTime > INTERVAL_MS;
    }
}
