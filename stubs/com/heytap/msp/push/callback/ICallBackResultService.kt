// Stand-in for the OPPO push SDK's callback interface: the callbacks that OppoPushCallback overrides.
package com.heytap.msp.push.callback

interface ICallBackResultService {
    fun onRegister(code: Int, registerId: String)

    fun onUnRegister(code: Int)

    fun onSetPushTime(code: Int, result: String)

    fun onGetPushStatus(code: Int, status: Int)

    fun onGetNotificationStatus(code: Int, status: Int)

    fun onError(code: Int, message: String)
}
