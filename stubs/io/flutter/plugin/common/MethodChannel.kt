// Stand-in for the Flutter engine's method channels: the messenger keeps the handler that each
// channel name set, and the host side delivers a call to it.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setHandler(name: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(name) else handlers[name] = handler
    }

    /** Delivers a call from the host side; a channel with no handler answers not implemented. */
    fun send(name: String, call: MethodCall, result: MethodChannel.Result) {
        // Objects reach the handler directly and synchronously here, while the real messenger
        // encodes them with the channel's codec.
        handlers[name]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setHandler(name, handler)

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }
}
