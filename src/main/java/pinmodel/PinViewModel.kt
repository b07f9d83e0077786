package pinmodel

import android.os.Handler
import android.os.Looper
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import com.coloros.lockassistant.R
import com.coloros.lockassistant.telephony.TelephonyHelper
import com.coloros.lockassistant.ui.viewmodel.BaseViewModel

/**
 * PIN entry for the SIM lock: the PIN goes to the modem, which unlocks the SIM when it is right.
 * The screen closes once no SIM is locked.
 */
class PinViewModel : BaseViewModel() {
    @JvmField val notice = MutableLiveData<String>()
    @JvmField val finish = MutableLiveData<Boolean>()
    @JvmField val clearInput = MutableLiveData<Boolean>()
    @JvmField val pinVisible = MutableLiveData<Boolean>()
    @JvmField val inputFocus = MutableLiveData<Boolean>()
    @JvmField val progressShow = MutableLiveData<Boolean>()

    private val helper = TelephonyHelper.getInstance(AppContextHolder.getContext())
    private val mainHandler = Handler(Looper.getMainLooper())

    fun onViewsReady() {
        pinVisible.value = true
        inputFocus.value = true
    }

    fun onResume() {
        // This closes the screen if the SIM was unlocked while the screen was away.
        if (helper.isUnlocked()) {
            finish.value = true
        }
    }

    /**
     * The modem's answer comes through the main looper; a wrong PIN clears the field and says so.
     */
    fun submitPin(pin: Editable?) {
        progressShow.value = true
        // A null Editable turns into the text "null", which goes to the modem as the PIN.
        helper.unlockWithPin(pin.toString())
        // isUnlocked is read on a later main-looper turn, after unlockWithPin has returned. A
        // locked SIM at that point counts as a wrong PIN.
        mainHandler.post {
            progressShow.value = false
            if (helper.isUnlocked()) {
                finish.value = true
            } else {
                clearInput.value = true
                notice.value = AppContextHolder.getContext().getString(R.string.lock_unlock_failed)
            }
        }
    }
}
