package com.coloros.lockassistant

/**
 * The app view model: one LockAssistantViewModel for the whole process
 * (ApplicationScopeViewModelProvider), shared by screens, workers and receivers.
 */
object AppInstance {

    /**
     * Each call goes to the provider. JvmStatic lets Java call AppInstance.getInstance() without
     * INSTANCE.
     */
    @JvmStatic
    fun getInstance(): LockAssistantViewModel =
        ApplicationScopeViewModelProvider.createViewModel(LockAssistantViewModel::class.java)

    val viewModel: LockAssistantViewModel
        get() = getInstance()
}

val appViewModel: LockAssistantViewModel
    get() = AppInstance.getInstance()
