/*
 * Robolectric tests of the pedometer plugin. Sensors are added to the shadow sensor manager and
 * fed events by hand, and Dart's calls, listen and cancel go through the stub messenger. The tests
 * check that the counter's value reaches Dart as an integer until cancel, and that each detector
 * event sends 1. They also check that initialize fails while no sensor exists, and that destroying
 * the activity unregisters the listeners and removes the channels.
 */
package com.landetec.app_pedometer

import android.hardware.Sensor
import android.hardware.SensorManager
import com.landetec.cuple.MainActivity
import com.landetec.cuple.call
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorBuilder
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class PedometerPluginTest {
    private val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
    private val app = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * Lazy, so the activity is built at the first use of dart, after any sensors the test added
     * before that.
     */
    private val dart by lazy { app.setup().get().flutterEngine.dartExecutor }
    private val events = mutableListOf<Any?>()

    private fun addSensor(type: Int) = SensorBuilder.newBuilder().setType(type).build().also { sensors.addSensor(it) }

    /**
     * Delivers a one-value event from the given sensor to every listener registered for it.
     */
    private fun send(sensor: Sensor, value: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(value)).build(), sensor)

    @Test
    fun stepCountSendsTheCountersTotalUntilCancelled() {
        val counter = addSensor(Sensor.TYPE_STEP_COUNTER)
        assertEquals(true, dart.call("app_pedometer", "initialize").value)
        assertTrue(dart.listen("step_count", null) { events.add(it) })
        send(counter, 1200f)
        send(counter, 1201.7f)
        dart.cancel("step_count", null)
        send(counter, 1202f)
        // 1201.7 arrives as 1201, and the 1202 sent after cancel never arrives.
        assertEquals(listOf(1200, 1201), events)
    }

    @Test
    fun stepDetectionSendsOneForEachStep() {
        val detector = addSensor(Sensor.TYPE_STEP_DETECTOR)
        dart.call("app_pedometer", "initialize")
        dart.listen("step_detection", null) { events.add(it) }
        send(detector, 1f)
        send(detector, 1f)
        assertEquals(listOf(1, 1), events)
    }

    @Test
    fun isInitializedFollowsInitializeAndTheEnginesDetach() {
        assertEquals("SENSOR_NOT_AVAILABLE", dart.call("app_pedometer", "initialize").errorCode)
        assertEquals(false, dart.call("app_pedometer", "isInitialized").value)
        // Returns false here because the failed initialize set no stream handler on
        // step_detection.
        assertFalse(dart.listen("step_detection", null) { })
        addSensor(Sensor.TYPE_STEP_DETECTOR)
        assertEquals(true, dart.call("app_pedometer", "initialize").value)
        assertEquals(true, dart.call("app_pedometer", "isInitialized").value)
        dart.listen("step_detection", null) { }

        app.destroy()
        assertTrue(sensors.listeners.isEmpty())
        assertFalse(dart.listen("step_detection", null) { })
        assertTrue(dart.call("app_pedometer", "isInitialized").isNotImplemented)
    }
}
