/*
 * Lets the Flutter side switch the launcher icon by enabling one activity component and disabling
 * another over a method channel. The chosen icon name is saved in private shared preferences. The
 * component to disable is taken from that saved name, not read from the package manager. A null
 * name maps to the default activity. After a change, the plugin can relaunch the app through the
 * activity recorded by the ActivityAware callbacks, so a restart only happens while an activity is
 * attached.
 */
package com.landetec.app_icon_changer

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AppIconChangerPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel: MethodChannel
  private lateinit var context: Context
  private lateinit var sharedPreferences: SharedPreferences
  /**
   * This stays null between detach and attach, and while it is null restartApplication does
   * nothing.
   */
  private var activity: Activity? = null

  companion object {
    private const val PREFERENCES_NAME = "app_icon_changer_prefs"
    private const val CURRENT_ICON_KEY = "current_icon"
    /**
     * This suffix is used whenever the icon name is null and is appended to the package name, so
     * for package com.a it names com.a.MainActivity.
     */
    private const val DEFAULT_ACTIVITY = ".MainActivity"
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_icon_changer")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "setAlternateIconName" -> {
        setAlternateIconName(call, result)
      }
      "getAlternateIconName" -> {
        getCurrentIconName(result)
      }
      "supportsAlternateIcons" -> {
        // This always answers true, without checking the device.
        result.success(true)
      }
      else -> {
        result.notImplemented()
      }
    }
  }
  
  private fun getCurrentIconName(result: Result) {
    // This yields null both when no icon was ever set and after the default was restored, because
    // null is what gets stored for the default.
    val currentIcon = sharedPreferences.getString(CURRENT_ICON_KEY, null)
    result.success(currentIcon)
  }
  
  private fun setAlternateIconName(call: MethodCall, result: Result) {
    try {
      // If the arguments are not a map, every lookup gives null, so the call restores the default
      // icon and restarts the app.
      val arguments = call.arguments as? Map<String, Any?>
      val iconName = arguments?.get("iconName") as? String
      // When restartApp is missing or is not a Boolean, it falls back to true.
      val restartApp = arguments?.get("restartApp") as? Boolean ?: true
      
      val packageManager = context.packageManager
      val packageName = context.packageName
      
      // 获取Activity组件名称
      val newActivityName = if (iconName == null) {
        // For example, iconName "dark" in package com.a enables com.a.dark, and with nothing
        // stored it disables com.a.MainActivity.
        DEFAULT_ACTIVITY
      } else {
        ".$iconName"
      }
      
      // 获取当前活动的Activity
      val currentIcon = sharedPreferences.getString(CURRENT_ICON_KEY, null)
      // The component to disable is inferred from the stored name, so that value must match the
      // component that was last enabled.
      val currentActivityName = if (currentIcon == null) {
        DEFAULT_ACTIVITY
      } else {
        ".$currentIcon"
      }
      
      // 启用新图标组件，禁用旧图标组件
      packageManager.setComponentEnabledSetting(
        ComponentName(packageName, packageName + newActivityName),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
      )
      
      // Disabling runs after enabling, so if enabling throws, the old component stays enabled.
      if (currentActivityName != newActivityName) packageManager.setComponentEnabledSetting(
        ComponentName(packageName, packageName + currentActivityName),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
      )
      
      // 保存当前图标名称
      sharedPreferences.edit().putString(CURRENT_ICON_KEY, iconName).apply()
      
      // 如果需要，重启应用
      if (restartApp) {
        // The restart is posted to the main thread 500 ms later, so the reply below reaches Dart
        // first.
        Handler(Looper.getMainLooper()).postDelayed({
          restartApplication()
        }, 500) // 稍微延迟以确保设置已完成
      }
      
      result.success(null)
    } catch (e: Exception) {
      // If an exception occurs before the preferences save, the stored name keeps its old value.
      result.error("SET_ICON_FAILED", "设置图标失败: ${e.message}", e.toString())
    }
  }
  
  private fun restartApplication() {
    try {
      // Without an attached activity no relaunch happens and the process keeps running.
      activity?.let { act ->
        // 获取启动意图
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        // These flags clear any activities above the launch target and start it in a new task.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        
        // 立即终止当前Activity并启动新的实例
        act.startActivity(intent)
        act.finish()
        
        // 完全终止进程
        Handler(Looper.getMainLooper()).postDelayed({
          // The process exits 100 ms after the new instance is started.
          System.exit(0)
        }, 100)
      }
    } catch (e: Exception) {
      // 如果上述方法失败，直接退出
      System.exit(0)
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
  
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }
  
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }
  
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }
  
  override fun onDetachedFromActivity() {
    activity = null
  }
}
