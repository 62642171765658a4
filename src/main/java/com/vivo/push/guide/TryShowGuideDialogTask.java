/*
 * Waits the given delay on the running thread, then runs the same check and dialog as its parent.
 * An interrupt during the wait ends the task with nothing reported to the listener.
 */
package com.vivo.push.guide;

import android.app.Activity;

import com.vivo.push.IPushActionListener;

/** 延迟 delay 毫秒后检查弹窗条件并显示弹窗 */
final class TryShowGuideDialogTask extends ShowGuideDialogTask {
    private final long delay;

    TryShowGuideDialogTask(NotifyGuideDialogManager manager, Activity activity, IPushActionListener listener,
                           long delay) {
        super(manager, activity, listener);
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        super.run();
    }
}
