/*
 * Turns a launching intent into one callback event and closes. A missing data string gives a null
 * url, and with no provider instance or callback the activity only finishes.
 */
package app.push

import android.app.Activity
import android.os.Bundle

/**
 * Opened by a notification's push://app.example/jump link: hands the link's url to the handler
 * given to MultiPushProvider.init, as opened by the user, and shows nothing.
 */
class PushJumpActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.dataString?.let { PushUtils.extractParam(it, "url") }
        MultiPushProvider.getInstance()?.callback?.handleEvent(this, url, true)
        finish()
    }
}
