/*
 * Tests the guide dialog through its manager singleton, using a listener that queues each code it
 * hears. The dialog shows when notifications are off, and its positive button opens this app's
 * notification settings. Refusal codes come for a null or finishing activity, for notifications
 * already on, and for cleared capability bits. A second tryShow made too soon is refused at once,
 * while the first one reports after its delay.
 */
package com.vivo.push.guide

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import com.vivo.push.IPushActionListener
import com.vivo.push.restructure.PushFeatureManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotifyGuideDialogManagerTest {
    private val manager = NotifyGuideDialogManager.getInstance()
    private val codes = LinkedBlockingQueue<Int>()
    private val listener = IPushActionListener { codes.add(it) }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun restoreCapability() {
        // The capability bits live in a process-wide singleton, so every bit is set again after
        // each test.
        PushFeatureManager.getInstance().systemCapability.bits = 0.inv()
    }

    private fun setNotificationsEnabled(enabled: Boolean) =
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(enabled)

    /** Runs the UI thread until the listener hears a code from the push executor. */
    private fun awaitCode(): Int {
        // Up to 300 polls of 10 ms each, about three seconds in all. The main looper idles each
        // round, so a dialog posted from the executor's thread can show.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            codes.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("the listener heard nothing")
    }

    @Test
    fun showsTheGuideWhenNotificationsAreOff() {
        setNotificationsEnabled(false)
        manager.showGuideDialog(activity, listener)
        assertEquals(0, awaitCode())

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(activity.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun refusesWhereTheGuideCannotOrNeedNotShow() {
        manager.showGuideDialog(null, listener)
        assertEquals(8105, awaitCode())
        setNotificationsEnabled(true)
        manager.showGuideDialog(activity, listener)
        assertEquals(8107, awaitCode())
        PushFeatureManager.getInstance().systemCapability.bits = 0
        manager.showGuideDialog(activity, listener)
        assertEquals(8106, awaitCode())
        activity.finish()
        manager.showGuideDialog(activity, listener)
        assertEquals(8105, awaitCode())
    }

    @Test
    fun tryShowRefusesACallTooSoonAndChecksAfterItsDelay() {
        setNotificationsEnabled(false)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        // The minute on the clock keeps elapsed time away from zero, which PushCallLimiter reads
        // as no call made yet.
        manager.tryShowGuideDialog(activity, listener, 300)
        manager.tryShowGuideDialog(activity, listener, 0)
        // poll without a wait, because the refusal is already queued when tryShowGuideDialog
        // returns.
        assertEquals(1002, codes.poll())

        // Turned on during the first call's 300 ms delay, so its later check sees notifications on
        // and reports 8107.
        setNotificationsEnabled(true)
        assertEquals(8107, awaitCode())
    }
}
