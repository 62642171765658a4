/*
 * Keeps a single shared manager that hands notification-guide dialog requests to a background
 * executor. showGuideDialog queues the request directly, while tryShowGuideDialog first
 * rate-limits against the last accepted call and reports 1002 to the listener when refused.
 * checkShowCondition yields 0 or an error code.
 */
package com.vivo.push.guide;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushCallLimiter;
import com.vivo.push.restructure.PushFeatureManager;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.ThreadPoolManager;

/**
 * 通知栏弹窗管理类
 */
public final class NotifyGuideDialogManager {
    /**
     * Elapsed-realtime of the last accepted tryShowGuideDialog call, 0 before any.
     */
    private long lastShowTime = 0L;

    private NotifyGuideDialogManager() {
    }

    public static NotifyGuideDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void showGuideDialog(Activity activity, IPushActionListener iPushActionListener) {
        // A null listener makes the call a silent no-op.
        if (iPushActionListener == null) {
            return;
        }
        ThreadPoolManager.getExecutor().execute(new ShowGuideDialogTask(this, activity, iPushActionListener));
    }

    public final void tryShowGuideDialog(Activity activity, IPushActionListener iPushActionListener, long delay) {
        if (iPushActionListener == null) {
            return;
        }
        // Refused calls leave lastShowTime unchanged, so rejections do not extend the wait.
        if (!PushCallLimiter.isCallAllowed(this.lastShowTime)) {
            PushLogger.log("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            iPushActionListener.onStateChanged(1002);
            return;
        }
        // Recorded before the task runs, so the call counts even if no dialog appears.
        this.lastShowTime = SystemClock.elapsedRealtime();
        ThreadPoolManager.getExecutor().execute(new TryShowGuideDialogTask(this, activity, iPushActionListener, delay));
    }

    /**
     * 检查弹窗条件: 0 表示可以显示, 否则返回对应的错误码
     */
    static int checkShowCondition(Activity activity) {
        // First failing check decides: unusable activity 8105, unsupported capability 8106,
        // interception 8107.
        if (activity == null || activity.isFinishing() || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null
                || activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            return 8105;
        }
        if (!PushFeatureManager.getInstance().getSystemCapability().isSupported(16384)) {
            return 8106;
        }
        if (PushFeatureManager.getInstance().getNotifyGuideChecker().shouldIntercept(activity)) {
            return 8107;
        }
        return 0;
    }

    /**
     * 单例使用内部类实现
     */
    private static final class InstanceHolder {
        /**
         * Created once, lazily, when getInstance first loads this holder.
         */
        private static final NotifyGuideDialogManager INSTANCE = new NotifyGuideDialogManager();
    }
}
