// Stand-in for the Flutter engine's BinaryMessenger. With no Dart VM here, a run plays Dart:
// callFromDart delivers a call to its channel's handler (no handler: "notImplemented"), and toDart keeps what Android sends to Dart.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val toDart = mutableListOf<String>()

    fun send(channel: String, method: String) = toDart.add("$channel $method")

    fun callFromDart(channel: String, method: String, arguments: Any? = null): String? {
        val handler = handlers[channel] ?: return "notImplemented"
        val result = MethodChannel.Result()
        try {
            handler.onMethodCall(MethodCall(method, arguments), result)
        } catch (e: RuntimeException) {
            result.error("error", e.message, null)
        }
        return result.reply
    }
}
