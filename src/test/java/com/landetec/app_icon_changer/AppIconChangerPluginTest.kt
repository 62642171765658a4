package com.landetec.app_icon_changer

import android.content.ComponentName
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.os.Looper
import com.landetec.cuple.MainActivity
import com.landetec.cuple.call
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppIconChangerPluginTest {
    private val main = ComponentName("com.landetec.cuple", "com.landetec.cuple.MainActivity")
    private val alternate = ComponentName("com.landetec.cuple", "com.landetec.cuple.AlternateIcon")
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private var dart: BinaryMessenger = activity.flutterEngine.dartExecutor

    private fun setIcon(iconName: String?, restartApp: Boolean?) = dart.call(
        "app_icon_changer", "setAlternateIconName", mapOf("iconName" to iconName, "restartApp" to restartApp))

    private fun iconName() = dart.call("app_icon_changer", "getAlternateIconName").value

    private fun state(component: ComponentName) = activity.packageManager.getComponentEnabledSetting(component)

    @Test
    fun switchesToTheAlternateIconAndBack() {
        assertNull(setIcon("AlternateIcon", false).errorCode)
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state(main))
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state(alternate))
        assertEquals("AlternateIcon", iconName())

        assertNull(setIcon(null, false).errorCode)
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state(main))
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state(alternate))
        assertNull(iconName())
    }

    @Test
    fun restartsTheAppHalfASecondAfterTheSwitch() {
        setIcon("AlternateIcon", null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Not further: the process exit 100 ms later must not run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(alternate, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailingToggleAnswersSetIconFailedAndKeepsTheStoredName() {
        dart = BinaryMessenger()
        val failing = object : ContextWrapper(activity.applicationContext) {
            override fun getPackageManager(): PackageManager = throw SecurityException("may not change components")
        }
        AppIconChangerPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(failing, dart))
        assertEquals("SET_ICON_FAILED", setIcon("AlternateIcon", false).errorCode)
        assertNull(iconName())
    }

    @Test
    fun supportsAlternateIconsAndNothingElse() {
        assertEquals(true, dart.call("app_icon_changer", "supportsAlternateIcons").value)
        assertTrue(dart.call("app_icon_changer", "setIcon").isNotImplemented)
    }
}
