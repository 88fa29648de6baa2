// Stand-in for the shrunk HMS config reader: d(context) reads assets/agconnect-services.json and
// b(path) gives the string at a slash path such as "client/app_id", "" when it is missing.
package v6

import android.content.Context
import org.json.JSONObject

class a_2 private constructor(private val json: JSONObject) {

    fun b(path: String): String {
        var node: Any? = json
        for (name in path.split("/")) node = (node as? JSONObject)?.opt(name)
        return node as? String ?: ""
    }

    companion object {
        fun d(context: Context): a_2 =
            a_2(JSONObject(context.assets.open("agconnect-services.json").bufferedReader().use { it.readText() }))
    }
}
