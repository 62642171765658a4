/*
 * Adds the icon-changer plugin and then the pedometer plugin to the engine's plugin list, and they
 * are attached in that order.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's plugins with the engine; the host finds this class by name. */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.landetec.app_icon_changer.AppIconChangerPlugin());
    flutterEngine.getPlugins().add(new com.landetec.app_pedometer.PedometerPlugin());
  }
}
