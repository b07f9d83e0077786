package com.oplus.regionassistant.ui.activity

import android.os.Bundle
import android.view.View
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getRegionNetLockTestInfo
import com.oplus.regionassistant.utils.isSupportNewLockInterface
import com.oplus.regionassistant.utils.requestTelephonyEvent

class BitmaskFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Newer devices expose the net lock test info directly; older ones answer telephony event
        // 2013 on slot 0. Either may yield null.
        val bundle = if (isSupportNewLockInterface()) {
            getRegionNetLockTestInfo()
        } else {
            requestTelephonyEvent(
                0,
                2013,
                null
            )
        }
        RegionLog.logAlways(TAG, "requestForTelephonyEvent EVENT_REG_GET_REGION_NETLOCK_TEST_INFO")
        titleView.text = formatBitmaskInfo(bundle)
    }

    /**
     * Expects a "length" entry and keys "bitmask0" to "bitmask{length-1}". A null bundle shows
     * "null", a zero or missing length leaves "null", and a non-numeric length gives an empty
     * string.
     */
    private fun formatBitmaskInfo(bitmask: Bundle?): String {
        var bitmaskInfo = "null"
        if (bitmask == null) {
            return bitmaskInfo
        }
        try {
            val length = bitmask.getString("length")?.toInt() ?: 0
            if (length > 0) {
                val result = StringBuilder()
                for (i in 0 until length) {
                    val key = BITMASK + i
                    val value = bitmask.getString(key)
                    // A missing key appends "null" for that entry rather than stopping the loop.
                    result.append(key).append(": ").append(value).append("\n")
                }
                bitmaskInfo = result.toString()
                RegionLog.logAlways(TAG, "info: $bitmaskInfo")
            }
        } catch (exception: NumberFormatException) {
            bitmaskInfo = ""
        }
        return bitmaskInfo
    }

    companion object {
        fun create(): BitmaskFragment {
            return BitmaskFragment()
        }

        private const val TAG = "REGION_LOCK_BitmaskShowFragment"
        private const val BITMASK = "bitmask"
    }
}
