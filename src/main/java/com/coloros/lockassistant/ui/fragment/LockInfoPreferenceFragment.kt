/*
 * Shows the SIM lock summary screen with operator, lock type, lock date, version, an optional
 * blown-fuse row and the last sync time. All summaries are read once when the view is created, and
 * onResume only logs. After that, only the last-sync row changes, driven by the view model's
 * auto-response result. Timestamps are shown in the device's short date and time formats.
 */
package com.coloros.lockassistant.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.preference.PreferenceScreen
import base.BasePreferenceFragment
import com.coloros.lockassistant.appViewModel
import com.coloros.lockassistant.ui.widget.CustTextButtonView
import com.garberex.appcompat.preference.COUIPreference
import util.PollingUtils
import com.coloros.lockassistant.StringIds
import res.XmlIds
import com.coloros.lockassistant.telephony.TelephonyHelper
import util.DeviceUtils
import util.LockInfoUtils
import c3.Logger
import java.text.DateFormat

/**
 * Preference screen showing SIM lock information.
 */
class LockInfoPreferenceFragment : BasePreferenceFragment() {

    companion object {
        private const val TAG = "SIM_LOCK_LockInfoPreferenceFragment"
    }

    private var screen: PreferenceScreen? = null
    private var operatorName: COUIPreference? = null
    private var type: COUIPreference? = null
    private var date: COUIPreference? = null
    private var blownFuse: COUIPreference? = null
    private var lastSyncTime: CustTextButtonView? = null
    private var ogVersion: COUIPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(XmlIds.lockInfoPreferences)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, " onViewCreated")
        // addPreferencesFromResource in onCreatePreferences has already set preferenceScreen
        // before the view is created, so the lookups below find the inflated rows.
        screen = preferenceScreen
        operatorName = screen?.findPreference("operator_name") as COUIPreference?
        type = screen?.findPreference("type") as COUIPreference?
        date = screen?.findPreference("date") as COUIPreference?
        blownFuse = screen?.findPreference("blown_fuse") as COUIPreference?
        lastSyncTime = screen?.findPreference("last_sync_time") as CustTextButtonView?
        ogVersion = screen?.findPreference("og_version") as COUIPreference?
        blownFuse?.setVisible(TelephonyHelper.getInstance(requireContext()).getBlownFuse())
        // The stored last sync time is shown right away, and the observer registered below
        // replaces it with the server time from each later result.
        lastSyncTime?.setSummary(formatTime(PollingUtils.getLastSyncTime(requireContext())))
        operatorName?.setSummary(TelephonyHelper.getInstance(requireContext()).getOperatorName(requireContext()))
        type?.setSummary(LockInfoUtils.getLockType(requireContext()))
        date?.setSummary(LockInfoUtils.getLockDate(requireContext()))
        ogVersion?.setSummary(DeviceUtils.getOgVersion(requireContext()))
        observeServerTime()
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, " onResume")
    }

    override fun getTitle(): String {
        return getString(StringIds.lockInfoTitle)
    }

    private fun observeServerTime() {
        // This observer is registered once per created view and bound to viewLifecycleOwner rather
        // than the fragment, so a recreated view registers its own observer.
        appViewModel.autoRespResult.observe(viewLifecycleOwner) {
            Logger.d(TAG, " onServerTime change")
            lastSyncTime?.setSummary(formatTime(it.serverTime))
        }
    }

    private fun formatTime(timeStamp: Long): String {
        val timeFormat: DateFormat =
            android.text.format.DateFormat.getTimeFormat(requireContext())
        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
        // The long is formatted as epoch milliseconds: the date uses the default locale's SHORT
        // style, the time follows the device's 12- or 24-hour setting, and one space joins the
        // two.
        return dateFormat.format(timeStamp) + " " + timeFormat.format(timeStamp)
    }
}
