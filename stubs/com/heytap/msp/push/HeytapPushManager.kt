// Stand-in for the OPPO push SDK: supported when the OPPO push service is installed; register
// answers a new register id when an app key and secret are given, an error code otherwise.
package com.heytap.msp.push

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.heytap.msp.push.callback.ICallBackResultService
import java.util.UUID

object HeytapPushManager {

    @Volatile
    private var registerId: String? = null

    fun init(context: Context, debug: Boolean) {
        Log.d("HeytapPushManager", "init debug=$debug")
    }

    fun isSupportPush(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.heytap.mcs", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun register(context: Context, appKey: String, appSecret: String, callback: ICallBackResultService) {
        if (appKey.isEmpty() || appSecret.isEmpty()) {
            callback.onRegister(-1, "")
            return
        }
        val id = UUID.randomUUID().toString()
        registerId = id
        // The callback runs at once on the caller's thread, whereas the real OPPO SDK reports the
        // registration later.
        callback.onRegister(0, id)
    }

    /** The permission dialog is the phone's: there is none to show here. */
    fun requestNotificationPermission() {
    }

    fun getRegisterID(): String? = registerId
}
