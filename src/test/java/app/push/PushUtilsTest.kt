/*
 * Checks PushUtils under Robolectric's test application: meta-data lookup, url extraction and
 * activity launch, plus PushCode and the base PushHandler.
 */
package app.push

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun getMetaValueStripsThePrefixAndAnswersEmptyWhenMissing() {
        // The expected values depend on the manifest meta-data the test application carries, and
        // an absent key must give an empty string, not null.
        assertEquals("100000", PushUtils.getMetaValue(app, "MEIZU_APP_ID"))
        assertEquals("oppo0app0key", PushUtils.getMetaValue(app, "OPPO_APP_KEY"))
        assertEquals("", PushUtils.getMetaValue(app, "NO_SUCH_KEY"))
    }

    @Test
    fun extractParamTakesTheValueAfterTheKey() {
        // The value runs to the end when no '&' follows, keeping the '?' inside it, and stops at
        // the next '&' otherwise.
        assertEquals("https://example.com/a?b=c", PushUtils.extractParam("push://app.example/jump?url=https://example.com/a?b=c", "url"))
        assertEquals("https://example.com/a", PushUtils.extractParam("push://app.example/jump?from=push&url=https://example.com/a&id=1", "url"))
    }

    @Test
    fun startActivityStartsTheClassWithTheUrlInANewTask() {
        PushUtils.startActivity(app, PushJumpActivity::class.java, "https://example.com/a")
        // Robolectric records started intents instead of launching them, and this takes the next
        // one.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PushJumpActivity::class.java.name, intent.component!!.className)
        assertEquals("https://example.com/a", intent.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
    }

    @Test
    fun pushCodeKeepsItsCodeAndTheBaseHandlerThrows() {
        assertEquals(PushCode.REGISTED, PushCode.create(PushCode.REGISTED).code)
        // Calling the base handler directly is expected to throw NullPointerException.
        assertThrows(NullPointerException::class.java) { PushHandler().handleEvent(app, "url", true) }
    }
}
