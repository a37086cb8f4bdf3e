/*
 * Hosts the Flutter UI and connects two native method channels to it. The launcher channel is
 * always registered. The Google Play update channel is created only for some flavors, and it then
 * receives this activity's result and destroy callbacks.
 */
package com.example.fitness_mirror

import android.content.Intent

import com.example.fitness_mirror.channel.GooglePlayChannel
import com.example.fitness_mirror.channel.LauncherChannel

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity: FlutterActivity() {
    /**
     * Stays null when no update channel is built, and the safe calls below then make the
     * forwarding steps do nothing.
     */
    private var googlePlayChannel: GooglePlayChannel?=null
    
    override fun onRestart() {
        super.onRestart()
        // Reports a resumed state to the Dart side when the activity comes back from being
        // stopped.
        getFlutterEngine()!!.lifecycleChannel.appIsResumed()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        LauncherChannel(messenger).startListener(this)
        // Google Play updates are only used by builds other than "mirror" and "qisense"
        val flavor = "qisense"
        if (flavor != "mirror" && flavor != "qisense") {
            googlePlayChannel = GooglePlayChannel(this, messenger).also {
                it.startListener(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        googlePlayChannel?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        googlePlayChannel?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
