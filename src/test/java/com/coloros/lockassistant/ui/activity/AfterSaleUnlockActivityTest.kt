package com.coloros.lockassistant.ui.activity

import android.content.Intent
import android.os.Looper
import c3.ActivityUtils
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The after-sale unlock (*#7465625#): the code goes to the stand-in lock server, its answer to the modem. */
@RunWith(RobolectricTestRunner::class)
class AfterSaleUnlockActivityTest {

    /**
     * The rule runs the lock server and the phone that every step below talks to.
     */
    @get:Rule
    val host = LockServerTestRule()

    private lateinit var screen: AfterSaleUnlockActivity

    @Before
    fun openTheScreen() {
        // The server takes only "R-100" and answers it with "R-200". That is why the first test
        // expects R-200 at the modem and the second test's R-999 is refused.
        host.device.acceptRandomCode("R-100", "R-200")
        // The app's start helper builds the intent, and the screen is then built from that exact
        // intent, so it opens as the app would open it.
        ActivityUtils.startActivity(host.app, Intent().setClass(host.app, AfterSaleUnlockActivity::class.java))
        screen = Robolectric.buildActivity(AfterSaleUnlockActivity::class.java,
            shadowOf(host.app).nextStartedActivity).setup().get()
        // A feedback answer this process held already is shown as the screen starts; the tests look at later ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Without this reset, a toast from the held answer would count as a later answer, and the
        // refusal test's assertNull would fail.
        ShadowToast.reset()
    }

    private fun enter(code: String) {
        screen.inputView.editText.setText(code)
        // Checking the button first means a code the field does not accept fails here, not later
        // as a missing answer.
        assertTrue(screen.unlockButton.isEnabled)
        screen.unlockButton.performClick()
    }

    /** Answers reach the screen 300 ms after they arrive. */
    private fun answered(): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // A null progress dialog means the screen has handled an answer and ended its wait.
        return screen.progressDialog == null
    }

    @Test
    fun anAcceptedCodeReachesTheModemAndTheFeedbackEndsTheWait() {
        enter("R-100")

        host.await("the server's code at the modem") { Phone.carrierLockData(0) == "R-200" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The server's code at the modem does not end the wait on its own. The dialog stays up
        // until the modem's feedback arrives.
        assertTrue(screen.progressDialog!!.isShowing)

        // This plays the feedback that the success toast follows.
        AppInstance.getInstance().feedbackResult(1, null, null)
        host.await("the feedback") { answered() }
        assertEquals(host.app.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCodeTheServerRefusesEndsTheWaitAndReachesNoModem() {
        enter("R-999")

        host.await("the refusal") { answered() }
        assertNull(Phone.carrierLockData(0))
        // A refusal ends the wait without a toast. Only the feedback path shows one here.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyFieldLeavesTheButtonOff() {
        assertFalse(screen.unlockButton.isEnabled)
    }
}
