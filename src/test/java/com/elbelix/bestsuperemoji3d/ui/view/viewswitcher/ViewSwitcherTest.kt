/*
 * Checks ViewSwitcher against three plain views shown in a Robolectric activity window. The tests
 * cover the constructor's argument checks, switchTo calls from another thread taking effect only
 * when the main looper runs, and a fade that leaves only the current state's view visible. JUnit
 * builds a new instance for each test, so every test gets its own window, views and switcher.
 * settle drains the main looper so that queued switches and fades finish before assertions.
 */
package com.elbelix.bestsuperemoji3d.ui.view.viewswitcher

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState.DATA1
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState.ERROR
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState.LOADING
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ViewSwitcherTest {

    // The views sit in a shown window, as in the app: a detached view never starts its fade.
    private val window = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val loading = View(window)
    private val error = View(window)
    private val data = View(window)
    /**
     * Starting in LOADING, so at first only the loading view is visible.
     */
    private val switcher = ViewSwitcher(hashMapOf(LOADING to loading, ERROR to error, DATA1 to data), LOADING)

    init {
        // Attaching the views to the shown window, so their fades start.
        window.setContentView(FrameLayout(window).apply { addView(loading); addView(error); addView(data) })
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun visibility() = listOf(loading, error, data).map { it.visibility }

    @Test
    fun constructorRefusesMissingMapOrStartView() {
        val views = hashMapOf(LOADING to loading)
        // Four cases: a null map, an empty map, a null start state, and a start state with no view
        // in the map.
        for ((map, start) in listOf(null to LOADING, hashMapOf<ViewSwitcherState, View>() to LOADING,
                views to null, views to ERROR)) {
            assertThrows(RuntimeException::class.java) { ViewSwitcher(map, start) }
        }
    }

    @Test
    fun switchFromAnotherThreadRunsOnMainLooperInOrder() {
        // join makes sure both calls were made; the state is still LOADING, so the switches were
        // queued and then applied in call order.
        thread { switcher.switchTo(ERROR); switcher.switchTo(DATA1) }.join()
        assertEquals(LOADING, switcher.currentState)
        settle()
        assertEquals(DATA1, switcher.currentState)
    }

    @Test
    fun fadeLeavesOnlyCurrentViewAndSameStateDoesNothing() {
        var finished = 0
        // Counts finished fades.
        switcher.setFinishAnimationListener { finished++ }
        assertEquals(listOf(VISIBLE, INVISIBLE, INVISIBLE), visibility())
        switcher.switchTo(ERROR)
        settle()
        assertEquals(listOf(INVISIBLE, VISIBLE, INVISIBLE), visibility())
        assertEquals(1, finished)
        // Switching to the current state runs no fade, so the listener count stays at 1.
        switcher.switchTo(ERROR)
        settle()
        assertEquals(listOf(INVISIBLE, VISIBLE, INVISIBLE), visibility())
        assertEquals(1, finished)
    }
}
