/*
 * Drives MixinPushPlugin through the stub channel while Robolectric fakes the manufacturer, brand
 * and installed push services that choose each maker's path. Each test first clears the provider
 * singleton by reflection and attaches a fresh binding, so init runs anew. It then checks answers,
 * the stored type and token, EventBus codes, notification channels, clicks or the APK channel.
 */
package flutter.mixin.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import app.push.MultiPushProvider
import app.push.PushCode
import app.push.PushJumpActivity
import com.heytap.msp.push.HeytapPushManager
import flutter.mixin.push.ExampleHost.Companion.deliver
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class MixinPushPluginTest {

    private val app = RuntimeEnvironment.getApplication()
    private val plugin = MixinPushPlugin()
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding

    @Before
    fun attach() {
        // MultiPushProvider inits once a process: each test starts from a fresh instance.
        MultiPushProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        binding = ExampleHost.attach(plugin)
    }

    /**
     * single() fails when a method has not answered yet or has answered twice, so delayed answers
     * go through deliver.
     */
    private fun call(method: String, arguments: Any? = null) = deliver(binding.binaryMessenger, method, arguments).single()

    private fun install(packageName: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    class Subscriber {
        val codes = ArrayList<Int>()

        @Subscribe
        fun onPushCode(pushCode: PushCode) {
            codes.add(pushCode.code)
        }
    }

    @Test
    fun initOnAnUnsupportedPhonePostsRegistedOnceAndStoresNothing() {
        val subscriber = Subscriber()
        EventBus.getDefault().register(subscriber)
        try {
            assertEquals(true, call("init"))
            assertEquals(true, call("init"))
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus even when
            // an assertion fails.
            EventBus.getDefault().unregister(subscriber)
        }
        assertEquals(listOf(PushCode.REGISTED), subscriber.codes)
        assertEquals("", call("getPushType"))
        assertEquals("", call("getPushToken"))
    }

    @Test
    fun initWithoutContextAnswersFalse() {
        // Never attached, this plugin has no context, so init must answer false instead of
        // throwing.
        val unattached = BinaryMessenger().apply { setHandler("flutter_mixin_push", MixinPushPlugin()) }
        assertEquals(listOf(false), deliver(unattached, "init"))
    }

    @Test
    fun initOnOppoStoresTheRegisterIdAndCreatesTheChannel() {
        ShadowBuild.setManufacturer("OPPO")
        install("com.heytap.mcs")
        assertEquals(true, call("init"))
        assertEquals("oppo", call("getPushType"))
        // The stub hands out a random register id, so the token is compared with the one the stub
        // kept.
        assertEquals(HeytapPushManager.getRegisterID(), call("getPushToken"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("channel_opush"))
        assertNotNull(manager.getNotificationChannelGroup("group_opush"))
    }

    @Test
    fun initOnHuaweiStoresTheTokenFromItsThread() {
        ShadowBuild.setManufacturer("HUAWEI")
        install("com.huawei.hwid")
        call("init")
        // The token arrives from another thread, so this polls every 20 ms for up to 5 s before
        // asserting.
        val deadline = System.currentTimeMillis() + 5000
        while (call("getPushToken") == "" && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("huawei", call("getPushType"))
        assertNotEquals("", call("getPushToken"))
    }

    @Test
    fun initOnHuaweiWithoutHmsFallsThroughToTheNextMaker() {
        // No HMS Core package is installed, so init must move on and match the OPPO brand and
        // service.
        ShadowBuild.setManufacturer("HUAWEI")
        ShadowBuild.setBrand("oppo")
        install("com.heytap.mcs")
        call("init")
        assertEquals("oppo", call("getPushType"))
    }

    @Test
    fun initOnVivoStoresTheRegId() {
        ShadowBuild.setBrand("iQOO")
        install("com.vivo.pushservice")
        call("init")
        assertEquals("vivo", call("getPushType"))
        assertNotEquals("", call("getPushToken"))
    }

    @Test
    fun aClickAnswersTheKeptCallbackOnceAndOthersAreDropped() {
        call("init")
        val click = Intent(Intent.ACTION_VIEW, Uri.parse("push://app.example/jump?url=https://example.com/a"))
        assertEquals(PushJumpActivity::class.java.name, app.packageManager.resolveActivity(click, 0)!!.activityInfo.name)
        Robolectric.buildActivity(PushJumpActivity::class.java, click).create()
        // The click made before onclickCallback was sent is not replayed, so its answers stay
        // empty.
        val clicks = deliver(binding.binaryMessenger, "onclickCallback")
        assertEquals(emptyList<Any?>(), clicks)
        Robolectric.buildActivity(PushJumpActivity::class.java, click).create()
        Robolectric.buildActivity(PushJumpActivity::class.java, click).create()
        // Two later clicks give one answer: the kept Result is used once, and isNoAccess arrives
        // as the string true.
        assertEquals(listOf(mapOf("url" to "https://example.com/a", "isNoAccess" to "true")), clicks)
    }

    @Test
    fun platformVersionToastUnknownMethodsAndDetach() {
        assertEquals("Android 15", call("getPlatformVersion"))
        assertEquals(null, call("toast", "hello"))
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        assertEquals("not implemented", call("nosuch"))
        plugin.onDetachedFromEngine(binding)
        // Detaching removes the channel handler, so every method then answers not implemented.
        assertEquals("not implemented", call("getPlatformVersion"))
    }

    @Test
    fun downFromReadsTheApkChannelElseTheManifest() {
        assertEquals("official", call("downFrom"))
        val apk = File.createTempFile("app", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("META-INF/channel_store")) }
        app.applicationInfo.sourceDir = apk.path
        binding = ExampleHost.attach(MixinPushPlugin())
        assertEquals("store", call("downFrom"))
    }
}
