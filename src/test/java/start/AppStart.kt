package start

import android.app.Activity
import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.work.WorkManager
import com.coloros.lockassistant.pollingworker.PollingWorkerManager
import com.coloros.lockassistant.statistics.StatisticsReporter
import c3.ActivityUtils
import com.coloros.lockassistant.R
import com.oplus.regionassistant.RegionStart
import com.oplus.regionassistant.utils.RegionConfig
import com.oplus.telephony.CarrierLockInfo
import device.Phone
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import server.StrategyServer
import server.LockServer
import java.nio.file.Files
import utils.ReserveStorage
import utils.ServerConfig
import util.FeatureUtils

/**
 * The start command (README): boots the app the way a phone does, with Robolectric as the host, then
 * delivers each dialled secret code or broadcast action given in -Dstart.args and prints the texts of
 * the screen it opens. Run through ./start.sh; surefire does not pick it up as a test.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    /**
     * lockRequests counts the lock server requests already printed, so each step prints only the
     * new ones.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private var lockRequests = 0
    private var lastScreen: Activity? = null

    @Test
    fun start() {
        // A new temporary reserve directory on every run, so no run sees files left by an earlier
        // one.
        ShadowSystemProperties.override(ServerConfig.SERVER_URL_PROPERTY, LockServer.get().baseUrl())
        ShadowSystemProperties.override(ReserveStorage.RESERVE_DIR_PROPERTY, Files.createTempDirectory("reserve").toString())
        ShadowSystemProperties.override(FeatureUtils.LOCK_FEATURE_PROPERTY, "true")
        // The IMEI in slot 0 has to match the device the lock server was given.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei(0, IMEI)
        LockServer.get().device(IMEI).setLockStatus(3, "Device locked", "Pay the open bill to unlock")
        // Both parts are set up before startApp, because the app reads them while it starts.
        regionPhone()
        lockedSim()
        println("booted ${RegionStart.startApp().javaClass.name} (${app.packageName})")
        showRegionStartUp()
        // Delivered after startApp, so the providers already exist, as on a phone.
        deliver(Intent(Intent.ACTION_BOOT_COMPLETED))
        println("boot: next polling run " + WorkManager.getInstance(app).getWorkInfosForUniqueWork("schedule_polling_worker").get().firstOrNull()?.state)
        // Only the app's own jobs are listed; the ones androidx schedules for itself are left out.
        println("boot: jobs " + app.getSystemService(JobScheduler::class.java).allPendingJobs.filter { it.service.packageName == app.packageName && !it.service.className.startsWith("androidx") }.map { "${it.id} ${it.service.shortClassName}" })
        poll()
        // Arguments are split on spaces with blanks dropped: code= comes first, then a screen
        // name, and anything else becomes an intent.
        System.getProperty("start.args").orEmpty().split(' ').filter { it.isNotBlank() }.forEach { arg ->
            println("== $arg")
            // Matches the full activity name or any name ending in "." followed by the argument.
            val screen = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
                .firstOrNull { it.name == arg || it.name.endsWith(".$arg") }
            if (arg.startsWith("code=")) enterCode(arg.removePrefix("code="))
            else if (screen != null) open(screen.name)
            else deliver(toIntent(arg))
        }
    }

    /** Lock part: SIM 1 is carrier-locked (operator 3); its modem takes 246810, which the lock server gives for 13572468. */
    private fun lockedSim() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "246810")
        // The lock server hands out 246810 for 13572468, and that is the code the modem accepts.
        LockServer.get().device(IMEI).acceptUnlockCode("13572468", "246810")
    }

    /** A screen named on the command line opens as the app's launchers open it (the secret codes, the lock page). */
    private fun open(name: String) {
        ActivityUtils.startActivity(app, Intent().setClassName(app, name))
        showEffects()
    }

    /** `code=N` types N into the last screen's code field and presses its unlock button, then shows the answer. */
    private fun enterCode(code: String) {
        val screen = lastScreen ?: return println("no screen to type into")
        // Returns the first EditText, searching depth-first.
        fun field(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        // Throws if the screen has no text field.
        field(screen.window.decorView)!!.setText(code)
        // The unlock button appears under one of two ids, depending on the screen.
        val button = screen.findViewById<View>(R.id.unlock_btn) ?: screen.findViewById(R.id.btn_unlock)
        if (!button.isEnabled) return println("  the unlock button stays off")
        // Counting toasts before the click shows whether the click produced a new one.
        val toasts = ShadowToast.shownToastCount()
        button.performClick()
        val deadline = System.currentTimeMillis() + 3_000
        while (!screen.isFinishing && ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < deadline) {
            // idleFor moves the clock on by 10 ms, so delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        if (ShadowToast.shownToastCount() > toasts) println("  toast: " + ShadowToast.getTextOfLatestToast())
        println("  modem: SIM 1 carrier-lock state ${Phone.carrierLockState(0)} (0 unlocked)")
        // A screen that finishes after the answer is not printed again.
        if (!screen.isFinishing) show(screen)
        showEffects()
    }

    /**
     * Region part: a fresh phone (status byte 0, first API level 34), online, with the global region
     * lock; the stand-in strategy server, which the region server setting points at, holds a strategy
     * for it that its modem accepts.
     */
    private fun regionPhone() {
        ShadowSystemProperties.override(RegionConfig.SERVER_URL_PROPERTY, StrategyServer.start().baseUrl())
        ShadowSystemProperties.override("ro.product.first_api_level", "34")
        ShadowSystemProperties.override("ro.oplus.radio.global_zalladex.enabled", "true")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        Phone.setRegionLock("region", "IN")
        Phone.setRegionLock("brand", "2")
        Phone.setNetLockBitmasks("0f")
        Phone.trustBlob(REGION_STRATEGY, "1")
        StrategyServer.putStrategy(Phone.deviceGuid(), REGION_STRATEGY)
    }

    /** Waits for the region start-up pull, then prints what reached the strategy server and what the modem holds. */
    private fun showRegionStartUp() {
        val pull = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("enqueueQueryAssistantPullWork").get().firstOrNull() }
        val deadline = System.currentTimeMillis() + 20_000
        // Ends at once if no pull was enqueued, because a null state is not false.
        while (pull()?.state?.isFinished == false && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        println("region start-up: pull ${pull()?.state ?: "not enqueued"}")
        server.StandInServer.get().requests().filter { it.path == StrategyServer.PATH }.forEach { println("  server received $it") }
        println("  modem holds: setting data ${Phone.settingData()}, blob ${Phone.blob()}, region-lock state ${Phone.regionLock("state")}")
    }

    /** A dialled code `*#*#N#*#*` (or plain digits) is the dialer's SECRET_CODE broadcast; anything else is an action. */
    private fun toIntent(arg: String): Intent {
        // Group 1 holds the digits from the full *#*#N#*#* form, group 2 those given bare.
        val code = Regex("""^\*#\*#(\d+)#\*#\*$|^(\d+)$""").find(arg)
        return if (code != null) {
            // An unmatched group is empty, so "*#*#39324#*#*" and "39324" both give the host
            // 39324.
            val host = code.groupValues[1].ifEmpty { code.groupValues[2] }
            Intent(TelephonyManager.ACTION_SECRET_CODE, Uri.parse("android_secret_code://$host"))
        } else {
            Intent(arg)
        }
    }

    /**
     * A polling run as the app starts one (its polling entry, which the secret codes and the lock
     * screen use): its query to the stand-in lock server, and the screen the answer opens.
     */
    private fun poll() {
        println("== polling run")
        PollingWorkerManager.getInstance().startPolling(app, StatisticsReporter.createOp())
        val query = { WorkManager.getInstance(app).getWorkInfosByTag("QueryLockCardStatusAuto").get().firstOrNull() }
        val deadline = System.currentTimeMillis() + 20_000
        // Unlike the region wait, a missing query keeps waiting until the 20 s deadline.
        while (query()?.state?.isFinished != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        println("polling run: query ${query()?.state ?: "not enqueued"}")
        showEffects()
    }

    private fun deliver(intent: Intent) {
        broadcast(intent)
        showEffects()
    }

    private fun showEffects() {
        shadowOf(Looper.getMainLooper()).idle()
        var started = shadowOf(app).nextStartedActivity
        while (started != null) {
            // A started screen whose class does not exist is printed with its extras rather than
            // built.
            val screen = runCatching { Class.forName(started.component!!.className) }.getOrNull()
            if (screen == null) println("screen ${started.component!!.shortClassName} (no such class): " + started.extras)
            else show(Robolectric.buildActivity(screen.asSubclass(Activity::class.java), started).setup().get())
            // Keeps going until every started screen has been built and shown.
            started = shadowOf(app).nextStartedActivity
        }
        LockServer.get().requests().drop(lockRequests).forEach { println("lock server got $it") }
        lockRequests = LockServer.get().requests().size
    }

    private fun show(activity: Activity) {
        lastScreen = activity
        println("screen ${activity.javaClass.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))
        // Only the latest dialog is printed, and only if it is showing on this screen.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && screenOf(it.context) === activity }?.let { println("  dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }
    }

    /** The screen a dialog was made on: its context, with the theme wrappers around it taken off. */
    private fun screenOf(context: Context): Context =
        if (context is ContextWrapper && context !is Activity) screenOf(context.baseContext) else context

    /**
     * As the system sends it: an intent with data (a secret code) goes to each receiver whose manifest
     * filter matches it, data included, which Robolectric's own matching leaves out.
     */
    private fun broadcast(intent: Intent) {
        // An intent without data goes out as a plain broadcast.
        if (intent.data == null) return app.sendBroadcast(intent)
        app.packageManager.queryBroadcastReceivers(intent, 0).forEach {
            app.sendBroadcast(Intent(intent).setClassName(it.activityInfo.packageName, it.activityInfo.name))
        }
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view is skipped together with all its children.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /** The region strategy (a signed blob, base64) the stand-in strategy server holds for this phone. */
        private const val REGION_STRATEGY = "U1RSQVRFR1k="

        /** The stand-in phone's IMEI, as the stand-in lock server knows it. */
        private const val IMEI = "860000000000001"
    }
}
