package com.oplus.regionassistant.ui.activity

import app.zalladex.task.R
import com.oplus.regionassistant.RegionStart
import com.oplus.regionassistant.RegionStart.app
import device.Phone
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ManualUnlockPresenterTest {

    @get:Rule
    val phone = RegionStart.FreshPhone()

    @Test
    fun theThousandthAttemptIsTheLastOne() {
        // Provisioned, 1000 unlock attempts made.
        Phone.setSettingData("010003e8")
        Phone.setRegionUnlockCode("20240601")
        RegionStart.boot()
        val screen = RegionStart.dial("39324") as ManualUnlockActivity
        screen.binding.inputView.editText.setText("11111111")

        // With 0x03e8 = 1000 attempts counted, this attempt is still made and counted, giving
        // 0x03e9 = 1001.
        screen.binding.submitButton.performClick()
        assertTrue(RegionStart.waitUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(app.getString(R.string.unlock_fail), ShadowToast.getTextOfLatestToast())
        assertEquals("010003e9", Phone.settingData())

        screen.binding.inputView.editText.setText("20240601")
        // At 1001 the correct code is refused straight away: the toast is already there, the
        // counter stays and the state is never set.
        screen.binding.submitButton.performClick()
        assertEquals(app.getString(R.string.unlock_max_times), ShadowToast.getTextOfLatestToast())
        assertEquals("010003e9", Phone.settingData())
        assertEquals(null, Phone.regionLock("state"))
    }

    @Test
    fun aScreenClosedDuringTheAttemptGetsNoAnswer() {
        Phone.setSettingData("01000000")
        Phone.setRegionUnlockCode("20240601")
        RegionStart.boot()
        // Built directly rather than dialled, so the test holds the controller and can destroy the
        // screen.
        val controller = Robolectric.buildActivity(ManualUnlockActivity::class.java).setup()
        val screen = controller.get()
        screen.binding.inputView.editText.setText("20240601")

        screen.binding.submitButton.performClick()
        val waited = System.currentTimeMillis() + 5000
        // Polls the modem for up to 5 s, since the unlock runs on another thread.
        while (Phone.regionLock("state") != "5" && System.currentTimeMillis() < waited) Thread.sleep(10)
        assertEquals("5", Phone.regionLock("state"))
        // The screen is destroyed before the main looper delivers the answer, so no toast may
        // appear.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
