/*
 * Static helpers for the push code: start an activity for a push URL, read manifest meta-data
 * strings and read query parameters from push URLs.
 */
package app.push

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

object PushUtils {

    @JvmStatic
    fun startActivity(mContext: Context, activityClass: Class<*>?, url: String?) {
        val intent = Intent()
        if (!TextUtils.isEmpty(url)) {
            intent.data = Uri.parse(url)
        }
        intent.setClass(mContext, activityClass!!)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mContext.startActivity(intent)
    }

    /**
     * 获取META-DATA
     */
    fun getMetaValue(context: Context, metaKey: String?): String {
        var metaData: Bundle? = null
        var apiKey: String? = null
        val packageManager = context.packageManager
        var applicationinfo: ApplicationInfo? = null
        try {
            applicationinfo =
                packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (applicationinfo != null) {
            metaData = applicationinfo.metaData
        }
        if (null != metaData) {
            if (metaData.containsKey(metaKey)) {
                apiKey = metaData.getString(metaKey)!!
            }
        }
        if (null == apiKey) {
            apiKey = ""
        }

        return apiKey.replace("UNIFIEDPUSH-", "")
    }

    /**
     * 获取推送URL中的参数
     */
    fun extractParam(url: String, key: String): String {
        // Returns "" when the key is absent from the query.
        return Uri.parse(url).getQueryParameter(key) ?: ""
    }


}
