// Stand-in for HMS Push's token service: each request for an app id gives a new token.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.common.ApiException
import java.util.UUID

class HmsInstanceId private constructor() {

    fun getToken(appId: String?, scope: String?): String {
        if (appId.isNullOrEmpty()) throw ApiException("no app id for scope $scope")
        return UUID.randomUUID().toString()
    }

    companion object {
        fun getInstance(context: Context) = HmsInstanceId()
    }
}
