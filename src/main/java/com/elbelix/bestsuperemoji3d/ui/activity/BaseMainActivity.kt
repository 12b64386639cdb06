/*
 * Hosts one WebView that loads a start URL from resources, and uses a ViewSwitcher to show a
 * loader, the page, an error or a buy view. loadWebContent resets cookies and history, starts a
 * 60-second timeout, installs fresh clients and then loads. Full progress, a WebView error or the
 * timeout each reach loadFinished, which switches the view. isLoaded stops progress callbacks from
 * reporting success twice, and timeoutSubscr is cancelled on every finish, restart and destroy.
 * Subclasses must call loadWebContent to start; onResume retries only from the error state.
 */
package com.elbelix.bestsuperemoji3d.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.facebook.appevents.AppEventsLogger
import com.elbelix.bestsuperemoji3d.R
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcher
import com.elbelix.bestsuperemoji3d.ui.view.viewswitcher.ViewSwitcherState

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

abstract class BaseMainActivity : AppCompatActivity() {

    var viewSwitcher: ViewSwitcher? = null
    private var timeoutSubscr: Subscription? = null

    private var isLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Maps each ViewSwitcherState to its layout view, with LOADING passed as the initial
        // state.
        viewSwitcher = ViewSwitcher(hashMapOf(
                ViewSwitcherState.DATA1 to amWebView,
                ViewSwitcherState.LOADING to amLoader,
                ViewSwitcherState.ERROR to amError,
                ViewSwitcherState.NEED_BUY to amBuy
        ),
                ViewSwitcherState.LOADING)

        amWebView.getSettings().setJavaScriptEnabled(true)
        amWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        amWebView.getSettings().cacheMode = WebSettings.LOAD_NO_CACHE
        // The refresh button reruns the whole load sequence, including the cookie reset and a new
        // timeout.
        amRefreshBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                loadWebContent()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Only a failed load is retried on return to the foreground, so a shown or still-loading
        // page is left alone; a null viewSwitcher compares unequal and skips.
        if (viewSwitcher?.getCurrentState() == ViewSwitcherState.ERROR) {
            loadWebContent()
        }
        AppEventsLogger.activateApp(this)
    }

    override fun onPause() {
        super.onPause()
        AppEventsLogger.deactivateApp(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the timer here keeps its callback from calling loadFinished after the
        // activity is destroyed.
        amWebView.stopLoading()
        cancelTimeout()
        Log.d("tag", "onDestroy")
    }

    protected fun loadWebContent() {

        // Reset first so that the next 100% progress report counts as a success for this attempt.
        isLoaded = false
        cancelTimeout()
        amWebView.stopLoading()
        viewSwitcher?.switchTo(ViewSwitcherState.LOADING)

        // Each attempt starts without cookies, back history or saved form data.
        CookieManager.getInstance().removeAllCookie()
        amWebView.clearHistory()
        amWebView.clearFormData()
        amWebView.settings.loadWithOverviewMode = true
        amWebView.settings.useWideViewPort = true

        Log.d("tag", "Loading STARTED!")
        // If nothing finishes the load within 60 seconds, this reports failure on the main thread;
        // loadFinished cancels it, so it fires only when no other outcome came first.
        timeoutSubscr = Observable.timer(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Long> {
                    override fun call(tick: Long?) {
                        loadFinished(false)
                        Log.d("tag", "Loading TIMEOUT!")
                    }
                })

        // Clients are replaced on every load, and their callbacks act on the current attempt's
        // state.
        amWebView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d("tag", "onPageStarted " + url)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                Log.d("tag", "onReceivedError " + failingUrl)
                loadFinished(false)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.d("tag", "shouldOverrideUrlLoading " + url)
                // Any URL starting with "http" in any case (so https too) stays in this WebView; a
                // null URL takes the other branch. Returning true means the WebView never loads
                // the URL itself.
                if (url?.startsWith("http", true) ?: false) {
                    view?.loadUrl(url)
                } else {
                    // Non-http links are handed to other apps
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true;
            }
        }

        amWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress can reach 100 more than once, so isLoaded lets only the first report
                // count. After an error or timeout has set isLoaded, a later 100 does not replace
                // the error view.
                if (newProgress >= 100 && !isLoaded) loadFinished(true)
                super.onProgressChanged(view, newProgress)
            }
        }

        amWebView.loadUrl(getString(R.string.start_url))
    }

    /**
     * Marks the attempt done and cancels the timer; a failure also stops the WebView, so the error
     * view is not followed by a late success.
     */
    private fun loadFinished(success: Boolean) {
        Log.d("tag", "Load finished " + success)

        isLoaded = true
        cancelTimeout()
        if (success) {
            viewSwitcher?.switchTo(ViewSwitcherState.DATA1)
        } else {
            amWebView.stopLoading()
            viewSwitcher?.switchTo(ViewSwitcherState.ERROR)
        }

        // LOGGER
        AppEventsLogger.newLogger(this).logEvent(if (success) "LoadedSuccessfully" else "LoadingError")
    }

    private fun cancelTimeout() {
        // Skips a null subscription and one already unsubscribed, for example after the timer has
        // fired.
        if (timeoutSubscr != null && !timeoutSubscr!!.isUnsubscribed) {
            Log.d("tag", "unsubscribed")
            timeoutSubscr?.unsubscribe()
        }
    }
}
