/*
 * Lets tests call a plugin's method channel through the stub messenger and read the answer back at
 * once. The answer holds the value on success, the error code on error, or a flag for not
 * implemented.
 */
package com.landetec.cuple

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/** The Dart side's end of a method call: what the plugin answered. */
class Answer : MethodChannel.Result {
    var value: Any? = null
    var errorCode: String? = null
    var isNotImplemented = false

    override fun success(result: Any?) { value = result }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { this.errorCode = errorCode }
    override fun notImplemented() { isNotImplemented = true }
}

/** The Dart side's invokeMethod. */
fun BinaryMessenger.call(channel: String, method: String, arguments: Any? = null) =
    Answer().also { invokeMethod(channel, method, arguments, it) }
