package com.coloros.lockassistant.rus

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import romupdate.RomUpdateConfig

@RunWith(RobolectricTestRunner::class)
class RomupdateReceiverTest {

    @Test
    fun anUpdatedSettingsConfigWritesItsSettings() {
        val app = RuntimeEnvironment.getApplication()
        // The config holds newline-separated key=value pairs, one per setting.
        RomUpdateConfig.put("comm_lockassistant_update_settings_secure", "popups_restart_type=2\nnormal_access_polling_time=3600000")

        // The list names the updated configs for the receiver to read.
        app.sendBroadcast(Intent("oppo.intent.action.ROM_UPDATE_CONFIG_SUCCESS")
            .putStringArrayListExtra("ROM_UPDATE_CONFIG_LIST", arrayListOf("comm_lockassistant_update_settings_secure")))
        shadowOf(Looper.getMainLooper()).idle()

        // The defaults, 0 and -1, cannot be the written values, so a missing setting fails.
        assertEquals(2, Settings.Global.getInt(app.contentResolver, "popups_restart_type", 0))
        assertEquals(3600000L, Settings.Global.getLong(app.contentResolver, "normal_access_polling_time", -1))
    }
}
