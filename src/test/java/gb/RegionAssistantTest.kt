package gb

import android.os.UserManager
import android.provider.Settings
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.oplus.regionassistant.RegionStart
import com.oplus.regionassistant.RegionStart.app
import com.oplus.regionassistant.utils.RegionConfig
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import server.StandInServer
import server.StrategyServer
import upload.StatisticsUploader

@RunWith(RobolectricTestRunner::class)
class RegionAssistantTest {

    @get:Rule
    val phone = RegionStart.FreshPhone()

    @Test
    fun atStartAFreshPhoneGetsItsStrategyFromTheServerIntoTheModem() {
        // The phone accepts this blob, and writing it sets the region-lock state to 1.
        Phone.trustBlob("U1RSQVRFR1k=", "1")
        StrategyServer.putStrategy(Phone.deviceGuid(), "U1RSQVRFR1k=")

        RegionStart.boot()

        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("enqueueQueryAssistantPullWork").get().single() }
        assertTrue(RegionStart.waitUntil { work().state.isFinished })
        assertEquals(WorkInfo.State.SUCCEEDED, work().state)
        val request = StandInServer.get().requests().single()
        assertEquals(StrategyServer.PATH, request.path)
        // A fresh phone reports status -1 in its request.
        assertTrue(request.body, request.body.contains("\"status\":\"-1\""))
        assertEquals("U1RSQVRFR1k=", Phone.blob())
        assertEquals("1", Phone.regionLock("state"))
        // Status byte 1 (done), one attempt counted.
        assertEquals("01010000", Phone.settingData())
        // Once the strategy is written, both the boot receiver and the keep-alive service are
        // turned off.
        assertFalse(RegionStart.isEnabled("com.oplus.regionassistant.receiver.BootReceiver"))
        assertFalse(RegionStart.isEnabled("com.oplus.regionassistant.KeepAliveService"))
    }

    @Test
    fun eachStartGateRefusesWithItsCodeAndSwitchesTheRegionPartOff() {
        // Each refusal code is paired with the one change that closes its gate.
        val gates = listOf<Pair<Int, () -> Unit>>(
            1011 to { shadowOf(app.getSystemService(UserManager::class.java)).setIsSystemUser(false) },
            1012 to { ShadowSystemProperties.override("ro.oplus.image.system_ext.brand", "realme") },
            1013 to { ShadowSystemProperties.override("ro.product.first_api_level", "33") },
            1014 to { ShadowSystemProperties.override(RegionConfig.SERVER_URL_PROPERTY, "") },
            1015 to { Settings.Global.putInt(app.contentResolver, "need_disable_assistant_alive", 1) },
            1016 to { Phone.setSettingData("01000000") },
            1017 to { Phone.setRegionLock("state", "0") },
        )
        for ((code, closeGate) in gates) {
            // Every round starts from a fresh phone with all gates open, so only the gate closed
            // next can refuse.
            RegionStart.freshPhone()
            shadowOf(app.getSystemService(UserManager::class.java)).setIsSystemUser(true)
            ShadowSystemProperties.override("ro.oplus.image.system_ext.brand", "oppo")
            Settings.Global.putInt(app.contentResolver, "need_disable_assistant_alive", 0)
            closeGate()

            // Only the region provider: WorkManager is not started, so any pull would fail the test.
            Robolectric.setupContentProvider(RegionAssistant::class.java, "com.coloros.lockassistant.regionassistant")

            // The last report must hold the code followed by -2; on failure the message lists
            // every report.
            assertTrue("$code: " + StatisticsUploader.reported(), StatisticsUploader.reported().last().contains("($code)-2"))
            // Switching the region part off writes 1 to this setting.
            assertEquals(1, Settings.Global.getInt(app.contentResolver, "need_disable_assistant_alive", 0))
            assertTrue(StandInServer.get().requests().isEmpty())
        }
    }
}
