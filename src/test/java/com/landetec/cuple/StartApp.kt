/*
 * Runs the main activity from create to destroy with Android's log printed to standard output. It
 * asserts nothing, so the test fails only if a lifecycle step throws.
 */
package com.landetec.cuple

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The app's start under Robolectric, with Android's log shown (see the README). */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
    }
}
