package com.coloros.lockassistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import c3.Logger
import com.coloros.lockassistant.http.repository.OGuardDataRepository
import model.EnrollmentRequest
import model.PassKeyResponse

class FlipkartViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "SIM_LOCK_FlipkartViewModel"
    }

    /**
     * Observers always get a value on success, never null.
     */
    val passKeyLiveData = MutableLiveData<PassKeyResponse>()
    val errorCodeLiveData = MutableLiveData<Int>()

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
