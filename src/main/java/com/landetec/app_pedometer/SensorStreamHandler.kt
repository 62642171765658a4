/*
 * Streams readings of one sensor type to a Dart event channel. Each onListen looks up the default
 * sensor, builds a listener that writes into the given sink, and registers it at the fastest rate.
 * onCancel and cleanup unregister that listener and drop the reference.
 */
package com.landetec.app_pedometer

import android.content.Context
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

/** 传感器流处理器: Dart 端监听时注册 [sensorType] 传感器的监听器, 取消或 [cleanup] 时注销。 */
class SensorStreamHandler(
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding,
    private val sensorType: Int
) : EventChannel.StreamHandler {
    private val sensorManager = flutterPluginBinding.applicationContext
        .getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var sensorEventListener: SensorEventListener? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        val sensor = sensorManager.getDefaultSensor(sensorType)
        sensorEventListener = sensorEventListener(events)
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST)
    }

    override fun onCancel(arguments: Any?) = cleanup()

    fun cleanup() {
        // Does nothing when no listener is held, so a second call, or a call before any listen,
        // has no effect.
        sensorEventListener?.let { sensorManager.unregisterListener(it) }
        sensorEventListener = null
    }
}
