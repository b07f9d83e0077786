/*
 * Reads and writes the telephony region-lock state, along with the system properties and
 * Settings.Global values around it. Each lock operation picks one of three backends. Below
 * TIRAMISU by OplusOS version it uses requestTelephonyEvent with numeric request codes. If the new
 * interface is supported it uses RadioManager, and otherwise OplusTelephonyManager. RadioManager
 * reads reply asynchronously to a Handler on the shared newInterface thread, and a CountDownLatch
 * blocks the caller for up to one second. Setters read the hex setting string, patch one or more
 * bytes (0 lock status, 1 retry count, 2–3 code), and write the whole string back.
 */
package com.oplus.regionassistant.utils

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.UserManager
import android.provider.Settings
import android.telephony.OplusTelephonyManager
import android.text.TextUtils
import com.oplus.os.OplusBuild
import com.oplus.telephony.RadioManager
import com.oplus.telephony.RegionLockInfo
import com.oplus.wrapper.os.SystemProperties
import com.oplus.regionassistant.utils.RegionLog.debugLazy
import com.oplus.regionassistant.utils.RegionLog.logAlways
import com.oplus.regionassistant.utils.RegionLog.logDebug
import app.AppContextHolder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Logging tag shared by every function here.
 */
private const val TAG = "REGION_LOCK_PropertyUtils"

/**
 * Single background looper started at class load; every latch-based RadioManager read delivers its
 * reply here, so replies never need the caller's thread to be free.
 */
private val handlerLooper = HandlerThread("newInterface").apply { start() }.looper

/**
 * Main-looper Handler with no handleMessage override, used only as a reply target for RadioManager
 * writes; the replies are dropped.
 */
private val mainHandler = object : Handler(Looper.getMainLooper()) {}
private fun createRadioManager() = RadioManager.createForSlotId(AppContextHolder.appContext, 0)
/**
 * Cached RadioManager for slot 0, created on first use and reused by every new-interface call.
 */
@get:JvmName("radioManagerOnce")
private val radioManager by lazy { createRadioManager() }
/**
 * Evaluated once per process; the first call can block up to one second while the radio is asked.
 */
private val newInterfaceSupported by lazy { checkNewLockInterfaceSupport() }

fun isOppoBrand(): Boolean = getBrand().equals("oppo", ignoreCase = true)

fun isOnePlusBrand(): Boolean = getBrand().equals("oneplus", ignoreCase = true)

fun isRealmeBrand(): Boolean = getBrand().equals("realme", ignoreCase = true)

/**
 * Only the realme brand counts as unsupported.
 */
fun isUnsupportedDevice(): Boolean = isRealmeBrand()

fun isSupportNewLockInterface() = newInterfaceSupported

fun isSystemUser(context: Context?): Boolean {
    // A null context is treated as the system user rather than failing.
    if (context == null) {
        logAlways(TAG, "isSystemUser: context is null, return true")
        return true
    }
    val userManager = context.getSystemService(UserManager::class.java)
    return userManager.isSystemUser
}

/**
 * getLockStatus yields "-1" when no state is read, and toInt throws on a non-numeric state. Codes
 * -1, 1 and 3 are inactive; any other, e.g. "2", returns true.
 */
fun isLockStatusActive(): Boolean {
    val lockStatusCode = getLockStatus().toInt()
    return lockStatusCode != -1 && lockStatusCode != 1 && lockStatusCode != 3
}

/**
 * Blocks the caller up to 1000 ms; returns null on timeout, on an early exception, or when the
 * reply bundle lacks keyObject.
 */
