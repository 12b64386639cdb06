/*
 * Sets the Facebook SDK application id from a string resource before the base Application onCreate
 * runs.
 */
package com.elbelix.bestsuperemoji3d.app

import android.app.Application

import com.facebook.FacebookSdk
import com.elbelix.bestsuperemoji3d.R

class EmojiApp : Application() {

    override fun onCreate() {
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        super.onCreate()
    }
}
