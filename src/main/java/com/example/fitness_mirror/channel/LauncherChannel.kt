/*
 * Serves the Dart "launcher" method channel by starting another app through the package manager's
 * launch intent for its package. It replies 0 after starting the app, and error code "-1" for a
 * missing argument or an unknown method.
 */
package com.example.fitness_mirror.channel

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class LauncherChannel(messenger: BinaryMessenger) {
    private val channel = MethodChannel(messenger, "launcher")

    fun startListener(context: Context) {
        channel.setMethodCallHandler { call, res ->
            when (call.method) {
                "openSystemSetting" -> {
                    // Opens a fixed settings package rather than one supplied by the caller.
                    context.startActivity(
                        context.packageManager.getLaunchIntentForPackage("com.seewo.tsettings")
                    )
                    res.success(0)
                }
                "openAppByPackage" -> {
                    // A missing or null packageName argument sends the error reply and launches
                    // nothing.
                    call.argument<String>("packageName")?.let {
                        context.startActivity(context.packageManager.getLaunchIntentForPackage(it))
                        res.success(0)
                    } ?: res.error("-1", "no packageName", null)
                }
                else -> {
                    res.error("-1", "${call.method} method not find", null)
                }
            }
        }
    }
}
