// Stand-in for the vivo push SDK: supported when the vivo push service is installed; initialize
// needs the app's vivo meta-data, and turning push on answers state 0 with a new regId.
package com.vivo.push

import android.content.Context
import android.content.pm.PackageManager
import com.vivo.push.util.VivoPushException
import java.util.UUID

class PushClient private constructor(private val context: Context) {

    val regId: String?
        get() = registered

    val isSupport: Boolean
        get() = try {
            context.packageManager.getPackageInfo("com.vivo.pushservice", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun initialize() {
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        for (key in listOf("com.vivo.push.app_id", "com.vivo.push.api_key")) {
            if (metaData?.containsKey(key) != true) throw VivoPushException("meta-data $key is missing")
        }
    }

    fun turnOnPush(listener: (Int) -> Unit) {
        registered = UUID.randomUUID().toString()
        // The listener runs at once on the caller's thread, while the real vivo SDK answers later.
        listener(0)
    }

    companion object {
        @Volatile
        private var registered: String? = null

        fun getInstance(context: Context) = PushClient(context)
    }
}
