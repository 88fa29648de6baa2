// Stand-in for the Meizu push SDK: a registration is logged with the app id and key it was given.
package com.meizu.cloud.pushsdk

import android.content.Context
import android.util.Log

object PushManager {
    fun register(context: Context, appId: String, appKey: String) {
        Log.d("PushManager", "register appId=$appId appKey=$appKey")
    }
}
