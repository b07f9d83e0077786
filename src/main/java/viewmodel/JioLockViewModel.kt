package viewmodel

import android.content.Context
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import util.JioLockUtils

/**
 * The Jio lock screen's network rows: WLAN on/off and its network, mobile data on/off, the
 * default data SIM, and whether a call is going on.
 */
class JioLockViewModel : ViewModel() {
    private val _wlanEnabled = MutableLiveData<Boolean>()
    private val _dataEnabled = MutableLiveData<Boolean>()
    private val _dataVisible = MutableLiveData<Boolean>()
    private val _defaultSimVisible = MutableLiveData<Boolean>()
    private val _wlanName = MutableLiveData<String?>()
    private val _defaultSimName = MutableLiveData<String?>()
    private val _inCall = MutableLiveData<Boolean>()
    private val _defaultSimSlot = MutableLiveData<Int>()

    val wlanEnabled: LiveData<Boolean> = _wlanEnabled
    val dataEnabled: LiveData<Boolean> = _dataEnabled
    val dataVisible: LiveData<Boolean> = _dataVisible
    val defaultSimVisible: LiveData<Boolean> = _defaultSimVisible
    val wlanName: LiveData<String?> = _wlanName
    val defaultSimName: LiveData<String?> = _defaultSimName
    val inCall: LiveData<Boolean> = _inCall
    val defaultSimSlot: LiveData<Int> = _defaultSimSlot

    fun updateDataStatus(enabled: Boolean) {
        // LiveData.setValue must run on the main thread. A background caller would need postValue.
        _dataEnabled.value = enabled
    }

    fun updateWlanStatus(enabled: Boolean) {
        _wlanEnabled.value = enabled
    }

    fun updateWlanName(name: String?) {
        _wlanName.value = name
    }

    /** Slot 0 is "SIM1", slot 1 "SIM2"; any other slot has no name. */
    fun updateDefaultSim(slot: Int) {
        _defaultSimSlot.value = slot
        // Example: slot 1 gives "SIM2". A slot of -1, meaning no default data SIM, gives null.
        _defaultSimName.value = if (slot == 0 || slot == 1) "SIM${slot + 1}" else null
    }

    /**
     * Mobile data shows with a SIM card, the default-SIM row only with two; with two the default
     * data SIM is read again, as a change of cards may have moved it.
     */
    fun updateSimState(state: SimCardState, context: Context) {
        // Only NoSim hides the data row. Every other state shows it.
        _dataVisible.value = state != SimCardState.NoSim
        _defaultSimVisible.value = state == SimCardState.DualSim
        if (state == SimCardState.DualSim) {
            // With a single SIM the last slot and name are left as they were.
            updateDefaultSim(JioLockUtils.getDefaultDataSlot(context))
        }
    }

    fun updateCallState(state: Int) {
        // Ringing and off-hook both count as being in a call.
        _inCall.value = state != TelephonyManager.CALL_STATE_IDLE
    }
}
