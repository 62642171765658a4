// Stand-in for the push SDK's feature manager, not served here. With no phone push service here,
// every capability is supported; the guide is intercepted when notifications are already on.
package com.vivo.push.restructure;

import android.app.Activity;
import android.app.NotificationManager;

public final class PushFeatureManager {
    private static final PushFeatureManager INSTANCE = new PushFeatureManager();
    private final SystemCapability systemCapability = new SystemCapability();
    private final NotifyGuideChecker notifyGuideChecker = new NotifyGuideChecker();

    public static PushFeatureManager getInstance() {
        return INSTANCE;
    }

    public SystemCapability getSystemCapability() {
        return systemCapability;
    }

    public NotifyGuideChecker getNotifyGuideChecker() {
        return notifyGuideChecker;
    }

    public static final class SystemCapability {
        /** The push service's capability bits. */
        public volatile int bits = ~0;

        public boolean isSupported(int capability) {
            return (bits & capability) == capability;
        }
    }

    public static final class NotifyGuideChecker {
        public boolean shouldIntercept(Activity activity) {
            return activity.getSystemService(NotificationManager.class).areNotificationsEnabled();
        }
    }
}
