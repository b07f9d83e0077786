/*
 * Reports whether the active network has both internet capability and system validation, and logs
 * the result.
 */
package com.oplus.regionassistant.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 *描述: 网络工具类
 */

/**
 * 判断是否有网络连接
 */
fun isNetworkValidated(context: Context?): Boolean {
    val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var status = false
    // With no active network, or no capabilities reported for it, the function returns false early
    // and skips the log.
    val activeNetwork = manager.activeNetwork ?: return false
    val networkCapabilities = manager.getNetworkCapabilities(activeNetwork) ?: return false
    //检查网络是否已连接到 Internet 且已通过验证,判断是否为真网
    status = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    RegionLog.debugLazy("REGION_LOCK_CommonUtils") { "isNetworkAvailable:$status" }
    return status
}