fun getZallaDexInfo(): RegionLockInfo? {
    val latch = CountDownLatch(1)
    var lockInfo: RegionLockInfo? = null

    try {
        val handler = object : Handler(handlerLooper) {
            override fun handleMessage(msg: Message) {
                // Runs on the newInterface thread; the latch countdown publishes lockInfo to the
                // waiting caller.
                lockInfo = msg.data.getParcelableCompat("keyObject", RegionLockInfo::class.java)
                latch.countDown()
            }
        }

        CoroutineScope(Dispatchers.Default).launch {
            try {
                radioManager.getZallaDexInfo("1", handler.obtainMessage())
            } catch (e: Throwable) {
                // Counting down on failure releases the caller at once instead of waiting the full
                // timeout.
                latch.countDown()
            }
        }
        // The await result is ignored, so a timeout falls through and returns whatever lockInfo
        // holds, normally null.
        latch.await(1000, TimeUnit.MILLISECONDS)

    } catch (e: Throwable) {
        logDebug(TAG, "getZallaDexInfo Exception ${e.message}")
        latch.countDown()
        return null
    }

    return lockInfo
}

fun getRadioManager(): RadioManager {
    return radioManager
}

/**
 * Same latch pattern as getZallaDexInfo, but the reply carries the hex setting string under
 * keyString.
 */
fun getZallaDexSettingData(): String? {
    val latch = CountDownLatch(1)
    var settingData: String? = null

    try {
        val handler = object : Handler(handlerLooper) {
            override fun handleMessage(msg: Message) {
                settingData = msg.data.getParcelableCompat("keyString", String::class.java)
                latch.countDown()
            }
        }

        CoroutineScope(Dispatchers.Default).launch {
            try {
                radioManager.getZallaDexSettingData(handler.obtainMessage())
            } catch (e: Throwable) {
                latch.countDown()
            }
        }
        latch.await(1000, TimeUnit.MILLISECONDS)

    } catch (e: Throwable) {
        logDebug(TAG, "getZallaDexSettingData Exception ${e.message}")
        latch.countDown()
        return null
    }

    return settingData
}

/**
 * Read-modify-write of the setting string. Only the low 16 bits of code are kept, e.g. 300 becomes
 * bytes 0x01, 0x2C.
 */
fun setZallaDexCode(code: Int) {
    var data: String?
    var content: Bundle? = null
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        content = requestTelephonyEvent(0, 6054, null)
        data = content?.getString("result")
    } else {
        data = if (isSupportNewLockInterface()) getZallaDexSettingData() else OplusTelephonyManager.getInstance(AppContextHolder.appContext).zallaDexSettingData
    }
    val codeByte = byteArrayOf((code shr 8 and 0xFF).toByte(), (code and 0xFF).toByte())
    // Bytes 2 and 3 of the setting data hold the region lock code; a failed read returns before
    // any write, so the stored data is kept.
    val tmp = hexToBytes(data ?: return)
    // Data shorter than four bytes is written back unchanged.
    if (tmp.size > 3) {
        tmp[2] = codeByte[0]
        tmp[3] = codeByte[1]
    }
    data = bytesToHex(tmp)

    // The same Bundle returned by the read is reused for the write.
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        content?.putString("content", data)
        requestTelephonyEvent(0, 6055, content)
    } else {
        if (isSupportNewLockInterface()) {
            // The write is fire-and-forget; its reply goes to mainHandler and is discarded.
            radioManager.setZallaDexSettingData(data, mainHandler.obtainMessage())
        } else {
            OplusTelephonyManager.getInstance(AppContextHolder.appContext).setZallaDexSettingData(data)
        }
    }
}

/**
 * Same read-modify-write as setZallaDexCode, on byte 1. toByte keeps only the low 8 bits, so 300
 * is stored as 44.
 */
