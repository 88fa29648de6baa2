/*
 * Picks one vendor push service for this device and registers with it; for Huawei, OPPO and vivo
 * it stores the resulting token and vendor name in default MMKV under "other_token" and
 * "other_type", which regToken and regType read back. init runs the vendor checks in a fixed order
 * and calls only the first matching register method. Huawei fetches its token on a background
 * thread, vivo reports through a callback, and OPPO may report through OppoPushCallback, so the
 * stored values can appear after init returns. Callers take the shared instance from getInstance
 * and call init; later calls on that instance return at once.
 */
package app.push

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiMobileServicesUtil
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.meizu.cloud.pushsdk.PushManager
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.tencent.mmkv.MMKV
import com.vivo.push.PushClient
import com.vivo.push.util.VivoPushException
import com.xiaomi.mipush.sdk.MiPushClient
import org.greenrobot.eventbus.EventBus
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

/**
 * 推送工具类
 */
class MultiPushProvider private constructor() {

    /**
     * Last HMS token, written only by getHmsToken on registerHuawei's background thread.
     */
    private var token: String? = null
    /**
     * Set only by init from its handler argument; the private setter keeps other code from
     * replacing it.
     */
    var callback: PushHandler? = null
        private set


    /**
     * 获取 reg token
     */
    val regToken: String?
        get() {
            // Each vendor path encodes the key "other_token". This getter decodes the same key, with
            // "" as the default.
            return MMKV.defaultMMKV().decodeString("other_token", "")
        }

    /**
     * Vendor name stored with the token: "huawei", "oppo" or "vivo" from this class's paths, or ""
     * when none has been written.
     */
    val regType: String?
        get() {
            return MMKV.defaultMMKV().decodeString("other_type", "")
        }

    /**
     * Given to HeytapPushManager.register; only onRegister with code 0 stores the id and type,
     * onError just logs, and the other callbacks do nothing.
     */
    class OppoPushCallback : ICallBackResultService {
        override fun onRegister(code: Int, registerId: String) {
            //注册成功
            if (code == 0) {
                MMKV.defaultMMKV().encode("other_type", "oppo")
                MMKV.defaultMMKV().encode("other_token", registerId)
                Log.d("push", "oppo push 注册成功 id:$registerId")
            } else {
                Log.d("push", "oppo push  注册失败 code=$code,msg=$code")
            }
        }

        override fun onUnRegister(code: Int) {
        }

        override fun onSetPushTime(code: Int, result: String) {
        }

        override fun onGetPushStatus(code: Int, status: Int) {
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
        }

        override fun onError(code: Int, message: String) {
            Log.d("push", "oppo push 注册失败" + message)
        }
    }


    @Volatile
    private var initialized = false
    /**
     * The flag is set before any work, so a second call returns even while async registration is
     * still pending. Checks run Huawei, Xiaomi, vivo, OPPO, Meizu and the first match wins, e.g. a
     * vivo phone never reaches isOppo. REGISTED is posted in every case, even when no vendor
     * matched or registration has not finished.
     */
    fun init(mContext: Context, mainProcess: Boolean, handler: PushHandler?) {
        if (initialized) return
        initialized = true
        callback = handler
        if (!mainProcess) {
            // Non-main processes initialize MMKV here because the getters and the vendor paths all
            // use defaultMMKV.
            MMKV.initialize(mContext)
        }
        if (isHuawei(mContext)) {
            registerHuawei(mContext)
        } else if (isMiuiRom()) {
            registerXiaomi(mContext)
        } else if (isVivo(mContext)) {
            registerVivo(mContext)
        } else if (isOppo(mContext)) {
            registerOppo(mContext)
        } else if (isMeizu(mContext)) {
            registerMeizu(mContext)
        } else {
            Log.d("push", "该手机厂商不支持推送")
        }
        EventBus.getDefault().post(PushCode.create(PushCode.REGISTED))

    }


    /**
     * 判断是否为小米
     */
    private fun isMiuiRom(): Boolean {
        // MIUI is recognized by a non-empty value of this property; a read failure gives null,
        // which also counts as not MIUI.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
    }

