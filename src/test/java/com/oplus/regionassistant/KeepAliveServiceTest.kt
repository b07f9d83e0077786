package com.oplus.regionassistant

import android.content.Intent
import com.oplus.regionassistant.RegionStart.app
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class KeepAliveServiceTest {

    @Test
    fun theKeepAliveServiceBindsAndBootReachesTheBootReceiver() {
        val bind = Intent().setClassName(app, "com.oplus.regionassistant.KeepAliveService")
        // This is null unless the manifest declares the service under exactly this class name.
        assertNotNull(app.packageManager.resolveService(bind, 0))
        val service = Robolectric.buildService(KeepAliveService::class.java, bind).create().get()
        val binder = service.onBind(bind)
        assertNotNull(binder)
        // Every bind gets the same binder instance.
        assertSame(binder, service.onBind(bind))

        // As on the phone, the app's providers (WorkManager's among them) start before the boot broadcast.
        RegionStart.boot()
        // Sending through RegionStart.send matches the manifest filters; the receiver logs
        // "onReceive" under its tag.
        RegionStart.send(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(ShadowLog.getLogsForTag("REGION_LOCK_BootReceiver").any { it.msg == "onReceive" })
    }
}
