// Stand-in for HMS Core's availability check: 0 when the HMS Core package is installed, else 1
// (service missing).
package com.huawei.hms.api

import android.content.Context
import android.content.pm.PackageManager

object HuaweiMobileServicesUtil {
    fun isHuaweiMobileServicesAvailable(context: Context): Int = try {
        context.packageManager.getPackageInfo("com.huawei.hwid", 0)
        // Any installed version answers 0, while real HMS also reports outdated versions.
        0
    } catch (e: PackageManager.NameNotFoundException) {
        1
    }
}