fun setRetryTimes(retryTimes: Int) {
    var data: String?
    var content: Bundle? = null
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        content = requestTelephonyEvent(0, 6054, null)
        data = content?.getString("result")
    } else {
        data = if (isSupportNewLockInterface()) getZallaDexSettingData() else OplusTelephonyManager.getInstance(AppContextHolder.appContext).zallaDexSettingData
    }
    val tmp = hexToBytes(data ?: return)
    // Data shorter than two bytes is written back unchanged.
    if (tmp.size > 1) {
        tmp[1] = retryTimes.toByte()
    }
    data = bytesToHex(tmp)
    logAlways(TAG, "setRetryTimes  stringData is : $data")

    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        content?.putString("content", data)
        requestTelephonyEvent(0, 6055, content)
    } else {
        if (isSupportNewLockInterface()) {
            radioManager.setZallaDexSettingData(data, mainHandler.obtainMessage())
        } else {
            OplusTelephonyManager.getInstance(AppContextHolder.appContext).setZallaDexSettingData(data)
        }
    }
}

/**
 * Same read-modify-write, on byte 0; an empty decode leaves the data unchanged.
 */
fun setLockStatusByte(lockStatus: Int) {
    var data: String?
    var content: Bundle? = null
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        content = requestTelephonyEvent(0, 6054, null)
        data = content?.getString("result")
    } else {
        data = if (isSupportNewLockInterface()) getZallaDexSettingData() else OplusTelephonyManager.getInstance(AppContextHolder.appContext).zallaDexSettingData
    }
    val tmp = hexToBytes(data ?: return)
    if (tmp.isNotEmpty()) {
        tmp[0] = lockStatus.toByte()
    }
    data = bytesToHex(tmp)

    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        content?.putString("content", data)
        requestTelephonyEvent(0, 6055, content)
    } else {
        if (isSupportNewLockInterface()) {
            radioManager.setZallaDexSettingData(data, mainHandler.obtainMessage())
        } else {
            OplusTelephonyManager.getInstance(AppContextHolder.appContext).setZallaDexSettingData(data)
        }
    }
}

/**
 * Latch-based read like getZallaDexInfo; returns null if no Bundle arrives within one second.
 */
fun getRegionNetLockTestInfo(): Bundle? {
    val latch = CountDownLatch(1)
    var testInfo: Bundle? = null

    try {
        val handler = object : Handler(handlerLooper) {
            override fun handleMessage(msg: Message) {
                testInfo = msg.data.getParcelableCompat("keyObject", Bundle::class.java)
                latch.countDown()
            }
        }

        CoroutineScope(Dispatchers.Default).launch {
            try {
                radioManager.getRegionNetLockTestInfo(handler.obtainMessage())
            } catch (e: Throwable) {
                latch.countDown()
            }
        }
        latch.await(1000, TimeUnit.MILLISECONDS)

    } catch (e: Throwable) {
        logDebug(TAG, "getRegionNetLockTestInfo Exception ${e.message}")
        latch.countDown()
        return null
    }

    return testInfo
}

/**
 * Only the old-version path packs the flag and content into a Bundle. The new interfaces take them
 * as arguments.
 */
fun unlockRegion(unLockFlag: Int, unLockContent: String) {
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        val bundle = Bundle()
        bundle.putInt("event", unLockFlag)
        bundle.putString("content", unLockContent)
        requestTelephonyEvent(0, 6053, bundle)
    } else {
        if (isSupportNewLockInterface()) {
            radioManager.unlockZallaDex(unLockFlag, unLockContent, mainHandler.obtainMessage())
        } else {
            OplusTelephonyManager.getInstance(AppContextHolder.appContext).unlockZallaDex(unLockFlag, unLockContent)
        }
    }
}

fun updateZallaDexBlob(blob: String?) {
    // A null blob is skipped on the old path and the OplusTelephonyManager path, but it is passed
    // to RadioManager as is.
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        if (blob != null) {
            val bundle = Bundle()
            bundle.putString("content", blob)
            requestTelephonyEvent(0, 6046, bundle)
        }
    } else {
        if (isSupportNewLockInterface()) {
            radioManager.updateZallaDexBlob(blob, mainHandler.obtainMessage())
        } else {
            if (blob != null) {
                OplusTelephonyManager.getInstance(AppContextHolder.appContext).updateZalladexBlob(blob)
            }
        }
    }
}