    /**
     * Runs the getprop shell command and returns the first output line; returns null on
     * IOException, and readLine gives null when the command printed nothing.
     */
    private fun getSystemProperty(propName: String): String? {
        val line: String?
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (e: IOException) {
            Log.e("push", "Unable to read prop $propName", e)
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return line
    }

    /**
     * 注册小米推送
     */
    private fun registerXiaomi(context: Context) {
        // MiPush registration runs only in the main process; in other processes the values are
        // just logged.
        val shouldInit = isMainProcess(context)
        val id = PushUtils.getMetaValue(context, "MI_APP_ID")
        val key = PushUtils.getMetaValue(context, "MI_APP_KEY")
        Log.d("push", "小米推送注册:$shouldInit APP_ID:$id app_key:$key")
        if (shouldInit) {
            Log.d("push", "小米推送注册中")
            MiPushClient.registerPush(context, id, key)
        }
    }

    /**
     * 获取主进程
     */
    private fun isMainProcess(context: Context): Boolean {
        // Finds this pid among running processes and checks that its name equals the application's
        // default process name.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcess = context.applicationInfo.processName
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcess == info.processName) {
                return true
            }
        }
        return false
    }


    /**
     * 判断是否为华为
     */
    private fun isHuawei(context: Context): Boolean {
        // Needs manufacturer "huawei" and an HMS availability result of 0; any other result is
        // logged and returns false, so init goes on to the Xiaomi check.
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()) == "huawei") {
            val resultCode = HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(context)
            return if (resultCode != 0) {
                Log.d("HuaweiPushProvider", "华为推送不可用 ErrorCode = $resultCode")
                false
            } else {
                true
            }
        }
        return false
    }


    /**
     * Reads the app id from the AGConnect config and requests a token for scope "HCM"; getToken
     * blocks, hence the call from registerHuawei's thread. ApiException yields null.
     */
    private fun getHmsToken(context: Context): String? {
        try {
            val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
            token = HmsInstanceId.getInstance(context).getToken(appId, "HCM")// ⚠️ 后台work线程进行
            Log.e("HuaweiPushProvider", "get token:" + token)

            return token
        } catch (e: ApiException) {
            Log.d("HuaweiPushProvider", "hms get token failed $e https://developer.huawei.com/consumer/cn/doc/development/HMSCore-References-V5/error-code-0000001050255690-V5", e)
            e.printStackTrace()
            return null
        }

    }

    /**
     * 注册华为推送（在子线程中获取 token）
     */
    private fun registerHuawei(context: Context) {
        // A new thread keeps the blocking token request off the caller's thread; a null or empty
        // token stores nothing and skips the "user_pushAll" topic subscription.
        object : Thread() {
            override fun run() {
                val hmsToken = getHmsToken(context)
                if (!TextUtils.isEmpty(hmsToken)) {
                    Log.d("push", "hms:push token：$hmsToken")
                    MMKV.defaultMMKV().encode("other_type", "huawei")
                    MMKV.defaultMMKV().encode("other_token", hmsToken)
                    HmsMessaging.getInstance(context).subscribe("user_pushAll")
                }
            }
        }.start()
    }

    /**
     * 判断是否为魅族
     */
    private fun isMeizu(context: Context): Boolean {
        // Both the manufacturer string and MzSystemUtils.isBrandMeizu must agree.
        val brandMeizu = (Build.MANUFACTURER.lowercase(Locale.getDefault()) == "meizu")//判断是否为魅族手机
        if (brandMeizu) {
            if (MzSystemUtils.isBrandMeizu(context)) {
                return true
            }
        }
        return false
    }

    /**
     * 注册魅族推送
     */
    private fun registerMeizu(context: Context) {
        // Nothing is written to MMKV on this path; the two logs only bracket the register call.
        val appId = PushUtils.getMetaValue(context, "MEIZU_APP_ID")
        val appKey = PushUtils.getMetaValue(context, "MEIZU_APP_KEY")
        Log.d("push", "魅族注册start")
        PushManager.register(context, appId, appKey)
        Log.d("push", "魅族注册中end")
    }

    /**
     * 判断是否为oppo
     */
    private fun isOppo(context: Context): Boolean {
        // Manufacturer oneplus/oppo or brand oppo/realme qualifies, then isSupportPush decides;
        // HeytapPushManager.init runs inside this check, before registerOppo.
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()) == "oneplus" || Build.MANUFACTURER.lowercase(Locale.getDefault()) == "oppo" ||//判断是否为oppo手机
            Build.BRAND.lowercase(Locale.getDefault()) == "oppo" ||
            Build.BRAND.lowercase(Locale.getDefault()) == "realme") {
            HeytapPushManager.init(context, true)
            val isSupport = HeytapPushManager.isSupportPush(context)
            if (isSupport) {
                //支持oppo推送
                return true
            }
        }
        return false
    }

    /**
     * 注册oppo推送
     */
    private fun registerOppo(context: Context) {
        val appSecret = PushUtils.getMetaValue(context, "OPPO_APP_SECRET")
        val appKey = PushUtils.getMetaValue(context, "OPPO_APP_KEY")
        val pushCallback = OppoPushCallback()
        // The id may arrive later in OppoPushCallback.onRegister; the getRegisterID check below
        // stores an id that is already available.
        HeytapPushManager.register(context, appKey, appSecret, pushCallback)
        HeytapPushManager.requestNotificationPermission()//动态申请权限
        // Channels exist only from API 26 (O); this creates group "group_opush" and channel
        // "channel_opush" at IMPORTANCE_NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            var group = NotificationChannelGroup("group_opush", "系统通道")
            manager.createNotificationChannelGroup(group)

            //初始化Channel，第一个参数是channelId，第二个参数是Channel名字
            val channel = NotificationChannel("channel_opush", "热点消息",
                //设置Channel的重要性，不同的重要性，通知的响应会不同
                NotificationManager.IMPORTANCE_NONE)
            //注册Channel
            manager.createNotificationChannel(channel)
        }

        //如果获取到regId，说明注册成功，赋值给RegType为oppo
        val regId = HeytapPushManager.getRegisterID()
        if (regId != null) {
            MMKV.defaultMMKV().encode("other_type", "oppo")
            MMKV.defaultMMKV().encode("other_token", regId)
        }
    }


    /**
     * 判断是否为vivo
     */
    private fun isVivo(context: Context): Boolean {
        // Only API 23 (M) and up qualifies: brand containing "vivo" or "iqoo", or manufacturer
        // "vivo", plus PushClient support.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val res = (Build.BRAND.lowercase(Locale.getDefault()).contains("vivo")
                    || Build.MANUFACTURER.lowercase(Locale.getDefault()) == "vivo"
                    || Build.BRAND.lowercase(Locale.getDefault()).contains("iqoo"))//判断是否为vivo手机
            if (res && PushClient.getInstance(context).isSupport) {//判断是否支持vivo推送
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * 注册vivo推送
     */
    private fun registerVivo(context: Context) {
        // initialize comes before turnOnPush; the state arrives later in onVivoRegistered. A
        // VivoPushException is printed and nothing is stored.
        try {
            PushClient.getInstance(context).initialize()
            PushClient.getInstance(context).turnOnPush { state -> onVivoRegistered(context, state) }
        } catch (e: VivoPushException) {
            e.printStackTrace()
        }
    }

    companion object Provider {

        /**
         * State 0 means success; only then is regId read and stored with type "vivo", other states
         * only log.
         */
        private fun onVivoRegistered(mContext: Context, state: Int) {
            Log.d("push", "vivo push 注册 $state")
            if (state == 0) {
                val regId = PushClient.getInstance(mContext).regId
                MMKV.defaultMMKV().encode("other_token", regId)
                MMKV.defaultMMKV().encode("other_type", "vivo")
                Log.d("push", "vivo push id $regId")
            }
        }


        @Volatile
        private var instance: MultiPushProvider? = null

        /**
         * Double-checked locking on the class object with a volatile field yields one shared
         * instance; the field is never reset, so the result is never null after the first call.
         */
        fun getInstance(): MultiPushProvider? {
            if (instance == null) {
                synchronized(MultiPushProvider::class.java) {
                    if (instance == null) {
                        instance = MultiPushProvider()
                    }
                }
            }
            return instance
        }
    }
}
