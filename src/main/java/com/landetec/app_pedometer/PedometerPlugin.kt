/*
 * Sets up a method channel for one-time initialization and two event channels, one for step
 * detection and one for the step counter. Stream handlers are attached only after initialize
 * succeeds. That requires a SensorManager and at least one of the two step sensors. Handlers are
 * still created for both sensor types even when only one sensor exists. The isInitialized flag
 * makes repeated initialize calls return true without rebuilding anything. Detaching from the
 * engine clears the handlers, the listeners and the flag.
 */
package com.landetec.app_pedometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * 计步插件
 *
 * 此插件用于在 Android 设备上实现计步功能。
 */
class PedometerPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * This binding is kept so that initialize can later reach the application context.
     */
    private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    private lateinit var methodChannel: MethodChannel
    private lateinit var stepDetectionChannel: EventChannel
    private lateinit var stepCountChannel: EventChannel
    private var stepDetectionHandler: SensorStreamHandler? = null
    private var stepCountHandler: SensorStreamHandler? = null
    /**
     * The flag is set only after both handlers are attached, and it is reset on failure and on
     * detach.
     */
    private var isInitialized: Boolean = false

    companion object {
        /**
         * This is used as the log tag for every message.
         */
        private const val HEADER = "\uff5c [APP_PEDOMETER] \uff5c"
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(HEADER, "初始化计步插件")
        this.flutterPluginBinding = flutterPluginBinding

        // Method Channel
        Log.d(HEADER, "创建Method通道")
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_pedometer")
        methodChannel.setMethodCallHandler(this)

        // Event Channels
        Log.d(HEADER, "创建Event通道")
        stepDetectionChannel =
            EventChannel(flutterPluginBinding.binaryMessenger, "step_detection")
        // Both event channels have no stream handler until initialize succeeds.
        stepCountChannel = EventChannel(flutterPluginBinding.binaryMessenger, "step_count")
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d(HEADER, "onMethodCall: ${call.method}")
        when (call.method) {
            "initialize" -> initialize(result)
            "isInitialized" -> result.success(isInitialized)
            else -> result.notImplemented()
        }
    }

    private fun initialize(result: Result) {
        // Later calls return true without checking the sensors again.
        if (isInitialized) {
            result.success(true)
            return
        }

        try {
            val sensorManager = flutterPluginBinding.applicationContext
                .getSystemService(Context.SENSOR_SERVICE) as SensorManager?

            Log.d(HEADER, "检查是否有步数传感器")
            if (sensorManager == null) {
                result.error("SENSOR_MANAGER_ERROR", "SensorManager not available", null)
                return
            }

            // 检查两种传感器
            val hasStepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null
            val hasStepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null

            // For example, a device with only a step counter passes this check and still gets a
            // detector handler.
            if (!hasStepDetector && !hasStepCounter) {
                result.error("SENSOR_NOT_AVAILABLE",
                    "Neither step detector nor step counter sensors are available on this device",
                    null)
                return
            }

            // Pass the event handlers by stream
            cleanupHandlers()
            stepDetectionHandler = SensorStreamHandler(flutterPluginBinding, Sensor.TYPE_STEP_DETECTOR)
            stepCountHandler = SensorStreamHandler(flutterPluginBinding, Sensor.TYPE_STEP_COUNTER)
            stepDetectionChannel.setStreamHandler(stepDetectionHandler)
            stepCountChannel.setStreamHandler(stepCountHandler)
            // The flag is set only after both channels have their handlers.
            isInitialized = true
            result.success(true)
            return
        } catch (e: Exception) {
            // After a failure the handlers are cleared so that no half-built state remains.
            cleanupHandlers()
            isInitialized = false
            result.error("INITIALIZATION_ERROR", "Failed to initialize pedometer: ${e.message}", null)
            return
        }
    }

    // Releases both handlers and their sensor listeners
    private fun cleanupHandlers() {
        // Cleanup existing handlers
        stepDetectionHandler?.cleanup()
        stepCountHandler?.cleanup()
        stepDetectionHandler = null
        stepCountHandler = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        // The stream handlers are unhooked from the channels before the handlers themselves are
        // released.
        stepDetectionChannel.setStreamHandler(null)
        stepCountChannel.setStreamHandler(null)
        cleanupHandlers()
        isInitialized = false
    }

}
