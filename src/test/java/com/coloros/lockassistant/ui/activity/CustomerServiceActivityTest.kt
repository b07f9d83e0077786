package com.coloros.lockassistant.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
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
class CustomerServiceActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    private fun open() = Robolectric.buildActivity(CustomerServiceActivity::class.java,
        Intent(host.app, CustomerServiceActivity::class.java)).setup().get()

    @Test
    fun tappingAServiceTheServerGaveCallsItsNumber() {
        // The server's answer names two services, and the list rows are built from these fields.
        host.device.setLockStatus(4, "", "").setField("operatorCsName", "Carrier care").setField("operatorCsNumber", "198")
            .setField("oppoCsName", "Phone care").setField("oppoCsNumber", "4001")
        // The query stores the answer in the app before the screen opens, so the screen reads it
        // when it is created.
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())

        val list = open().findViewById<ListView>(R.id.listview)
        // Row 1 is the second service. getView builds the row without the list being laid out.
        val row = list.adapter.getView(1, null, list)
        assertEquals("Phone care", row.findViewById<TextView>(R.id.cs_name).text.toString())
        list.performItemClick(row, 1, 1)

        val call = shadowOf(host.app).nextStartedActivity
        // The call goes out as CALL_PRIVILEGED with the service's number as a tel: URI.
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.action)
        assertEquals(Uri.parse("tel:4001"), call.data)
    }

    @Test
    fun withoutTheOperatorsNumberOnlyTheTipShows() {
        // An empty operator number hides the whole list, even though the other number is set.
        host.device.setLockStatus(4, "", "").setField("operatorCsNumber", "").setField("oppoCsNumber", "4001")
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())

        val activity = open()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.listview).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.try_after_online).visibility)
    }
}
