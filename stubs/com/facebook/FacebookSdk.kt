// Stand-in for Facebook's SDK, which is not rebuilt: it sends nothing anywhere and writes each
// call to android.util.Log.
package com.facebook

import android.util.Log

object FacebookSdk {
    fun setApplicationId(applicationId: String) {
        Log.i("FacebookSdk", "setApplicationId $applicationId")
    }
}
