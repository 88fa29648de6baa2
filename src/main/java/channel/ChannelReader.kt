/*
 * Scans the installed APK's zip entries for the first name carrying the prefix and returns what
 * follows it, so META-INF/channel_store gives store.
 */
package channel

import android.content.Context
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Reads the distribution channel that the packaging step wrote into the installed APK as an entry
 * named META-INF/channel_<name>.
 */
object ChannelReader {

    private const val PREFIX = "META-INF/channel_"

    fun getChannel(context: Context): String? {
        val apk = context.applicationInfo.sourceDir ?: return null
        return try {
            ZipFile(apk).use { zip ->
                zip.entries().asSequence().map { it.name }.firstOrNull { it.startsWith(PREFIX) }
                    ?.removePrefix(PREFIX)
            }
        } catch (e: IOException) {
            // An unreadable APK, like an APK with no matching entry, gives null.
            null
        }
    }
}
