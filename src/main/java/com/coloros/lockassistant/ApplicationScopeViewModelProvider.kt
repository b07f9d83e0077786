/*
 * Keeps one process-wide ViewModelStore and a lazily built ViewModelProvider over it, so view
 * models from createViewModel are shared by all callers for the life of the process; the
 * application context is cast to Application only on first use.
 */
package com.coloros.lockassistant

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.AppContextHolder

object ApplicationScopeViewModelProvider : ViewModelStoreOwner {

    override val viewModelStore = ViewModelStore()

    private val applicationProvider =  lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(
                AppContextHolder.getContext() as Application
            )
        )
    }

    fun getApplicationProvider() = applicationProvider.value

    fun <T : ViewModel> createViewModel(modelClass: Class<T>): T {
        return getApplicationProvider().get(modelClass)
    }
}
