package com.oplus.regionassistant.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

private val bootReceiverComponent = ComponentName(
    "com.coloros.lockassistant",
    "com.oplus.regionassistant.receiver.BootReceiver"
)
private val keepAliveServiceComponent = ComponentName(
    "com.coloros.lockassistant",
    "com.oplus.regionassistant.KeepAliveService"
)

/**
 * Disables the boot receiver and keep-alive service in one call without killing the running app,
 * then turns off assistant keep-alive. A null context skips the component step.
 */
fun disableAllModules(context: Context?) {
    RegionLog.logAlways("REGION_LOCK_", "disableAllModule")
    val componentList = listOf(
        PackageManager.ComponentEnabledSetting(
            bootReceiverComponent,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        ),
        PackageManager.ComponentEnabledSetting(
            keepAliveServiceComponent,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    )
    // Both components are changed together in a single batch.
    context?.packageManager?.setComponentEnabledSettings(componentList)
    disableAssistantAlive(context)
}
