// Stand-in for AppGallery Connect's config reader: fromContext(context) reads
// assets/agconnect-services.json and getString(path) gives the string at a slash path such as
// "client/app_id", "" when it is missing.
package com.huawei.agconnect.config

import android.content.Context
import org.json.JSONObject

class AGConnectServicesConfig private constructor(private val json: JSONObject) {

    fun getString(path: String): String {
        var node: Any? = json
        for (name in path.split("/")) node = (node as? JSONObject)?.opt(name)
        return node as? String ?: ""
    }

    companion object {
        fun fromContext(context: Context): AGConnectServicesConfig =
            AGConnectServicesConfig(JSONObject(context.assets.open("agconnect-services.json").bufferedReader().use { it.readText() }))
    }
}
