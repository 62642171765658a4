/*
 * Builds a listener that sends the first value of each sensor event to an event sink as an Int.
 */
package com.landetec.app_pedometer

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import io.flutter.plugin.common.EventChannel.EventSink

/**
 * 传感器事件监听器
 *
 * 工厂用于创建 [SensorEventListener] 为 [Sensor.TYPE_STEP_COUNTER]和 [Sensor.TYPE_STEP_DETECTOR]
 *
 * @param events Event通道用于发送步数事件
 * @return [SensorEventListener] 用于传感器操作
 */
fun sensorEventListener(events: EventSink) = object : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // The float value is truncated toward zero when converted to an Int.
        val steps = event.values[0].toInt()
        events.success(steps)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
}
