package com.elbelix.bestsuperemoji3d.ui.activity

import android.os.Looper
import com.elbelix.bestsuperemoji3d.R
import com.elbelix.bestsuperemoji3d.app.EmojiApp
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val timer = TestScheduler()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        RxJavaHooks.setOnComputationScheduler { timer }
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        activity = controller.get()
        settle()
    }

    @After
    fun resetHooks() = RxJavaHooks.reset()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun state() = activity.viewSwitcher!!.currentState

    @Test
    fun startsFromManifestLoadingStartUrl() {
        assertTrue(activity.application is EmojiApp)
        assertEquals(ViewSwitcherState.LOADING, state())
        assertEquals(android.view.View.VISIBLE, activity.amLoader.visibility)
        assertEquals(activity.getString(R.string.start_url), shadowOf(activity.amWebView).lastLoadedUrl)
        assertTrue(ShadowLog.getLogsForTag("tag").any { it.msg == "Loading STARTED!" })
    }
}
