/*
 * Sends a random code to the after-sale unlock request on viewModelScope through launch, which
 * catches any failure, and hands the reply to handleResponse, which publishes its result code on
 * resultLiveData.
 */
package com.coloros.lockassistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import c3.Logger
import com.coloros.lockassistant.http.repository.OGuardDataRepository
import com.coloros.lockassistant.telephony.TelephonyHelper
import app.AppContextHolder
import model.AfterSaleUnlockRequest
import model.AfterSaleUnlockResponse

class AfterSaleUnlockViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "SIM_LOCK_AfterSaleUnlockViewModel"
    }

    val resultLiveData = MutableLiveData<Int>()

    fun queryAfterSaleUnlock(randomCode: String?) {
        Logger.info(TAG, "queryAfterSaleUnlock")
        launch(
            tryBlock = {
                val request = AfterSaleUnlockRequest().apply {
                    this.randomCode = randomCode
                }
                val response =
                    OGuardDataRepository.requestAfterSaleUnlock(request)
                handleResponse(response)
            }
        )
    }

    private fun handleResponse(response: AfterSaleUnlockResponse?) {
        response?.run {
            val resultCode = resultCode
            // Inside run these read the response's fields, so the saved code is the returned one,
            // not the randomCode argument; only result code 1 stores it, any code is posted, and a
            // null response posts nothing.
            val randomCode = randomCode
            Logger.info(TAG, "resultCode:$resultCode")
            if (resultCode == 1) {
                TelephonyHelper.getInstance(AppContextHolder.getContext()).saveRandomCode(randomCode)
            }
            resultLiveData.value = resultCode
        }
    }
}
