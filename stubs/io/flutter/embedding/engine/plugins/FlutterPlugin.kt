// Stand-in for the Flutter engine's FlutterPlugin: the host attaches a plugin to a binding that
// holds the application context and the messenger of the method channels.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * The real binding also gives the engine, assets, textures and platform views.
     */
    class FlutterPluginBinding(val applicationContext: Context, val binaryMessenger: BinaryMessenger)
}
