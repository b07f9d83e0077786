package com.oplus.regionassistant.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

fun isNetworkAvailable(context: Context?): Boolean {
    // A null context makes this cast throw instead of returning false.
    val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    val isNetworkAvailable = capabilities.run {
        // Requires both a validated network and internet capability, so a connected but
        // unvalidated network counts as unavailable.
        val isValidated = hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        isValidated && hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
    RegionLog.debugLazy("REGION_LOCK_CommonUtils") {
        isNetworkAvailable.buildNetworkAvailabilityMessage()
    }
    return isNetworkAvailable
}

private fun Boolean.buildNetworkAvailabilityMessage(): String {
    return "isNetworkAvailable:$this"
}
