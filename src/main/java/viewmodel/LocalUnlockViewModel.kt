package viewmodel

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import c3.LockPreferences
import com.coloros.lockassistant.telephony.TelephonyHelper
import state.JioLockState
import u8.SettingsHelper

/**
 * Unlocks the Jio lock with a code the modem checks. Wrong codes count down the attempts left;
 * with none left, unlocking waits an hour, after which the attempts are back.
 */
class LocalUnlockViewModel : ViewModel() {
    private val errorCount = MutableLiveData<Int>()
    private val unlockEnabled = MutableLiveData<Boolean>()
    private val unlockState = MutableLiveData<Boolean>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * attach must run before any other call, since every method reads its preferences through this
     * context.
     */
    private lateinit var context: Context

    /** The attempts left; 0 while unlocking waits. */
    fun getErrorCount(): LiveData<Int> = errorCount

    fun getUnlockEnabled(): LiveData<Boolean> = unlockEnabled

    fun getUnlockState(): LiveData<Boolean> = unlockState

    /** The wait left in ms, 0 while attempts are left. */
    fun getRemainingTime(): Long {
        if (failures() < MAX_ATTEMPTS) return 0
        // Example: locked at t, 40 minutes later this gives t + 3,600,000 − (t + 2,400,000) =
        // 1,200,000 ms; past the hour it stays 0.
        return (prefs().getLong(KEY_LOCKED_AT, 0) + LOCKOUT_MS - System.currentTimeMillis()).coerceAtLeast(0)
    }

    fun attach(context: Context) {
        // The application context, since this view model can outlive the screen that attaches it.
        this.context = context.applicationContext
        refresh()
    }

    fun refresh() {
        // Once the hour is over the count and lock time are dropped, so all attempts are back;
        // otherwise the count would stay at the limit.
        if (failures() >= MAX_ATTEMPTS && getRemainingTime() == 0L) {
            prefs().edit().remove(KEY_FAILURES).remove(KEY_LOCKED_AT).apply()
        }
        errorCount.value = MAX_ATTEMPTS - failures()
    }

    fun onInputChanged(input: Editable) {
        // The button needs both some input and at least one attempt left.
        unlockEnabled.value = input.isNotEmpty() && failures() < MAX_ATTEMPTS
    }

    /**
     * The modem's answer comes through the main looper: a right code clears the count and
     * unlocks the Jio lock for good (state 2); a wrong one counts an attempt.
     */
    fun submitCode(code: String) {
        val helper = TelephonyHelper.getInstance(context)
        helper.notifyModemUnlock(code)
        // The modem's answer is read only in the posted task, and all LiveData writes happen on
        // the main thread.
        mainHandler.post {
            if (helper.isUnlocked()) {
                prefs().edit().remove(KEY_FAILURES).remove(KEY_LOCKED_AT).apply()
                JioLockState.setState(context, 0)
                SettingsHelper.putInt(context.contentResolver, "JIO_LOCKED_STATE", 2)
                unlockState.value = true
            } else {
                val failures = failures() + 1
                val editor = prefs().edit().putInt(KEY_FAILURES, failures)
                // Stamped only on the attempt that uses up the last one; that stamp starts the
                // hour getRemainingTime counts down.
                if (failures == MAX_ATTEMPTS) {
                    editor.putLong(KEY_LOCKED_AT, System.currentTimeMillis())
                }
                editor.apply()
                errorCount.value = MAX_ATTEMPTS - failures
                unlockState.value = false
            }
        }
    }

    private fun failures() = prefs().getInt(KEY_FAILURES, 0)

    private fun prefs(): SharedPreferences =
        context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE)

    private companion object {
        const val MAX_ATTEMPTS = LockPreferences.DEFAULT_UNLOCK_COUNT
        // 60 × 60,000 = 3,600,000 ms, one hour.
        const val LOCKOUT_MS = 60 * 60_000L
        const val KEY_FAILURES = "jioUnlockFailures"
        const val KEY_LOCKED_AT = "jioUnlockLockedAt"
    }
}