/**
 * 1 means supported, 2 means the radio is asked for its channel lock support status.
 */
private fun checkNewLockInterfaceSupport(): Boolean {
    // A property value of 1 skips the radio query. Any value other than 1 or 2 disables the new
    // interface.
    val isSupport = when (SystemProperties.getInt("persist.sys.oplus.radio.channel_lock_support_status", 2)) {
        1 -> true
        2 -> getChannelLockSupportStatus()
        else -> {
            false
        }
    }
    debugLazy(TAG) { "isSupportNewLockInterface $isSupport" }
    return isSupport
}

/**
 * Asks the radio on a temporary thread, waiting at most one second for the answer.
 */
private fun getChannelLockSupportStatus(): Boolean {
    val latch = CountDownLatch(1)
    // Starts at -1, so a timeout or failure leaves isSupport false.
    var supportStatus = -1
    var isSupport = false
    val handlerThread = HandlerThread("channel")
    handlerThread.start()

    try {
        val handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                supportStatus = msg.data.getInt("keyInt")
                latch.countDown()
            }
        }

        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Builds its own RadioManager instead of using the lazy cached one.
                RadioManager.createForSlotId(AppContextHolder.appContext, 0)
                    .getChannelLockSupportStatus(handler.obtainMessage())
            } catch (e: Throwable) {
                logDebug(TAG, "getChannelLockSupportStatus Exception ${e.message}")
                latch.countDown()
            }
        }
        latch.await(1000, TimeUnit.MILLISECONDS)
        isSupport = (supportStatus == 1)

    } catch (e: Throwable) {
        logDebug(TAG, "getChannelLockSupportStatus Exception ${e.message}")
        latch.countDown()
    }
    // Quits the temporary thread even when the radio failed to answer; a later reply is not
    // handled.
    handlerThread.quitSafely()
    return isSupport
}

/************************************SystemProperties attribute****************************************/
fun getOtaVersion() = "ro.build.version.ota".getStringProp()

/**
 * Logs the brand on every call, and each isXxxBrand check calls it again.
 */
fun getBrand() = "ro.oplus.image.system_ext.brand".getStringProp().also {
    logAlways(TAG, "getBrandVersion brand = $it")
}

fun getAndroidVersion() = "Android" + Build.VERSION.RELEASE

/**
 * Maps the brand to a one-character code: oppo "0", oneplus "1", any other "2".
 */
fun getBrandVersion() = when {
    isOppoBrand() -> "0"
    isOnePlusBrand() -> "1"
    else -> "2"
}

fun getProductName() = "ro.product.name".getStringProp()

fun getOplusRomVersion() = "ro.build.version.oplusrom".getStringProp()

fun getNvId() = "ro.build.oplus_nv_id".getStringProp()

/**
 * Returns -1 when the property is absent.
 */
fun getFirstApiLevel() = "ro.product.first_api_level".getIntProp(-1)

fun getOplusOsVersion(): Int = OplusBuild.getOplusOSVERSION()

/************************************Region Global Settings attribute**********************************/
fun getLockStatus(): String {
    val info: String?
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        info = requestTelephonyEvent(0, 6048, null)?.getString("state")
    } else {
        info = if (isSupportNewLockInterface()) getZallaDexInfo()?.state else OplusTelephonyManager.getInstance(AppContextHolder.appContext).getZallaDexState("1")?.state
    }
    logAlways(TAG, "getLockStatus is $info")
    return if (!TextUtils.isEmpty(info)) info.toString() else "-1"
}

/**
 * Below TIRAMISU it parses update_result as a boolean; only "true", case-insensitive, yields true.
 * On newer versions it returns true whenever a state string is read.
 */
