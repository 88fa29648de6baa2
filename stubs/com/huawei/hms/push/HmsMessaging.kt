// Stand-in for HMS Push's messaging: a topic subscription is logged.
package com.huawei.hms.push

import android.content.Context
import android.util.Log

class HmsMessaging private constructor() {

    fun subscribe(topic: String) {
        Log.d("HmsMessaging", "subscribe $topic")
    }

    companion object {
        fun getInstance(context: Context) = HmsMessaging()
    }
}
