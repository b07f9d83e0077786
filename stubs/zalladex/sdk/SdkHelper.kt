/*
 * Stand-in for the device-id (standard id) SDK, which no registry serves: the device GUID comes from
 * the stand-in phone's state (device.Phone.setDeviceGuid; null = the id service is not supported).
 */
package zalladex.sdk

import android.content.Context
import device.Phone

object SdkHelper {
    val isStdSdk: Boolean
        get() = Phone.deviceGuid() != null

    fun initialize(context: Context?) {
    }

    fun getDeviceId(context: Context?): String = Phone.deviceGuid() ?: ""
}