fun getHasUpdateRegionResult(): Boolean {
    val data: String?
    if(getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU){
        data = requestTelephonyEvent(0, 6048, null)?.getString("update_result")
        logAlways(TAG, "getUpdateRegionResult is $data")
        return if (!TextUtils.isEmpty(data)) (data?.toBoolean() ?: false) else false
    }else {
        data = if (isSupportNewLockInterface()) getZallaDexInfo()?.state else OplusTelephonyManager.getInstance(AppContextHolder.appContext).getZallaDexState("1")?.state
        logAlways(TAG, "getUpdateRegionResult  getZallaDexState is $data")
        return data != null
    }
}

/**
 * Byte 1 is a signed byte, so a stored 0xFF reads as -1.
 */
fun getRetryTimes(): Int {
    var data: String?
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        val event = requestTelephonyEvent(0, 6054, null)
        // Logs every key of the reply bundle.
        event?.keySet()?.forEach {
            logAlways(TAG, "Key=$it, content=${event.get(it)}")
        }
        data = event?.getString("result")
    } else {
        data = if (isSupportNewLockInterface()) getZallaDexSettingData() else OplusTelephonyManager.getInstance(AppContextHolder.appContext).zallaDexSettingData
    }
    logAlways(TAG, "getRetryTimes  stringData is : $data")
    return hexToBytes(data).run {
        // The inner return leaves getRetryTimes directly. Data shorter than two bytes yields 0.
        return if (size > 1) this[1].toInt() else 0
    }
}

/**
 * Rebuilds the 16-bit code from bytes 2 and 3: 0x01, 0x2C gives (1 shl 8) or 44 = 300. Byte 2 is
 * sign-extended, so 0x80 there gives a negative result.
 */
fun getZallaDexCode(): Int {
    var data: String?
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        val event = requestTelephonyEvent(0, 6054, null)
        data = event?.getString("result")
    } else {
        data = if (isSupportNewLockInterface()) getZallaDexSettingData() else OplusTelephonyManager.getInstance(AppContextHolder.appContext).zallaDexSettingData
    }
    return hexToBytes(data).run {
        return if (size > 3) {
            (this[2].toInt() shl 8) or (this[3].toInt() and 0xFF)
        } else 0
    }
}

/**
 * The declared type is nullable, but every path returns an Int, 0 when the data decodes to no
 * bytes.
 */
fun getLockStatusCode(): Int? {
    var data: String?
    if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
        val event = requestTelephonyEvent(0, 6054, null)
        data = event?.getString("result")
    } else {
        data = if (isSupportNewLockInterface()) getZallaDexSettingData() else OplusTelephonyManager.getInstance(AppContextHolder.appContext).zallaDexSettingData
    }
    return hexToBytes(data).run {
        return if (isNotEmpty()) this[0].toInt() else 0
    }
}

/**
 * Defaults to 10 when the context is null or the setting is unset.
 */
fun getMaxRetryTime(context: Context?): Int {
    return context?.let { Settings.Global.getInt(it.contentResolver, "region_max_retry_time", 10) }
        ?: 10
}

fun resetMaxRetryTime(context: Context?) {
    // Stores 14, which differs from the read default of 10. A null context writes nothing.
    context?.let { Settings.Global.putInt(it.contentResolver, "region_max_retry_time", 14) }
}

fun disableAssistantAlive(context: Context?) {
    context?.let { Settings.Global.putInt(it.contentResolver, "need_disable_assistant_alive", 1) }
}

/**
 * 0 when the context is null or the flag is unset; disableAssistantAlive sets it to 1.
 */
fun getDisableAssistantAliveNew(context: Context?): Int {
    return context?.let { Settings.Global.getInt(it.contentResolver, "need_disable_assistant_alive", 0) }
        ?: 0
}

/********************************************Util Function*************************************************/
fun <T> Bundle.getParcelableCompat(name: String?, clazz: Class<T>): T? {
    @Suppress("DEPRECATION")
    val ret = kotlin.runCatching {
        return@runCatching getParcelable(name, clazz)
    }.getOrNull()
    return ret
}
