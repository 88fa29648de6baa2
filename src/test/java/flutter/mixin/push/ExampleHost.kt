/*
 * Stands in for the engine: it attaches a plugin, replays command-line calls through its channel
 * and prints the answers, and it lends attach and deliver to the plugin tests.
 */
package flutter.mixin.push

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The example host: does the Flutter engine's part and no more. It attaches a MixinPushPlugin, then
 * delivers the calls named in -Dcalls (method or method=arguments, comma-separated), in order,
 * prints each answer and detaches it. Run: mvn -q test -Dtest=ExampleHost -Dcalls=init,getPlatformVersion
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {

    @Test
    fun run() {
        // Sends android.util.Log output to standard out, so the stub SDKs' logging prints beside
        // the answers.
        ShadowLog.stream = System.out
        val plugin = MixinPushPlugin()
        val binding = attach(plugin)
        // An unset or empty property gives no calls, and empty pieces from stray commas are
        // skipped.
        for (call in System.getProperty("calls", "").split(",").filter { it.isNotEmpty() }) {
            val method = call.substringBefore("=")
            // Only the text after the first '=' becomes the argument, as a String, so init=a=b
            // sends method init with argument a=b.
            val answers = deliver(binding.binaryMessenger, method, if ("=" in call) call.substringAfter("=") else null)
            println("$method -> " + answers.joinToString())
        }
        plugin.onDetachedFromEngine(binding)
    }

    companion object {
        /** Attaches the plugin as the engine does, to an application named as a phone names it. */
        fun attach(plugin: MixinPushPlugin): FlutterPlugin.FlutterPluginBinding {
            val app = RuntimeEnvironment.getApplication()
            // A process name equal to the package name marks the app's main process, as on a
            // phone.
            app.applicationInfo.processName = app.packageName
            val binding = FlutterPlugin.FlutterPluginBinding(app, BinaryMessenger())
            plugin.onAttachedToEngine(binding)
            return binding
        }

        /** Sends a call on the plugin's channel; the answers, now or later, go into the list. */
        fun deliver(messenger: BinaryMessenger, method: String, arguments: Any? = null): List<Any?> {
            val answers = ArrayList<Any?>()
            messenger.send("flutter_mixin_push", MethodCall(method, arguments), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    answers.add(result)
                }

                override fun notImplemented() {
                    answers.add("not implemented")
                }
            })
            // The list returns at once, and answers from asynchronous handlers are added later, so
            // read it only after they finish.
            return answers
        }
    }
}
