/*
 * Runs GooglePlayChannel under Robolectric, with Play Core's FakeAppUpdateManager in place of the
 * real update manager and the stub BinaryMessenger acting as Dart. Each test moves the fake
 * through its update states or feeds the channel an activity result. It then reads the replies the
 * channel sent to Dart.
 */
package com.example.fitness_mirror

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.example.fitness_mirror.channel.GooglePlayChannel
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

/** Plays the Play Store with the library's own fake. */
@Implements(AppUpdateManagerFactory::class)
class ShadowAppUpdateManagerFactory {
    // Static, so each test instance's create call replaces the fake the previous test used.
    companion object {
        lateinit var fake: FakeAppUpdateManager

        /**
         * Each create call gets a new fake, recorded before it is returned so tests drive the same
         * instance the channel holds.
         */
        @JvmStatic @Implementation
        fun create(context: Context) = FakeAppUpdateManager(context).also { fake = it }
    }
}

/**
 * Robolectric applies shadows only to instrumented classes, and Play Core is not an Android
 * package, so its package is listed here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppUpdateManagerFactory::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
class GooglePlayChannelTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.getFlutterEngine()!!.dartExecutor.binaryMessenger
    private val channel = GooglePlayChannel(activity, messenger).also { it.startListener(activity) }
    /**
     * Must come after channel: the lateinit is set only once create has run, and reading it
     * earlier throws.
     */
    private val play = ShadowAppUpdateManagerFactory.fake

    /** What reaches Dart from [step], once Play's listeners have run. */
    private fun toDart(step: () -> Unit): List<String> {
        messenger.toDart.clear()
        step()
        // Runs callbacks queued on the main looper, such as the fake's listeners, so their
        // messages are in toDart before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Entries are "channel method", so "googlePlay downloadStart" becomes "downloadStart".
        return messenger.toDart.map { it.removePrefix("googlePlay ") }
    }

    private fun autoUpdate() = toDart { messenger.callFromDart("googlePlay", "googlePlayAutoUpdate") }

    private fun acceptUpdate(): List<String> {
        play.setUpdateAvailable(2)
        // The reply is captured before the user accepts, so it reflects only the available update,
        // not a download.
        return autoUpdate().also { play.userAcceptsUpdate() }
    }

    private fun download() {
        play.downloadStarts()
        play.downloadCompletes()
    }

    @Test
    fun autoUpdateReportsPlayState() {
        // With no update set nothing is sent, while an available update that is not yet downloaded
        // reports unDownload.
        assertEquals(listOf<String>(), autoUpdate())
        assertEquals(listOf("unDownload"), acceptUpdate())
        play.downloadStarts()
        assertEquals(listOf("downloading"), autoUpdate())
        play.downloadCompletes()
        assertEquals(listOf("downloadSuccess"), autoUpdate())
    }

    @Test
    fun acceptedFlowListensForDownload() {
        acceptUpdate()
        // Only request code 1001 with RESULT_OK starts listening; another code or a cancel sends
        // nothing.
        assertEquals(listOf<String>(), toDart {
            channel.onActivityResult(1002, Activity.RESULT_OK, null)
            channel.onActivityResult(1001, Activity.RESULT_CANCELED, null)
        })
        assertEquals(listOf("downloadStart"), toDart { channel.onActivityResult(1001, Activity.RESULT_OK, null) })
        assertEquals(listOf("downloadSuccess"), toDart { download() })
    }

    @Test
    fun installUpdateCompletesDownloadedUpdate() {
        acceptUpdate()
        download()
        messenger.callFromDart("googlePlay", "installUpdate")
        assertTrue(play.isInstallSplashScreenVisible)
    }

    @Test
    fun destroyStopsInstallStates() {
        acceptUpdate()
        channel.onActivityResult(1001, Activity.RESULT_OK, null)
        channel.onDestroy()
        // After onDestroy the download's states no longer reach Dart.
        assertEquals(listOf<String>(), toDart { download() })
    }

    @Test
    fun unknownMethodIsAnError() {
        // The stub Result formats errors as "error code message", here code -1.
        assertEquals("error -1 foo method not find", messenger.callFromDart("googlePlay", "foo"))
    }
}
