package com.coloros.lockassistant.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.ListView
import android.widget.TextView
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.statistics.StatisticsReporter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WhiteListAppActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun listsTheInstalledAllowedAppsAndOpensTheOneTapped() {
        val packages = shadowOf(host.app.packageManager)
        // The bank package is installed with a launcher activity; com.example.absent is never
        // installed.
        packages.installPackage(PackageInfo().apply {
            packageName = BANK
            applicationInfo = ApplicationInfo().apply { packageName = BANK; nonLocalizedLabel = "Bank" }
        })
        val main = ComponentName(BANK, "$BANK.Main")
        packages.addActivityIfNotPresent(main)
        // The MAIN/LAUNCHER filter gives the package a launchable entry, which the tap at the end
        // is expected to start.
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // One allowed app is installed, the other is not.
        host.device.setLockStatus(3, "Device locked", "Pay your bill").setField("apkWhiteList", "com.example.absent;$BANK")
        // The query runs before the activity is built, so the white list is known when the list is
        // filled.
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())
        // Clears anything the query started, so the last check sees only what the tap opened.
        shadowOf(host.app).clearNextStartedActivities()

        val activity = Robolectric.buildActivity(WhiteListAppActivity::class.java,
            Intent(host.app, WhiteListAppActivity::class.java)).setup().get()
        val list = activity.findViewById<android.view.ViewGroup>(R.id.fragment_container).getChildAt(0) as ListView

        // Two names are on the white list but only the installed one gets a row.
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("Bank", (row as TextView).text.toString())
        list.performItemClick(row, 0, 0)
        assertEquals(main, shadowOf(host.app).nextStartedActivity.component)
    }

    private companion object {
        const val BANK = "com.example.bank"
    }
}
