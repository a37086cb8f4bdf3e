/*
 * Starts MainActivity under Robolectric and calls it from Dart over the stub messenger's launcher
 * channel. The tests check that only the launcher channel gets a handler and that calls open apps
 * registered with the shadow package manager. They also check that restarting the activity reports
 * a resume to Dart.
 */
package com.example.fitness_mirror

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val packageManager = RuntimeEnvironment.getApplication().packageManager
    // Started from the app's launch intent, as Android's launcher does.
    private val controller = Robolectric.buildActivity(MainActivity::class.java, packageManager.getLaunchIntentForPackage("com.example.fitness_mirror")!!).setup()
    private val activity = controller.get()
    private val messenger = activity.getFlutterEngine()!!.dartExecutor.binaryMessenger

    private fun callLauncher(method: String, arguments: Any? = null) = messenger.callFromDart("launcher", method, arguments)

    /**
     * Registers activity "pkg.Main" with a MAIN/LAUNCHER filter so the package has a launch
     * intent; "com.example.other" gives "com.example.other.Main".
     */
    private fun install(pkg: String) = ComponentName(pkg, "$pkg.Main").also {
        shadowOf(packageManager).addActivityIfNotPresent(it)
        shadowOf(packageManager).addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun startSetsUpLauncherChannelOnly() {
        assertEquals("error -1 foo method not find", callLauncher("foo"))
        // The stub messenger answers notImplemented when a channel has no handler, so googlePlay
        // is not set up here.
        assertEquals("notImplemented", messenger.callFromDart("googlePlay", "googlePlayAutoUpdate"))
    }

    @Test
    fun openSystemSettingStartsSettingsApp() {
        // Before the settings app is installed the handler throws, and the stub reports a
        // RuntimeException with error code "error".
        assertTrue(callLauncher("openSystemSetting")!!.startsWith("error error"))
        val settings = install("com.seewo.tsettings")
        assertEquals("success 0", callLauncher("openSystemSetting"))
        assertEquals(settings, shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun openAppByPackageStartsThatApp() {
        val app = install("com.example.other")
        assertEquals("error -1 no packageName", callLauncher("openAppByPackage", mapOf<String, Any>()))
        // nextStartedActivity removes what it returns, so null shows the failed call started
        // nothing and the next check sees only the later start.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("success 0", callLauncher("openAppByPackage", mapOf("packageName" to app.packageName)))
        assertEquals(app, shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun restartTellsDartAppIsResumed() {
        controller.pause().stop()
        assertEquals(listOf<String>(), messenger.toDart)
        controller.restart()
        // The expected entry is what the stub LifecycleChannel.appIsResumed writes.
        assertEquals(listOf("flutter/lifecycle AppLifecycleState.resumed"), messenger.toDart)
    }
}
