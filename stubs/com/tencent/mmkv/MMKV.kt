// Stand-in for MMKV: the default store is kept in the application's SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    /**
     * Writes go synchronously through a SharedPreferences commit here, not into MMKV's
     * memory-mapped files.
     */
    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    companion object {
        @Volatile
        private var context: Context? = null

        fun initialize(context: Context) {
            this.context = context.applicationContext
        }

        fun defaultMMKV(): MMKV {
            val context = checkNotNull(context) { "You should Call MMKV.initialize() first." }
            return MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }
    }
}
