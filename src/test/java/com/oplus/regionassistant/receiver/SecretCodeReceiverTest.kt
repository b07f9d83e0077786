package com.oplus.regionassistant.receiver

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.zalladex.task.R
import com.garberex.appcompat.edittext.COUICardSingleInputView
import com.oplus.regionassistant.RegionStart
import com.oplus.regionassistant.RegionStart.app
import com.oplus.regionassistant.ui.activity.BasicInfoFragment
import com.oplus.regionassistant.ui.activity.ManualRegionNetLockUnlockActivity
import com.oplus.regionassistant.ui.activity.ManualUnlockActivity
import com.oplus.regionassistant.ui.activity.ZallaDexDebugActivity
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast

/** The region screens as the dialled secret codes open them, on a phone provisioned at start. */
@RunWith(RobolectricTestRunner::class)
class SecretCodeReceiverTest {

    @get:Rule
    val phone = RegionStart.FreshPhone()

    /**
     * With status byte 1 the start-up task stops at its gate, so no pull changes the setting data
     * these tests assert.
     */
    @Before
    fun setUp() = RegionStart.bootProvisioned()

    @Test
    fun code39324UnlocksTheRegionLockWithTheTypedKey() {
        Phone.setRegionLock("state", "1")
        Phone.setRegionUnlockCode("20240601")

        val screen = RegionStart.dial("39324") as ManualUnlockActivity
        screen.binding.inputView.editText.setText("20240601")
        screen.binding.submitButton.performClick()

        // The answer arrives from a background thread, so the test waits for the toast before
        // reading it.
        assertTrue(RegionStart.waitUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(app.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast())
        // A successful unlock moves the region-lock state from 1 to 5.
        assertEquals("5", Phone.regionLock("state"))
        // One unlock attempt counted in bytes 2..3.
        assertEquals("01000001", Phone.settingData())
        // The button is enabled again once the answer has come.
        assertTrue(screen.binding.submitButton.isEnabled)
    }

    @Test
    fun code39326UnlocksTheRegionNetLockWithTheSignedKeyThenHasNothingToDo() {
        // Screen 39326 is only reached with this property set to true.
        ShadowSystemProperties.override("ro.oplus.radio.global_zalladex.enabled", "true")
        Phone.setRegionLock("brand", "2")
        Phone.setRegionLock("state", "1")
        // The phone accepts exactly this blob, and writing it sets the state to 5.
        Phone.trustBlob("U0lHTkVELUtFWQ==", "5")

        val screen = RegionStart.dial("39326") as ManualRegionNetLockUnlockActivity
        screen.requireViewById<COUICardSingleInputView>(R.id.input_view).editText.setText("U0lHTkVELUtFWQ==")
        screen.requireViewById<Button>(R.id.submit_button).performClick()

        assertTrue(RegionStart.waitUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(app.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast())
        assertEquals("5", Phone.regionLock("state"))

        // The state is already 5, so the screen shows the disabled message and the button stays
        // off.
        val again = RegionStart.dial("39326")!!
        assertEquals(app.getString(R.string.manual_unlock_disabled), again.requireViewById<TextView>(R.id.message_view).text.toString())
        assertFalse(again.requireViewById<Button>(R.id.submit_button).isEnabled)
    }

    @Test
    fun code3932433284ShowsTheModemsRegionLockInTwoTabs() {
        Phone.setRegionLock("region", "IN")
        Phone.setRegionLock("state", "1")
        Phone.setRegionLock("brand", "2")
        Phone.setNetLockBitmasks("0f", "f0")

        val screen = RegionStart.dial("3932433284") as ZallaDexDebugActivity
        // A lambda, so each call reads the views afresh while the fragments fill them in.
        val shown = { texts(screen.window.decorView) }

        // The bitmask tab fills last; on failure the message lists the texts shown at that moment.
        assertTrue(shown().toString(), RegionStart.waitUntil { shown().any { it.startsWith("bitmask0: 0f") } })
        assertTrue(shown().containsAll(listOf("Basic info", "Bitmask")))
        val info = shown().single { it.startsWith("Region: ") }
        // The info lines come in the order region, state, brand, each ending in a newline.
        assertTrue(info, info.contains("Region: IN\nState: 1\nBrand: 2\n"))
        assertTrue(shown().single { it.startsWith("bitmask0") }.contains("bitmask1: f0"))

        // The basic info's view, destroyed and built again, shows the info again.
        val basicInfo = screen.supportFragmentManager.fragments.single { it is BasicInfoFragment }
        // commitNow runs at once: detach destroys the fragment's view and attach rebuilds it.
        screen.supportFragmentManager.beginTransaction().detach(basicInfo).commitNow()
        screen.supportFragmentManager.beginTransaction().attach(basicInfo).commitNow()
        assertTrue(texts(basicInfo.requireView()).single { it.startsWith("Region: ") }.contains("Region: IN\n"))
    }

    /**
     * Collects texts depth-first in child order; views of other kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
