/*
 * Connects a Flutter method channel named "flutter_mixin_push" to the Android push provider
 * singleton. onAttachedToEngine registers this class as the handler and keeps the application
 * context, and onMethodCall then dispatches on the method name. "init" registers a click handler.
 * Each click completes the Result saved by an earlier "onclickCallback", so Dart must call
 * onclickCallback again after every click to hear the next one. The channel name is looked up once
 * and cached in a field.
 */
package flutter.mixin.push

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import app.push.MultiPushProvider
import app.push.PushHandler
import app.push.PushUtils
import channel.ChannelReader
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MixinPushPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel : MethodChannel
    private var context: Context ? = null

    // Result kept from "onclickCallback", used to report notification clicks
    private var pendingResult: MethodChannel.Result? = null

    /**
     * An empty value means no lookup has succeeded yet, so "downFrom" repeats the lookup on every
     * call until a non-empty value is stored.
     */
    private var channelValue: String = ""

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_mixin_push")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext;
        Log.d("push", "绑定引擎：" + "flutter_mixin_push");
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if ("init" == call.method) {
            Log.d("push", "MixinPush init");
            // 初始化插件
            if (context != null) {
                try {
                    var multiPushProvider = MultiPushProvider.getInstance();
                    if (multiPushProvider != null) {
                        // If getInstance returns null, no handler is registered, but the call
                        // still answers true below.
                        multiPushProvider.init(context!!, false, object : PushHandler() {
                            override fun handleEvent(
                                context: Context,
                                url: String?,
                                isNoAccess: Boolean
                            ) {
                                Log.d(
                                    "push",
                                    "点击了通知栏：" + "url=" + url + " , isNoAccess=" + isNoAccess + "}"
                                )
                                // Clicks that arrive while no onclickCallback call waits are
                                // dropped, not queued.
                                if (pendingResult == null) {
                                    Log.d("push", "回调对象为null，需要使用该方式调用：}")
                                    return
                                }
                                val map: MutableMap<String, String> = HashMap();
                                // toString on a null url gives the text "null", so Dart always
                                // receives both keys as strings.
                                map["url"] = url.toString();
                                map["isNoAccess"] = isNoAccess.toString();
                                pendingResult?.success(map);
                                // A Result is answered only once, so it is cleared here and later
                                // clicks wait for a new onclickCallback.
                                pendingResult = null;
                            }

                        });
                    }
                    result.success(true);
                } catch (e: Exception) {
                    e.printStackTrace();
                    Log.d("push", "初始化失败：" + "msg=" + e.message);
                    result.success(false);
                }
            } else {
                result.success(false);
            }
        } else if ("onclickCallback" == call.method) {
            // No reply is sent here. The call stays open until a click arrives, and a second
            // onclickCallback replaces the earlier Result, which is then never answered.
            pendingResult = result;
        } else if ("getPlatformVersion" == call.method) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if ("getPushToken" == call.method) {
            // If getInstance returns null, the non-null assertion throws out of onMethodCall and
            // no reply is sent.
            result.success(MultiPushProvider.getInstance()!!.regToken);
        } else if ("getPushType" == call.method) {
            result.success(MultiPushProvider.getInstance()!!.regType);
        } else if ("downFrom" == call.method) {
            if (TextUtils.isEmpty(channelValue)) {
                // ChannelReader is tried first. When it yields null, or context is null, the app
                // meta-data key "CHANNEL_VALUE_V2" is read instead.
                var ret = context?.let { ChannelReader.getChannel(it) };
                if (null == ret) {
                    channelValue = PushUtils.getMetaValue(context!!, "CHANNEL_VALUE_V2")
                } else {
                    channelValue = ret
                }
            }
            result.success(channelValue);
        } else if ("toast" == call.method) {
            // The argument's string form is shown, and the null reply only acknowledges the call.
            Toast.makeText(context, call.arguments.toString(), Toast.LENGTH_LONG).show()
            result.success(null)
        } else {
            result.notImplemented();
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed. The context and pendingResult keep their values.
        channel.setMethodCallHandler(null);
    }
}
