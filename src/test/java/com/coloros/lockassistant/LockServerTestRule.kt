package com.coloros.lockassistant

import android.app.Application
import android.os.Looper
import android.telephony.TelephonyManager
import device.Phone
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import server.LockServer
import utils.ReserveStorage
import utils.ServerConfig
import java.nio.file.Files

/**
 * The host's start for tests of the lock functions: the lock-server setting on the stand-in lock
 * server (read once per JVM, so every test points it there), a reserve folder of its own, the init
 * provider, a fresh stand-in phone, and an IMEI the server knows as a new device.
 */
class LockServerTestRule : ExternalResource() {
    val app: Application = RuntimeEnvironment.getApplication()
    lateinit var device: LockServer.Device

    override fun before() {
        ShadowSystemProperties.override(ServerConfig.SERVER_URL_PROPERTY, LockServer.get().baseUrl())
        ShadowSystemProperties.override(ReserveStorage.RESERVE_DIR_PROPERTY, Files.createTempDirectory("reserve").toString())
        Robolectric.setupContentProvider(LockAssistantInitProvider::class.java, "com.coloros.lockassistant.lockassistantinitprovider")
        Phone.reset()
        // count is shared across the JVM, so each test gets a new IMEI and thus a new device; the
        // first is 860000000010001.
        val imei = "8600000000" + (++count)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei(0, imei)
        device = LockServer.get().device(imei)
    }

    /**
     * Values posted to the app view model's LiveData run on the main looper; they are delivered
     * before the test ends, or LiveData would wait for a lost post in the next test of this JVM.
     */
    override fun after() {
        // Without this idle, a value posted but not yet delivered would be lost and hold up
        // LiveData in the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    fun await(what: String, done: () -> Boolean) {
        // Gives up after 5 seconds; check then throws with the name of what was awaited.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The sleep lets work on other threads move on before the main looper runs again.
            Thread.sleep(10)
        }
    }

    private companion object {
        var count = 10000
    }
}
