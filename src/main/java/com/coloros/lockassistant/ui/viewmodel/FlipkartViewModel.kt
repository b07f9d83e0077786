/*
 * Links a view model to UnlockManager: it registers a callback in init, removes it in onCleared,
 * and forwards only local unlock results to errorCodeLiveData. requestPassKey fetches a pass key
 * on viewModelScope and posts it to passKeyLiveData.
 */
package com.coloros.lockassistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import c3.Logger
import com.coloros.lockassistant.http.repository.OGuardDataRepository
import d2.UnlockManager
import model.EnrollmentRequest
import model.PassKeyResponse
import unlock.SimInfo

class FlipkartViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "SIM_LOCK_FlipkartViewModel"
    }

    val passKeyLiveData = MutableLiveData<PassKeyResponse>()
    val errorCodeLiveData = MutableLiveData<Int>()

    /**
     * The modem's answer to a PIN (TelephonyHelper.unlockWithPin) comes through UnlockManager: its
     * code (1 unlocked) goes to errorCodeLiveData while this model lives.
     */
    private val unlockCallback = object : UnlockManager.Callback {
        override fun onNetworkStatusChanged(networkStatus: Int) {}

        override fun onSimStateChanged(simState: Int) {}

        override fun onSimInfoChanged(simInfo: SimInfo?) {}

        override fun onFeedbackComplete(resultCode: Int, resultType: Int) {}

        override fun onLocalUnlockComplete(resultCode: Int, resultType: Int) {
            // postValue lets this run from any thread; if several codes arrive before the main
            // thread handles them, observers see only the last.
            errorCodeLiveData.postValue(resultCode)
        }
    }

    init {
        UnlockManager.getInstance(AppContextHolder.getContext()).registerCallback(unlockCallback)
    }

    override fun onCleared() {
        // Removing the callback stops errorCodeLiveData updates once the model is cleared.
        UnlockManager.getInstance(AppContextHolder.getContext()).unregisterCallback(unlockCallback)
    }

    fun requestPassKey() {
        launch(
            tryBlock = {
                Logger.info(TAG, "requestPassKey")
                val request = EnrollmentRequest()
                val response = OGuardDataRepository.requestPassKey(request)
                passKeyLiveData.postValue(
                    response ?: PassKeyResponse(
                        0,
                        null
                    )
                )
            }
        )
    }
}
