/*
 * Base push event handler; its handleEvent throws unless a subclass overrides it.
 */
package app.push

import android.content.Context

open class PushHandler {
    open fun handleEvent(context: Context, url: String?, initiative: Boolean) {
        throw NullPointerException()
    }
}
