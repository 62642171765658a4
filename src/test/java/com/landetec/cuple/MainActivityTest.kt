/*
 * Checks that starting the main activity leaves MyApp as the application, sets Umeng's app key and
 * channel, and registers both plugins on the engine. The two fields are cleared first, so the
 * asserted values must come from this start.
 */
package com.landetec.cuple

import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startPreInitialisesUmengAndRegistersThePlugins() {
        UMConfigure.sAppkey = null
        UMConfigure.sChannel = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(activity.application is MyApp)
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey)
        assertEquals("HUAWEI", UMConfigure.sChannel)
        val dart = activity.flutterEngine.dartExecutor
        assertEquals(true, dart.call("app_icon_changer", "supportsAlternateIcons").value)
        assertEquals(false, dart.call("app_pedometer", "isInitialized").value)
    }
}
