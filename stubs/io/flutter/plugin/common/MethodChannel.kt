// Stand-in for Flutter's MethodChannel, over the stand-in BinaryMessenger.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /** Keeps the reply to Dart: "success value" or "error code message". */
    class Result {
        var reply: String? = null
        fun success(result: Any?) { reply = "success $result" }
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error $errorCode $errorMessage" }
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) = messenger.send(name, method)
}
