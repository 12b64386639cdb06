// Stand-in for Facebook's app events logger, which is not rebuilt: it sends nothing anywhere and
// writes each call to android.util.Log, so a run shows which events the app logged.
package com.facebook.appevents

import android.content.Context
import android.util.Log

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String) {
        Log.i(TAG, "logEvent $eventName")
    }

    companion object {
        private const val TAG = "AppEventsLogger"

        fun activateApp(context: Context) {
            Log.i(TAG, "activateApp " + context.javaClass.simpleName)
        }

        fun deactivateApp(context: Context) {
            Log.i(TAG, "deactivateApp " + context.javaClass.simpleName)
        }

        fun newLogger(context: Context) = AppEventsLogger()
    }
}
