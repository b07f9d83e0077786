package com.coloros.lockassistant.ui.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.oplus.telephony.CarrierLockInfo
import com.sun.net.httpserver.HttpServer
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.LockServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import javax.imageio.ImageIO

/** The FK lock screen against the stand-in lock server (the device is locked there) and phone. */
@RunWith(RobolectricTestRunner::class)
class FlipkartLockActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    private lateinit var controller: ActivityController<FlipkartLockActivity>
    /**
     * This is a getter, so it always reads the screen of the latest open().
     */
    private val screen get() = controller.get()

    @Before
    fun lockedOnTheServer() {
        host.device.setLockStatus(3, "Device locked", "Pay the open bill")
    }

    /** The screen goes as it came, so it no longer observes the app's shared answers. */
    @After
    fun close() {
        // Only tests that opened the screen have a controller to end.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun open() {
        controller = Robolectric.buildActivity(FlipkartLockActivity::class.java,
            Intent(host.app, FlipkartLockActivity::class.java)).setup()
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * This is null while no dialog is shown, so the awaits keep polling instead of failing.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.text1)?.text?.toString()

    private fun passkeyRequests() = LockServer.get().requests().count { it.path == "Query_Passkey" }

    private fun minute() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))

    @Test
    fun thePasskeyOfTheServerShowsAfterAMinute() {
        // After one minute the alert reads the key label, " : ", then the passkey, e.g. "Key :
        // P-2468".
        host.device.setPasskey("P-2468")
        open()

        minute()

        host.await("the passkey") { text(R.id.alert_text) == host.app.getString(R.string.key) + " : P-2468" }
    }

    @Test
    fun threeFailedPasskeyRequestsStopThePollUntilANetworkComes() {
        open()
        val before = passkeyRequests()
        // No passkey is set here, so every minute's request fails and mRetryCount counts 1, 2, 3.
        for (n in 1..3) {
            minute()
            host.await("failure $n") { screen.mRetryCount == n }
        }
        assertEquals(host.app.getString(R.string.lock_not_available_network), text(R.id.alert_text))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // Five more minutes bring no request. After three failures the poll stays stopped, and the
        // count stays 3.
        assertEquals(3, passkeyRequests() - before)

        val connectivity = host.app.getSystemService(ConnectivityManager::class.java)
        // Calling onAvailable on every registered callback plays a network arriving, which
        // restarts the poll for a fourth request.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        host.await("a new request") { passkeyRequests() - before == 4 }
    }

    @Test
    fun theUnlockButtonAsksTheServerAndClosesOnceItIsUnlocked() {
        open()
        screen.findViewById<TextView>(R.id.right_btn).performClick()
        // The first tap meets the locked status from the setup and gets the still-locked dialog.
        host.await("the answer") { dialogText() == host.app.getString(R.string.lock_device_still_locked) }
        assertFalse(screen.isFinishing)

        host.device.setLockStatus(4, "", "")
        screen.findViewById<TextView>(R.id.right_btn).performClick()
        host.await("the answer") { dialogText() == host.app.getString(R.string.lock_unlock_success) }
        // The screen finishes a moment after the success dialog. One second of idling covers that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun refreshLoadsTheQrCodeOfTheServersLink() {
        // The server serves a 40×40 PNG. The await expects the shown bitmap to match the view's
        // width.
        val image = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system pick a free port, and only the loopback address is bound.
        val qr = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The length sent in the header must equal the body's size.
        qr.createContext("/qr.png") { it.sendResponseHeaders(200, image.size.toLong()); it.responseBody.use { out -> out.write(image) } }
        qr.start()
        try {
            host.device.setField("operatorLink", "http://127.0.0.1:${qr.address.port}/qr.png")
            open()
            val view = screen.findViewById<ImageView>(R.id.qrcode_img)

            screen.findViewById<ImageView>(R.id.refresh_img).performClick()

            host.await("the QR image") { (view.drawable as? BitmapDrawable)?.bitmap?.width == view.width }
            assertFalse(screen.isFinishing)
        } finally {
            // The server is stopped in finally, so its port is freed even when the await fails.
            qr.stop(0)
        }
    }

    @Test
    fun aWrongPinFailsAndTheRightOneUnlocks() {
        // SIM 1 is carrier-locked by operator 3, and the modem accepts only 246810.
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "246810")
        open()
        val pin = screen.findViewById<EditText>(R.id.editText)

        pin.setText("135790")
        // IME_ACTION_DONE on the field submits the pin. No button is tapped.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE)
        host.await("the failure") { dialogText() == host.app.getString(R.string.lock_unlock_failed) }
        assertFalse(screen.isFinishing)

        pin.setText("246810")
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE)
        host.await("the success") { dialogText() == host.app.getString(R.string.lock_unlock_success) }
        // Lock state 0 shows the modem took the right pin.
        assertEquals(0, Phone.carrierLockState(0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theWifiRowTurnsWifiOnAndOpensItsSettings() {
        // Wi-Fi starts off, so the row must turn it on and write 1 to "wlan_item_status".
        host.app.getSystemService(WifiManager::class.java).isWifiEnabled = false
        open()

        screen.findViewById<View>(R.id.wifi_layout).performClick()

        assertTrue(host.app.getSystemService(WifiManager::class.java).isWifiEnabled)
        assertEquals(1, Settings.Global.getInt(host.app.contentResolver, "wlan_item_status"))
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).nextStartedActivity.action)
    }

    @Test
    fun theServiceRowCallsTheOperatorsNumber() {
        host.device.setLockStatus(4, "", "").setField("operatorCsNumber", "198")
        // The query stores the operator number in the app before the screen opens. The screen then
        // shows "198".
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())
        open()
        assertEquals("198", text(R.id.cs_phe_no_tv))

        screen.findViewById<View>(R.id.cs_ll).performClick()

        val call = shadowOf(host.app).nextStartedActivity
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.action)
        assertEquals(Uri.parse("tel:198"), call.data)
    }
}
