// Stand-in for Flutter's engine, not served here: no Dart runs; it holds the messenger that the Dart
// side's calls come through, and the app's plugins.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    /**
     * A plain list: adding a plugin attaches nothing, unlike Flutter's registry.
     */
    public List<FlutterPlugin> getPlugins() {
        return plugins;
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }
}
