// Stand-in for the Meizu push SDK's brand check: the phone's brand is meizu.
package com.meizu.cloud.pushsdk.util

import android.content.Context
import android.os.Build

object MzSystemUtils {
    fun isBrandMeizu(context: Context): Boolean = Build.BRAND.equals("meizu", ignoreCase = true)
}
