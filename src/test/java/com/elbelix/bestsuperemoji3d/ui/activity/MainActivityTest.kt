/*
 * Runs MainActivity under Robolectric from its launcher intent and checks how web-view load
 * progress, load errors and a sixty-second timeout move its view switcher between LOADING, ERROR
 * and DATA1. start swaps a TestScheduler in as the Rx computation scheduler before the activity is
 * built, so the timeout runs on virtual time that only moves when a test calls advanceTimeBy.
 * After each simulated event, settle drains the main looper so posted view switches take effect
 * before assertions. Logged app events are read back as messages under the AppEventsLogger tag,
 * and resetHooks removes the scheduler hook after every test.
 */
package com.elbelix.bestsuperemoji3d.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.elbelix.bestsuperemoji3d.R
import com.elbelix.bestsuperemoji3d.app.EmojiApp
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState.DATA1
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState.ERROR
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState.LOADING
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Virtual clock: nothing scheduled on it fires until a test advances it.
     */
    private val timer = TestScheduler()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Getters re-read on each access, since activity is only assigned in start.
     */
    private val web get() = activity.amWebView
    private val startUrl get() = activity.getString(R.string.start_url)

    @Before
    fun start() {
        // Must precede building the activity, or a timeout scheduled while it starts would run on
        // the real computation scheduler.
        RxJavaHooks.setOnComputationScheduler { timer }
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Also proves that the manifest's launcher entry is MainActivity.
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        activity = controller.get()
        settle()
    }

    @After
    fun resetHooks() = RxJavaHooks.reset()

    /**
     * Runs everything queued on the main looper within one second of looper time, including view
     * switches posted there.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun state() = activity.viewSwitcher!!.currentState

    /**
     * Calls the chrome client directly, as the web view would while loading.
     */
    private fun progress(percent: Int) {
        web.webChromeClient!!.onProgressChanged(web, percent)
        settle()
    }

    private fun loadError() {
        web.webViewClient.onReceivedError(web, -2, "offline", startUrl)
        settle()
    }

    /**
     * Message texts only, in logging order.
     */
    private fun tagged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun startsFromManifestLoadingStartUrl() {
        assertTrue(activity.application is EmojiApp)
        assertEquals(LOADING, state())
        assertEquals(VISIBLE, activity.amLoader.visibility)
        assertEquals(startUrl, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun fullProgressShowsPageOnce() {
        progress(100)
        // A second 100 % must not log LoadedSuccessfully again, so the count below stays at 1.
        progress(100)
        assertEquals(DATA1, state())
        assertEquals(listOf(VISIBLE, INVISIBLE), listOf(web.visibility, activity.amLoader.visibility))
        assertEquals(1, tagged("AppEventsLogger").count { it == "logEvent LoadedSuccessfully" })
    }

    @Test
    fun loadErrorShowsErrorViewThatProgressKeeps() {
        loadError()
        // Progress after an error must not bring the page back over the error view.
        progress(100)
        assertEquals(ERROR, state())
        assertEquals(listOf(VISIBLE, INVISIBLE), listOf(activity.amError.visibility, web.visibility))
        assertTrue("logEvent LoadingError" in tagged("AppEventsLogger"))
    }

    @Test
    fun noFinishWithinSixtySecondsShowsError() {
        // One second short of the timeout, the state must still be LOADING.
        timer.advanceTimeBy(59, SECONDS)
        settle()
        assertEquals(LOADING, state())
        // The sixtieth second fires the timeout.
        timer.advanceTimeBy(1, SECONDS)
        settle()
        assertEquals(ERROR, state())
        assertEquals(VISIBLE, activity.amError.visibility)
    }

    @Test
    fun refreshAndResumeRetryOnlyAfterError() {
        loadError()
        // Loading a blank page first, so lastLoadedUrl can prove that the refresh reloaded the
        // start URL.
        web.loadUrl("about:blank")
        activity.amRefreshBtn.performClick()
        settle()
        assertEquals(listOf(VISIBLE, INVISIBLE), listOf(activity.amLoader.visibility, activity.amError.visibility))
        assertEquals(startUrl, shadowOf(web).lastLoadedUrl)
        // The retry restarted the timeout, so a full sixty seconds without progress ends in ERROR
        // again.
        timer.advanceTimeBy(60, SECONDS)
        settle()
        assertEquals(ERROR, state())

        web.loadUrl("about:blank")
        // While in ERROR, resuming reloads the start URL.
        controller.pause().resume()
        settle()
        assertEquals(LOADING, state())
        assertEquals(startUrl, shadowOf(web).lastLoadedUrl)

        progress(100)
        // Once the page has loaded, resuming must not reload, so the blank page stays the last
        // URL.
        web.loadUrl("about:blank")
        controller.pause().resume()
        settle()
        assertEquals(DATA1, state())
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun webLinksStayOthersGoToOtherApps() {
        val client = web.webViewClient
        // A mixed-case scheme still counts as a web link and stays in the web view.
        assertTrue(client.shouldOverrideUrlLoading(web, "Https://example.com/a"))
        assertEquals("Https://example.com/a", shadowOf(web).lastLoadedUrl)
        for (url in listOf("mailto:a@example.com", "tel:123", "market://details?id=x")) {
            assertTrue(client.shouldOverrideUrlLoading(web, url))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(url), started.data)
        }
        // A null URL is consumed without starting any activity.
        assertTrue(client.shouldOverrideUrlLoading(web, null as String?))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun appEventsActivateOnResumeDeactivateOnPause() {
        // Setup resumed the activity, so activation is the only event logged so far.
        assertEquals(listOf("activateApp MainActivity"), tagged("AppEventsLogger"))
        controller.pause()
        assertEquals("deactivateApp MainActivity", tagged("AppEventsLogger").last())
    }

    @Test
    fun destroyCancelsTimeout() {
        // After destroy, the timeout firing must change nothing and log no timeout.
        controller.pause().stop().destroy()
        timer.advanceTimeBy(60, SECONDS)
        settle()
        assertEquals(LOADING, state())
        assertFalse("Loading TIMEOUT!" in tagged("tag"))
    }
}
