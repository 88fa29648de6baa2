// Stand-in for the Xiaomi push SDK: a registration is logged with the app id and key it was given.
package com.xiaomi.mipush.sdk

import android.content.Context
import android.util.Log

object MiPushClient {
    fun registerPush(context: Context, appId: String, appKey: String) {
        Log.d("MiPushClient", "registerPush appId=$appId appKey=$appKey")
    }
}
