package com.coloros.lockassistant.ui.viewmodel

import androidx.lifecycle.viewModelScope
import util.DeviceUtils
import c3.Logger
import app.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Errors from tryBlock are caught, logged (Exception subtypes posted to exceptionLiveData), and then
 * catchBlock runs. They never reach the caller.
 */
fun BaseViewModel.launch(
    tryBlock: suspend CoroutineScope.() -> Unit,
    catchBlock: suspend CoroutineScope.() -> Unit = {}
) {
    DeviceUtils.beginMonitor(AppContextHolder.getContext())
    viewModelScope.launch {
        try {
            tryBlock()
        } catch (e: Throwable) {
            if (e is Exception) {
                exceptionLiveData.postValue(e)
            }
            Logger.error("SIM_LOCK_BaseViewModelExt", e.toString())
            catchBlock()
        }
    }
    // This runs right after the coroutine is started, not when it finishes.
    DeviceUtils.endMonitor(AppContextHolder.getContext())
}

/**
 * On failure the Deferred completes with catchBlock's value instead of throwing. Only Exception
 * subtypes are posted.
 */
fun <T> BaseViewModel.async(
    tryBlock: suspend CoroutineScope.() -> T,
    catchBlock: suspend CoroutineScope.() -> T
): Deferred<T> = viewModelScope.async {
    try {
        tryBlock()
    } catch (e: Throwable) {
        Logger.error("SIM_LOCK_BaseViewModelExt", e.toString())
        if (e is Exception) {
            exceptionLiveData.postValue(e)
        }
        catchBlock()
    }
}

/**
 * launch under the name and parameter the app view model uses.
 */
fun BaseViewModel.launchRequest(block: suspend CoroutineScope.() -> Unit) = launch(tryBlock = block)

/**
 * async for callers that block on the result (runBlocking on a worker thread): it runs on the IO
 * dispatcher, never on the main thread, so it does not wait for the main looper.
 */
fun <T> BaseViewModel.asyncRequest(
    block: suspend CoroutineScope.() -> T,
    defaultValue: suspend CoroutineScope.() -> T
): Deferred<T> = viewModelScope.async(Dispatchers.IO) {
    try {
        block()
    } catch (e: Exception) {
        Logger.error("SIM_LOCK_BaseViewModelExt", e.toString())
        exceptionLiveData.postValue(e)
        defaultValue()
    }
}
