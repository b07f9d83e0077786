package com.coloros.lockassistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The app's view models: failures of their requests are posted to exceptionLiveData
 * (BaseViewModelExt).
 */
open class BaseViewModel : ViewModel() {
    /**
     * LiveData holds only the latest value, so a new observer gets the last exception posted.
     */
    val exceptionLiveData = MutableLiveData<Exception>()
}
