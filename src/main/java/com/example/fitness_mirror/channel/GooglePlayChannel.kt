/*
 * Bridges the Dart "googlePlay" method channel to Play Core flexible in-app updates. A
 * "googlePlayAutoUpdate" call queries update info, reports the install state back to Dart and, if
 * an update is available, opens the update flow. The host activity must forward onActivityResult
 * so that an accepted flow registers the install listener, which reports "downloadSuccess". A
 * later "installUpdate" call applies the download, and onDestroy removes the listener.
 */
package com.example.fitness_mirror.channel

import android.app.Activity
import android.content.Intent

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class GooglePlayChannel(activity: Activity, messenger: BinaryMessenger) {
    private val channel=MethodChannel(messenger, "googlePlay")
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Only the DOWNLOADED status is reported, and all other install states are ignored.
     */
    private val installListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(info: InstallState) {
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                channel.invokeMethod("downloadSuccess", null)
            }
        }
    }

    fun startListener(activity: Activity) {
        channel.setMethodCallHandler { call, res ->
            when (call.method) {
                "googlePlayAutoUpdate" -> {
                    // The lookup is asynchronous, so the Dart result is answered from the success
                    // or failure listener rather than here.
                    appUpdateManager.appUpdateInfo.addOnSuccessListener {
                        if (it.installStatus() == InstallStatus.DOWNLOADED) {
                            channel.invokeMethod("downloadSuccess", null)
                        } else if (it.installStatus() == InstallStatus.DOWNLOADING) {
                            channel.invokeMethod("downloading", null)
                        } else {
                            // The update is neither downloaded nor downloading here. If an update
                            // is available, Dart hears "unDownload" and the flexible flow starts,
                            // with its outcome returning through onActivityResult under
                            // MY_REQUEST_CODE. If none is available, the call just succeeds.
                            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                channel.invokeMethod("unDownload", null)
                                appUpdateManager.startUpdateFlowForResult(
                                    it,
                                    AppUpdateType.FLEXIBLE,
                                    activity,
                                    MY_REQUEST_CODE
                                )
                            }
                        }
                        res.success(null)
                    }.addOnFailureListener { res.error("-1", it.message, null) }
                }
                "installUpdate" -> {
                    // Success is sent at once, without waiting for the completion task.
                    appUpdateManager.completeUpdate()
                    res.success(null)
                }
                else -> {
                    res.error("-1", "${call.method} method not find", null)
                }
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes, or a declined flow, send nothing and register no
        // listener.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                channel.invokeMethod("downloadStart", null)
                appUpdateManager.registerListener(installListener)
            }
        }
    }

    fun onDestroy() {
        appUpdateManager.unregisterListener(installListener)
    }

    companion object {
        private const val MY_REQUEST_CODE = 1001
    }
}
