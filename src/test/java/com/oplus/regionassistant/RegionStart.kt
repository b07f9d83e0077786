package com.oplus.regionassistant

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.coloros.lockassistant.LockAssistantApplication
import com.oplus.regionassistant.utils.RegionConfig
import device.Phone
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import server.StandInServer
import server.StrategyServer
import upload.StatisticsUploader

/**
 * Test helper: a fresh stand-in phone (online, first API level 34, the region server setting on the
 * stand-in strategy server), the app started as the phone starts it, secret codes and broadcasts
 * delivered as the system delivers them, and waiting for the app's background threads.
 */
object RegionStart {
    /**
     * A getter, so each read returns the current test's application rather than one cached from an
     * earlier test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun freshPhone() {
        Phone.reset()
        StatisticsUploader.reset()
        StrategyServer.clear()
        StrategyServer.start().clearRequests()
        // Points the region server setting at the local HTTP server, so no request leaves the JVM.
        ShadowSystemProperties.override(RegionConfig.SERVER_URL_PROPERTY, StandInServer.get().baseUrl())
        ShadowSystemProperties.override("ro.product.first_api_level", "34")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The active network reports both internet and validated, which the app takes as being
        // online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // Done last, so the next boot starts WorkManager and androidx.startup on this test's app.
        forgetStartedLibraries()
    }

    /**
     * WorkManager and androidx.startup keep the app that started them for the whole JVM, while each
     * test has an app of its own: forgotten, they start anew with the app that boots next.
     */
    fun forgetStartedLibraries() {
        for ((type, field) in listOf(WorkManagerImpl::class.java to "sDelegatedInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", AppInitializer::class.java to "sInstance")) {
            // The static fields are found by name; if a library renames one, this throws
            // NoSuchFieldException.
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** JUnit rule: a fresh phone for each test, and after it the libraries forget the test's app. */
    class FreshPhone : ExternalResource() {
        override fun before() = freshPhone()

        override fun after() = forgetStartedLibraries()
    }

    /** As the phone at start: creates each content provider the manifest declares, in its order. */
    fun boot() {
        // Each provider class is loaded by name, so a class missing from the classpath fails the
        // boot.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

    /**
     * As the phone starts the app: the providers, then the manifest's application on this app's
     * context, and its onCreate (robolectric.properties has the host create a plain Application,
     * as Robolectric would call the app's onCreate before any provider).
     */
    fun startApp(): LockAssistantApplication {
        boot()
        return LockAssistantApplication().also {
            // attach is not public, so it is called by reflection, binding the app to the test's
            // base context before onCreate as the system does.
            ReflectionHelpers.callInstanceMethod<Any>(it, "attach", ClassParameter.from(Context::class.java, app.baseContext))
            it.onCreate()
        }
    }

    /** Starts a phone provisioned before (status byte 1): the start-up task stops at its gate, no pull runs. */
    fun bootProvisioned() {
        // "01000000": status byte 1, no pull attempts and no unlock attempts counted.
        Phone.setSettingData("01000000")
        boot()
    }

    /** Dials *#*#code#*#* and returns the screen it opens. */
    fun dial(code: String): Activity? =
        send(Intent("android.telephony.action.SECRET_CODE", Uri.parse("android_secret_code://$code")))

    /**
     * Sends a broadcast as the system does, to each receiver whose manifest filter matches (Robolectric's
     * own matching leaves the filters' data out), and returns the screen it opens, created and shown.
     */
    fun send(intent: Intent): Activity? {
        app.packageManager.queryBroadcastReceivers(intent, 0).forEach {
            // Each matching receiver gets its own copy naming it explicitly, so Robolectric's
            // filter matching cannot drop the intent for its data.
            app.sendBroadcast(Intent(intent).setClassName(it.activityInfo.packageName, it.activityInfo.name))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first started activity is built; any later ones stay queued.
        val started = shadowOf(app).nextStartedActivity ?: return null
        return Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started)
            .setup().get()
    }

    /** Runs the main looper until the condition holds (the app's work runs on real threads); false after 20 s. */
    fun waitUntil(condition: () -> Boolean): Boolean {
        // 2000 rounds of 10 ms sleep come to the 20 s limit.
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            // The sleep gives the app's worker threads time between idles.
            Thread.sleep(10)
        }
        return false
    }

    /**
     * A component in its default state counts as enabled; only an explicit disable gives false.
     */
    fun isEnabled(className: String): Boolean =
        app.packageManager.getComponentEnabledSetting(ComponentName(app, className)) !=
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
}
