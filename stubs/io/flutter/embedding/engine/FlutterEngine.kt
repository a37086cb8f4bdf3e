// Stand-in for the Flutter engine: no Dart VM, only the messenger and the lifecycle channel.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor()
    val lifecycleChannel = LifecycleChannel(dartExecutor.binaryMessenger)
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}

class LifecycleChannel(private val messenger: BinaryMessenger) {
    fun appIsResumed() = messenger.send("flutter/lifecycle", "AppLifecycleState.resumed")
}
