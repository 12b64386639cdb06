// Stand-in for what the kotlin-android-extensions plugin generates from res/layout/activity_main.xml:
// the layout's views as extension properties of Activity, found by their R.id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import com.elbelix.bestsuperemoji3d.R

val Activity.amWebView: WebView get() = findViewById<WebView>(R.id.amWebView)!!
val Activity.amLoader: ProgressBar get() = findViewById<ProgressBar>(R.id.amLoader)!!
val Activity.amError: View get() = findViewById<View>(R.id.amError)!!
val Activity.amRefreshBtn: Button get() = findViewById<Button>(R.id.amRefreshBtn)!!
val Activity.amBuy: View get() = findViewById<View>(R.id.amBuy)!!
