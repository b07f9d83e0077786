package com.coloros.lockassistant.ui.activity

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.ui.dialog.ConnectWLANDialog
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import server.LockServer

/** The KDDI status page as the settings open it, with SIM 1 locked. */
@RunWith(RobolectricTestRunner::class)
class KDDILockStatusActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    private lateinit var screen: ActivityController<KDDILockStatusActivity>

    /**
     * A connected Wi-Fi network is the active one. Refresh queries the server only when it finds
     * one.
     */
    private fun onWlan() = shadowOf(host.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

    private fun open(): PreferenceFragmentCompat {
        shadowOf(host.app.getSystemService(TelephonyManager::class.java)).setSimState(0, TelephonyManager.SIM_STATE_READY)
        Phone.setCarrierLockState(0, 1)
        // The check mark is shown unchanged as the code row's summary.
        Phone.setCheckMark(0, "5F3A")
        screen = Robolectric.buildActivity(KDDILockStatusActivity::class.java).setup()
        // The rows live in a preference fragment inside kddi_lock_content.
        return screen.get().supportFragmentManager.findFragmentById(R.id.kddi_lock_content) as PreferenceFragmentCompat
    }

    private fun PreferenceFragmentCompat.row(key: String) = findPreference<Preference>(key)!!

    @Test
    fun onWlanRefreshAsksTheLockServerAndTellsTheResult() {
        onWlan()
        val page = open()
        assertEquals(host.app.getString(R.string.kddi_status_not_allowed), page.row("kddi_status").summary)
        assertEquals("5F3A", page.row("kddi_code").summary)
        // The request count is taken first, so drop(sent).single() proves refresh sends exactly
        // one request.
        val sent = LockServer.get().requests().size

        page.row("kddi_refresh").performClick()
        // The dialog shows while the query runs and must be gone once the result toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        host.await("the refresh result") { ShadowToast.getTextOfLatestToast() == host.app.getString(R.string.kddi_status_success) }

        assertEquals("Query_Lock_Card_Status_Auto", LockServer.get().requests().drop(sent).single().path)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun withoutWlanRefreshOpensTheWlanPromptInstead() {
        // onWlan() is not called here, so there is no active Wi-Fi network, and refresh prompts
        // instead of querying.
        open().row("kddi_refresh").performClick()

        // The prompt is its own activity, built from the intent the page started.
        val prompt = Robolectric.buildActivity(ConnectWLANDialog::class.java, shadowOf(host.app).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(host.app.getString(R.string.kddi_connect), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun aRebuiltPageClosesWithoutErrorAndTakesItsRefreshDialogAlong() {
        onWlan()
        val page = open()
        // Detaching and reattaching destroys and recreates the fragment's view while the fragment
        // itself stays.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()

        page.row("kddi_refresh").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Destroying the activity while the refresh runs must dismiss its dialog and throw
        // nothing.
        screen.pause().stop().destroy()
        assertFalse(dialog.isShowing)
        // The refresh goes on without the page; its answer reaches the app view model before the next test.
        Thread.getAllStackTraces().keys.filter { it.name == "UnlockManager" }.forEach { it.join(5000) }
    }
}
