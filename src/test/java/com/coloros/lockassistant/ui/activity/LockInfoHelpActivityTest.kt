package com.coloros.lockassistant.ui.activity

import android.os.Looper
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.statistics.StatisticsReporter
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.DeviceUtils

@RunWith(RobolectricTestRunner::class)
class LockInfoHelpActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun theHelpPageShowsTheSimLocksAndTheServersLatestCommand() {
        // Slot 0 is set locked before the page opens and slot 1 is left alone, which gives the
        // locked and unlocked summaries below.
        Phone.setCarrierLockState(0, 1)
        // The help page as the app opens it (the PIN screen's help; the secret codes send the same intent).
        DeviceUtils.openHelp(host.app)
        // The activity is built from the intent the app started, so it gets whatever openHelp put
        // into it; reading nextStartedActivity also takes that intent off the queue.
        val screen = Robolectric.buildActivity(LockInfoHelpActivity::class.java, shadowOf(host.app).nextStartedActivity).setup()
        val activity = screen.get()
        // single() fails if the activity holds any fragment besides the preference page.
        val page = activity.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        fun summary(key: String) = page.findPreference<Preference>(key)!!.summary.toString()

        assertEquals(activity.getString(R.string.lock_info_title), activity.title)
        assertEquals(activity.getString(R.string.sim_status_locked), summary("simcard_state1"))
        assertEquals(activity.getString(R.string.sim_status_unlocked), summary("simcard_state2"))

        host.device.setLockStatus(4, "", "")
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())
        // The server's answer reaches the page only once the main looper runs, so without this
        // idle the commend summary would keep its old value.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.commend_success_success), summary("commend"))
        // The page goes, so it no longer observes the app's shared answers.
        screen.pause().stop().destroy()
    }
}
