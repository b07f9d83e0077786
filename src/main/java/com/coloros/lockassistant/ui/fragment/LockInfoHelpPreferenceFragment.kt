/*
 * Shows a diagnostic list of SIM lock details and fills each row's summary from the device,
 * telephony, push and polling helpers. onCreatePreferences inflates the rows. onViewCreated looks
 * them up by key and drops the operator, date and polling rows on user builds. onResume then
 * refreshes the summaries each time the screen returns to the foreground. The commend row is also
 * updated from the shared view model's auto-response result, so it can change while the screen
 * stays open. Two mapping methods turn the integer codes from the helpers into display strings.
 */
package com.coloros.lockassistant.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import base.BasePreferenceFragment
import com.coloros.lockassistant.appViewModel
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import util.PollingUtils
import push.PushUtils
import com.coloros.lockassistant.StringIds
import res.XmlIds
import com.coloros.lockassistant.telephony.TelephonyHelper
import util.DeviceUtils
import util.LockInfoUtils
import c3.Logger

/**
 * Preference screen listing SIM lock status details.
 */
class LockInfoHelpPreferenceFragment : BasePreferenceFragment() {

    companion object {
        private const val TAG = "SIM_LOCK_LockInfoHelpPreferenceFragment"
    }

    /**
     * Each row is looked up in onViewCreated and stays null if its key is missing from the XML, so
     * every access below uses a safe call.
     */
    private var type: COUIPreference? = null
    private var commend: COUIPreference? = null
    private val commendText: String = ""
    private var version: COUIPreference? = null
    private var isDebug: COUIPreference? = null
    private var simCardState1: COUIPreference? = null
    private var simCardState2: COUIPreference? = null
    private var isPushActive: COUIPreference? = null
    private var pollingTime: COUIPreference? = null
    private var operatorName: COUIPreference? = null
    private var date: COUIPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(XmlIds.lockInfoHelpPreferences)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, " onViewCreated")
        // These keys must match the ones in the preference XML, and a key found with a different
        // preference type would throw ClassCastException at the cast.
        val group = findPreference("preference_category") as COUIPreferenceCategory?
        type = findPreference("type") as COUIPreference?
        commend = findPreference("commend") as COUIPreference?
        version = findPreference("version") as COUIPreference?
        isDebug = findPreference("is_debug") as COUIPreference?
        simCardState1 = findPreference("simcard_state1") as COUIPreference?
        simCardState2 = findPreference("simcard_state2") as COUIPreference?
        isPushActive = findPreference("is_push_active") as COUIPreference?
        pollingTime = findPreference("polling_time") as COUIPreference?
        operatorName = findPreference("operator_name") as COUIPreference?
        date = findPreference("date") as COUIPreference?
        val buildType: String? = Build.TYPE
        Logger.d(TAG, " onCreate TYPE:$buildType")
        // Debug-only rows are hidden on user builds
        if ("user" == buildType) {
            // Removing the rows here takes them out for the life of this view, and onResume checks
            // Build.TYPE again so it does not fill rows that were removed.
            group?.removePreference(operatorName)
            group?.removePreference(date)
            group?.removePreference(pollingTime)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, " onResume")
        // Summaries are recomputed on every resume, so a lock type, SIM status or push state that
        // changed while the user was elsewhere shows up on return.
        type?.setSummary(LockInfoUtils.getLockType(requireContext()))
        version?.setSummary(DeviceUtils.getVersionCode(requireContext()).toString())
        isDebug?.setSummary(getString(if (DeviceUtils.isDebug(requireContext())) StringIds.debugEnabled else StringIds.debugDisabled))
        simCardState1?.setSummary(getStatusString(TelephonyHelper.getInstance(requireContext()).getSim1Status()))
        simCardState2?.setSummary(getStatusString(TelephonyHelper.getInstance(requireContext()).getSim2Status()))
        isPushActive?.setSummary(getString(if ((PushUtils.isPushActive(requireContext()))) StringIds.pushActive else StringIds.pushInactive))
        if ("" == commendText) {
            commend?.setSummary(getCommendString(DeviceUtils.getCommendState()))
        } else {
            commend?.setSummary(commendText)
        }
        if ("user" != Build.TYPE) {
            operatorName?.setSummary(TelephonyHelper.getInstance(requireContext()).getOperatorName(requireContext()))
            date?.setSummary(LockInfoUtils.getLockDate(requireContext()))
            pollingTime?.setSummary(PollingUtils.getPollingTime(requireContext()).toString())
        }
        observeAutoResp()
    }

    override fun getTitle(): String {
        return getString(StringIds.lockInfoTitle)
    }

    private fun observeAutoResp() {
        // onResume runs on every return to the screen while the same view lifecycle stays alive,
        // so the earlier observer is removed first and repeated resumes do not stack observers
        // that would each set the summary for the same result.
        appViewModel.autoRespResult.removeObservers(viewLifecycleOwner)
        appViewModel.autoRespResult.observe(viewLifecycleOwner) {
            Logger.d(TAG, " onAutoRespResult status:${it.status}")
            // A new auto-response result overrides the state read from DeviceUtils.getCommendState()
            // in onResume, until the next resume reads it again.
            commend?.setSummary(getCommendString(it.status))
        }
    }

    private fun getStatusString(simCardLockStatus: Int): String {
        // The value starts as the unknown string, so any code outside 0 to 3 falls through to it;
        // for example, 2 gives the deactivated text and 5 stays unknown.
        var stateString: String = getString(StringIds.simStatusUnknown)
        when (simCardLockStatus) {
            0 -> stateString = getString(StringIds.simStatusLocked)
            1 -> stateString = getString(StringIds.simStatusUnlocked)
            2 -> stateString = getString(StringIds.simStatusDeactivated)
            3 -> stateString = getString(StringIds.simStatusTerminated)
        }
        Logger.d(TAG, " getStatusString stateString:$stateString")
        return stateString
    }

    private fun getCommendString(commendState: Int): String {
        // Codes 0 to 7 each map to one string, and anything else, such as -1, keeps the unknown
        // default; for example, 4 gives the success text.
        var commendString: String = getString(StringIds.commendUnknown)
        when (commendState) {
            1 -> commendString = getString(StringIds.commendInit)
            2 -> commendString = getString(StringIds.commendSuccessFailed)
            3 -> commendString = getString(StringIds.commendSuccessRetry)
            4 -> commendString = getString(StringIds.commendSuccessSuccess)
            5 -> commendString = getString(StringIds.commendSuccessWaiting)
            6 -> commendString = getString(StringIds.commendStop)
            7 -> commendString = getString(StringIds.commendFailed)
            0 -> commendString = getString(StringIds.commendStart)
        }
        Logger.d(TAG, " getCommendString commendString:$commendString")
        return commendString
    }
}
