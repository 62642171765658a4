/*
 * Robolectric tests of the icon-changer plugin, calling it through the engine's messenger as Dart
 * would. They check that a switch disables the main launcher component and enables the alternate
 * one, and that switching back reverses this. They also check that the app restarts into the
 * alternate component exactly 500 ms after a switch. A failing switch must leave the components
 * and the stored name alone, and the tests check which methods answer. A shadow package manager
 * makes enabling an undeclared component fail, as it does on a device.
 */
package com.landetec.app_icon_changer

import android.content.ComponentName
import android.content.pm.PackageManager
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.os.Looper
import com.landetec.cuple.MainActivity
import com.landetec.cuple.call
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowApplicationPackageManager
import java.time.Duration

/** Refuses, as Android does, a component that the app doesn't declare. */
@Implements(className = "android.app.ApplicationPackageManager")
class DeclaredComponentsOnly : ShadowApplicationPackageManager() {
    @Implementation
    override fun setComponentEnabledSetting(c: ComponentName, state: Int, flags: Int) {
        // Only components in the app's own package are looked up. For an activity the manifest
        // lacks, getActivityInfo throws NameNotFoundException, which reaches the plugin before any
        // state is set.
        if (c.className.startsWith(c.packageName)) getActivityInfo(c, PackageManager.MATCH_DISABLED_COMPONENTS)
        super.setComponentEnabledSetting(c, state, flags)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeclaredComponentsOnly::class])
class AppIconChangerPluginTest {
    private val main = ComponentName("com.landetec.cuple", "com.landetec.cuple.MainActivity")
    private val alternate = ComponentName("com.landetec.cuple", "com.landetec.cuple.AlternateIcon")
    /**
     * A new test instance is made for each test, so every test gets a freshly set-up activity
     * whose onCreate has already registered and attached the plugins.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = activity.flutterEngine.dartExecutor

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
        // 499 ms leaves the clock just short of the restart's due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Not further: the process exit 100 ms later must not run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(alternate, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailingToggleAnswersSetIconFailedAndKeepsTheLauncherAndTheStoredName() {
        assertEquals("SET_ICON_FAILED", setIcon("NoSuchIcon", false).errorCode)
        // Asserts not DISABLED rather than ENABLED, because a component never touched reports the
        // default state.
        assertNotEquals(COMPONENT_ENABLED_STATE_DISABLED, state(main))
        assertNull(iconName())
    }

    @Test
    fun supportsAlternateIconsAndNothingElse() {
        assertEquals(true, dart.call("app_icon_changer", "supportsAlternateIcons").value)
        assertTrue(dart.call("app_icon_changer", "setIcon").isNotImplemented)
    }
}
