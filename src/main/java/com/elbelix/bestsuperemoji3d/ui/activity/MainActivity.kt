/*
 * Concrete main screen: after the base class builds the views and WebView settings, it starts the
 * first web load at once.
 */
package com.elbelix.bestsuperemoji3d.ui.activity

import android.os.Bundle

import com.android.vending.billing.IInAppBillingService

class MainActivity : BaseMainActivity() {

    // PAYMENT!
    var mService: IInAppBillingService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadWebContent()
    }
}
