/*
 * Checks whether the notification guide may be shown and reports the result to the listener. A
 * nonzero code from the manager's check is passed on as it is, and no dialog appears. A zero code
 * posts a dialog to the UI thread; its positive button opens this app's notification settings.
 */
package com.vivo.push.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.vivo.push.IPushActionListener;

/** 检查弹窗条件, 满足时在界面线程显示引导用户打开通知的弹窗 */
class ShowGuideDialogTask implements Runnable {
    private final Activity activity;
    private final IPushActionListener listener;

    ShowGuideDialogTask(NotifyGuideDialogManager manager, Activity activity, IPushActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        int code = NotifyGuideDialogManager.checkShowCondition(activity);
        // Any nonzero code ends the task here, so no dialog is built.
        if (code != 0) {
            listener.onStateChanged(code);
            return;
        }
        activity.runOnUiThread(() -> {
            new AlertDialog.Builder(activity)
                    .setMessage("打开通知, 及时接收重要消息")
                    .setPositiveButton("去开启", (dialog, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())))
                    .setNegativeButton("取消", null)
                    .show();
            // Reported only after show() returns on the UI thread, so a listener that hears 0
            // finds the dialog already up.
            listener.onStateChanged(0);
        });
    }
}
