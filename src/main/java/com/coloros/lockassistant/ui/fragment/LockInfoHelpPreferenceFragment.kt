package com.coloros.lockassistant.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import base.BasePreferenceFragment
import com.coloros.lockassistant.appViewModel
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import polling.PollingUtils
import push.PushUtils
import com.coloros.lockassistant.StringIds
import res.XmlIds
import sim.SimLockManager
import util.AppUtils
import util.LockInfoUtils
import c3.Logger as LogUtils

/**
 * Preference screen listing SIM lock status details.
 */
class LockInfoHelpPreferenceFragment : BasePreferenceFragment() {

    companion object {
        private const val TAG = "SIM_LOCK_LockInfoHelpPreferenceFragment"
    }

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
        T1(XmlIds.lockInfoHelpPreferences)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.d(TAG, " onViewCreated")
        // Keys must match those in lockInfoHelpPreferences. A missing key leaves the field null,
        // and the later safe calls skip that row.
        val group = b("preference_category") as COUIPreferenceCategory?
        type = b("type") as COUIPreference?
        commend = b("commend") as COUIPreference?
        version = b("version") as COUIPreference?
        isDebug = b("is_debug") as COUIPreference?
        simCardState1 = b("simcard_state1") as COUIPreference?
        simCardState2 = b("simcard_state2") as COUIPreference?
        isPushActive = b("is_push_active") as COUIPreference?
        pollingTime = b("polling_time") as COUIPreference?
        operatorName = b("operator_name") as COUIPreference?
        date = b("date") as COUIPreference?
        val buildType: String? = Build.TYPE
        LogUtils.d(TAG, " onCreate TYPE:$buildType")
        // Debug-only rows are hidden on user builds
        if ("user" == buildType) {
            group?.a1(operatorName)
            group?.a1(date)
            group?.a1(pollingTime)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, " onResume")
        // Values are re-read on each resume so they reflect changes made while another screen was
        // shown.
        type?.H0(LockInfoUtils.getLockType(x()))
        version?.H0(AppUtils.getVersionCode(x()).toString())
        isDebug?.H0(getString(if (AppUtils.isDebug(x())) StringIds.debugEnabled else StringIds.debugDisabled))
        simCardState1?.H0(getStatusString(SimLockManager.getInstance(x()).getSim1Status()))
        simCardState2?.H0(getStatusString(SimLockManager.getInstance(x()).getSim2Status()))
        isPushActive?.H0(getString(if ((PushUtils.isPushActive(x()))) StringIds.pushActive else StringIds.pushInactive))
        if ("" == commendText) {
            commend?.H0(getCommendString(AppUtils.getCommendState()))
        } else {
            commend?.H0(commendText)
        }
        // Matches the user-build check in onViewCreated, so operator name, lock date and polling
        // time are only read on non-user builds.
        if ("user" != Build.TYPE) {
            operatorName?.H0(SimLockManager.getInstance(x()).getOperatorName(x()))
            date?.H0(LockInfoUtils.getLockDate(x()))
            pollingTime?.H0(PollingUtils.getPollingTime(x()).toString())
        }
        observeAutoResp()
    }

    override fun getTitle(): String {
        return getString(StringIds.lockInfoTitle)
    }

    private fun observeAutoResp() {
        // onResume runs on every return to this screen, so the previous observer is dropped first.
        // Otherwise each resume would add another one, and a single result would set the commend
        // row once per past resume.
        appViewModel.autoRespResult.removeObservers(viewLifecycleOwner)
        appViewModel.autoRespResult.observe(viewLifecycleOwner) {
            LogUtils.d(TAG, " onAutoRespResult status:${it.status}")
            // A new auto-response result overrides the state read from AppUtils.getCommendState()
            // in onResume, until the next resume reads it again.
            commend?.H0(getCommendString(it.status))
        }
    }

    private fun getStatusString(simCardLockStatus: Int): String {
        // Any status outside 0 to 3 keeps this fallback, so an unexpected code such as 4 shows the
        // unknown text.
        var stateString: String = getString(StringIds.simStatusUnknown)
        when (simCardLockStatus) {
            0 -> stateString = getString(StringIds.simStatusLocked)
            1 -> stateString = getString(StringIds.simStatusUnlocked)
            2 -> stateString = getString(StringIds.simStatusDeactivated)
            3 -> stateString = getString(StringIds.simStatusTerminated)
        }
        LogUtils.d(TAG, " getStatusString stateString:$stateString")
        return stateString
    }

    private fun getCommendString(commendState: Int): String {
        // Codes 0 to 7 each have their own text; anything else, such as 8 or -1, shows the unknown
        // text.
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
        LogUtils.d(TAG, " getCommendString commendString:$commendString")
        return commendString
    }
}
