package com.oplus.regionassistant.ui.activity

import android.os.Build
import android.os.Bundle
import android.telephony.OplusTelephonyManager
import android.view.View
import app.AppContextHolder
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getOplusOsVersion
import com.oplus.regionassistant.utils.getZallaDexInfo
import com.oplus.regionassistant.utils.isSupportNewLockInterface
import com.oplus.regionassistant.utils.requestTelephonyEvent
import app.zalladex.data.ZallaDexData
import app.zalladex.data.ZallaDexBundles as ZallaDexParser
import res.R

class BasicInfoFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RegionLog.logAlways(TAG, "toZallaDexData")
        zallaDexData = when {
            // OS versions below 33 read region lock data through telephony event 6048 on slot 0;
            // newer ones use the new lock interface when supported, else the region lock state
            // query.
            getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU -> {
                val bundle = requestTelephonyEvent(
                    0,
                    6048,
                    null
                )
                ZallaDexParser.fromBundle(bundle)
            }
            isSupportNewLockInterface() -> {
                val info = getZallaDexInfo()
                ZallaDexParser.fromInfo(info)
            }
            else -> {
                val telephonyManager = OplusTelephonyManager.getInstance(AppContextHolder.context)
                val zallaDexState = telephonyManager.getZallaDexState("1")
                ZallaDexParser.fromState(zallaDexState)
            }
        }
        // A null result leaves the title empty rather than showing placeholder text.
        titleView.text = zallaDexData?.let { formatZallaDexData(it) }
    }

    /**
     * Builds one "label: value" line per field; the last line has no trailing newline. Labels
     * become "null" when the fragment is detached from a context.
     */
    private fun formatZallaDexData(data: ZallaDexData): String =
        buildString {
            RegionLog.logAlways(TAG, "ZallaDexData toString")
            append(context?.getString(R.string.region_lock_region)).append(": ").append(data.region).append("\n")
            append(context?.getString(R.string.region_lock_state)).append(": ").append(data.state).append("\n")
            append(context?.getString(R.string.region_lock_brand)).append(": ").append(data.brand).append("\n")
            append(context?.getString(R.string.region_lock_major_version)).append(": ").append(data.majorVersion).append("\n")
            append(context?.getString(R.string.region_lock_minor_version)).append(": ").append(data.minorVersion).append("\n")
            append(context?.getString(R.string.region_lock_policy_bitmask)).append(": ").append(data.policyBitmask).append("\n")
            append(context?.getString(R.string.region_lock_blacklist_mcc)).append(": ").append(data.blacklistMcc)
        }

    companion object {
        fun create(): BasicInfoFragment {
            return BasicInfoFragment()
        }

        private const val TAG = "REGION_LOCK_BasicInfoShowFragment"
    }

    private var zallaDexData: ZallaDexData? = null
}
