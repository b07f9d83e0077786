/*
 * Implements SimLockController over two RadioManager objects, one per SIM slot, each created
 * lazily on first use. Most queries read the slot 0 carrier-lock or device-lock info on the
 * calling thread and turn its fields into flags, codes or feature bits; setters pass values to the
 * radio and send replies to a main-thread handler that ignores them. registerSubSysCallBack
 * connects change notifications to lockEventHandler, which turns each event into an Intent for
 * LockInfoDispatcher or SimLockUtils. Subsystem down and up notifications, handled on a background
 * thread, clear the registered flag and register again after a restart. getLockMark and
 * setWhiteListNumber block the caller for up to one second while waiting for an asynchronous
 * reply.
 */
package com.coloros.lockassistant.telephony

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import util.DeviceUtils
import c3.Logger
import c3.SimLockUtils
import com.coloros.lockassistant.data.DataStore
import com.oplus.telephony.CarrierLockInfo
import com.oplus.telephony.DeviceLockInfo
import com.oplus.telephony.RadioManager
import app.AppContextHolder
import d2.UnlockManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As a Kotlin object its init block runs once, on first access, and subscribes to subsystem down
 * and up notifications there.
 */
object SimLockHelperForSys : SimLockController {

    private const val TAG = "SIM_LOCK_SimLockHelperForSys"

    // Set when the subsystem service goes down, so the callbacks are registered again once it is back up.
    private var subSysWasDown = false
    /**
     * Assigned in init and runs on backgroundLooper, so subsystem events do not wait on the main
     * thread.
     */
    private var subSysHandler: Handler
    /**
     * Volatile because it is read outside the lock in registerSubSysCallBack and cleared by
     * subSysHandler on the background thread.
     */
    @Volatile
    var subSysRegistered: Boolean = false

    /**
     * The init block calls getRadio, so this slot 0 manager is created when the object is first
     * used, and AppContextHolder.context must already be set by then.
     */
    private val slot0Manager by lazy {
        createSlot0Manager()
    }

    /**
     * Created only on the first slot 1 state query or registration.
     */
    private val slot1Manager by lazy {
        createSlot1Manager()
    }

    /**
     * The thread is started here and never quit; subSysHandler and the reply handlers of
     * getLockMark and setWhiteListNumber all share its looper.
     */
    private val backgroundLooper: Looper = HandlerThread("newInterface").apply { start() }.looper

    /**
     * Message codes: 1001 carrier lock info, 1002 slot 0 lock state, 1003 slot 1 lock state, 1004
     * device lock info.
     */
    private val lockEventHandler: Handler

    /**
     * It has no handleMessage body, so replies from the setters below are dropped.
     */
    private val responseHandler: Handler

    init {
        // This handler runs on the main looper, so the lock-info callbacks below reach the
        // dispatcher on the main thread.
        lockEventHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1004 -> {
                        // Nothing happens if the object is missing or cannot be read.
                        msg.data?.getParcelableOrNull("keyObject", DeviceLockInfo::class.java)
                            ?.let { info ->
                                handleDeviceInfo(info)
                                // The dispatcher is refreshed only after device lock info, not
                                // after the other three events.
                                LockInfoDispatcher.getInstance(AppContextHolder.context).refresh()
                            }
                    }

                    1001 -> {
                        msg.data?.getParcelableOrNull("keyObject", CarrierLockInfo::class.java)
                            ?.let { info -> handleCarrierInfo(info) }
                    }

                    1002 -> {
                        // Bundle.getInt returns 0 when "keyInt" is absent, so such a message
                        // reports lock state 0.
                        msg.data?.getInt("keyInt")?.let { state ->
                            val dispatcher = LockInfoDispatcher.getInstance(AppContextHolder.context)
                            val lockstateIntent = Intent().apply {
                                putExtra("lockstate", state)
                                putExtra("slot", 0)
                            }
                            dispatcher.sendIntent(lockstateIntent)
                        }
                    }

                    1003 -> {
                        msg.data?.getInt("keyInt")?.let { state ->
                            val dispatcher = LockInfoDispatcher.getInstance(AppContextHolder.context)
                            val lockstateIntent = Intent().apply {
                                putExtra("lockstate", state)
                                putExtra("slot", 1)
                            }
                            dispatcher.sendIntent(lockstateIntent)
                        }
                    }
                }
            }
        }

        subSysHandler = object : Handler(backgroundLooper) {
            override fun handleMessage(message: Message) {
                when (message.what) {
                    // Re-registers only after a down event has been seen; the first registration
                    // must come from an outside call to registerSubSysCallBack.
                    2001 -> if (subSysWasDown) {
                        registerSubSysCallBack()
                    }

                    2002 -> {
                        // Clearing the flag lets the next registerSubSysCallBack call subscribe
                        // again.
                        subSysWasDown = true
                        subSysRegistered = false
                    }
                }
            }
        }

        responseHandler = object : Handler(Looper.getMainLooper()) {}

        getRadio().registerSubsysServiceDownNotification(subSysHandler, 2002)
        getRadio().registerSubsysServiceUpNotification(subSysHandler, 2001)
    }

    /**
     * Double-checked: the volatile read skips the lock once registered, and the second check
     * inside the lock stops two threads from subscribing twice.
     */
    override fun registerSubSysCallBack() {
        if (!subSysRegistered) {
            Logger.i(TAG, "registerSubSysCallBack hasRegister $subSysRegistered")
            synchronized(this) {
                if (!subSysRegistered) {
                    registerCarrierLockInfo()
                    registerCarrierLockState()
                    registerDeviceLockInfo()
                    // Set even when a registration failed, because each register method catches
                    // its own errors; a failed one is retried only after a later down and up
                    // cycle.
                    subSysRegistered = true
                }
            }
        }
    }

    private fun registerCarrierLockInfo() {
        try {
            getRadio().registerCarrierLockInfoChanged(lockEventHandler, 1001)
        } catch (tr: Throwable) {
            Logger.e(TAG, "registerCarrierLockInfoChanged Exception ${tr.message}")
        }
    }

    override fun unlockCarrierLock(unlockCode: String) {
        // Unlike the other setters, the reply goes to the message UnlockManager supplies rather
        // than to responseHandler.
        getRadio().sendCarrierLockUnlockCode(unlockCode, UnlockManager.getInstance(AppContextHolder.context).modemUnlockReply())
    }

    override fun getActivatedTime(): String? = getRadio().carrierLockInfo?.activatedTime?.toString()

    override fun setActivateTime(activateTime: String) {
        getRadio().setCarrierLockActivatedTime(activateTime, responseHandler.obtainMessage())
    }

    /**
     * True only when device lock info exists and its lockState is 2.
     */
    override fun isDeviceLockedOffline(): Boolean {
        val info = getRadio().getDeviceLockInfo()
        if (info == null || info.lockState != 2) {
            return false
        }
        return true
    }

    override fun getLockInstruction() = getRadio().carrierLockInfo?.lockInstruction ?: -1

    /**
     * True only for state 13 with feature bit 5 set; isFeatureNotSupported is its opposite for
     * that state.
     */
    override fun isOfflineLockSupported(state: Int): Boolean = (state == 13) && isFeatureValid(5)

    override fun isDeviceLocked(): Boolean {
        // With no device info the state string is "-1", so the result is false.
        val state = getDeviceLockState() == "1"
        Logger.i(TAG, "isDeviceLocked $state")
        return state
    }

    /**
     * The value is converted to Long before multiplying, so it cannot overflow Int: 5 becomes
     * 5,000,000, and missing info gives 0.
     */
    override fun getServerInteractionTime() =
        (getRadio().getCarrierLockInfo()?.getServerInteractionTime() ?: 0).toLong() * 1000_000

    override fun setFactoryResetTime(resetTime: Long) {
        // Integer division reverses the scaling of getServerInteractionTime: 5,999,999 becomes
        // "5". An empty formatted string skips the radio call.
        val dateString = DeviceUtils.formatTime((resetTime / 1000_000).toString(), 8)

        if (!TextUtils.isEmpty(dateString)) {
            Logger.d(TAG, "setFactoryResetTime:$dateString")
            getRadio().setCarrierLockServerInteractionTime(dateString, responseHandler.obtainMessage())
        }
    }

    override fun sendCarrierLockData(carrierLockData: String) {
        getRadio().sendCarrierLockData(carrierLockData, responseHandler.obtainMessage())
    }

    override fun isPrepayLocked(): Boolean {
        val info = getRadio().getDeviceLockInfo()
        // Type 2 here and type 1 in isCommonDeviceLocked match the two branches of
        // handleDeviceInfo.
        return info != null && info.type == 2
    }

    private fun isThailandRegion(): Boolean {
        val operator = DeviceUtils.getSimOperator(AppContextHolder.context)
        operator?.let {
            // The operator string needs at least three characters; only its first two are
            // compared, ignoring case, so "th1" matches but "TH" alone does not.
            if (it.isNotEmpty() && it.length > 2) {
                val region = it.substring(0, 2)
                Logger.i(TAG, "region:" + region)
                return "TH".equals(region, ignoreCase = true)
            }
        }
        return false
    }

    override fun isDeviceBound(): Boolean {
        val deviceStatus = getLockInstruction()
        // Instructions 0 to 4, 8 and 9 count as bound; -1 (no info) and 5, which isDeviceUnbound
        // checks, do not.
        val bound = deviceStatus in 0..4 || deviceStatus == 9 || deviceStatus == 8
        Logger.i(TAG, "deviceStatus: $deviceStatus isDeviceBind: $bound")
        return bound
    }

    /**
     * Both ends are included, so -1 and 9 pass and 10 fails.
     */
    override fun isInRange(lockType: Int): Boolean = lockType in -1..9

    override fun isCommonDeviceLocked(): Boolean {

        // With no data source the check is skipped; with one, its supportState must be 1 before
        // the radio is consulted.
        if (DataStore.getLockDataSource() != null) {
            if (DataStore.getLockDataSource()?.supportState != 1) {
                Logger.i(TAG, "server not support return false")
                return false
            }
        }

        val info = getRadio().getDeviceLockInfo()
        return info != null && info.type == 1
    }

    override fun getMaxAttempts(): Int = getRadio().carrierLockInfo?.maxAttempts ?: -1

    override fun getCurrentAttempts(): Int = getRadio().carrierLockInfo?.currentAttempts ?: -1

    override fun getDeviceLockState(): String = getRadio().getDeviceLockInfo()?.lockState?.toString() ?: "-1"

    override fun setFeeState(feeState: Int) {
        // This sets the value that getLockInstruction later reads back.
        getRadio().setCarrierLockInstruction(feeState, responseHandler.obtainMessage())
        Logger.i(TAG, "setFeeState feeState: $feeState")
    }

    /**
     * 13, 14 and 16 are always allowed; 0 depends on feature bit 1. 15 is special under
     * isSpecialLockType but not allowed.
     */
    override fun isAllowedLockType(lockType: Int): Boolean = when (lockType) {
        16, 13, 14 -> true
        0 -> isFeatureValid(1)
        else -> false
    }

    override fun isSpecialLockType(lockType: Int) = lockType in 14..16

    override fun isSupportFeature17(): Boolean = isFeatureValid(17)

    override fun isSupportFeature16(): Boolean = isFeatureValid(16)

    override fun isSupportFeature13(): Boolean = isFeatureValid(13)

    override fun isSupportDeviceLock(): Boolean {
        // Feature bit 8 overrides the operator list below.
        val combType = getOperator()

        if (isFeatureValid(8)) {
            Logger.i(TAG, "isSupportDeviceLock : it is support common device lock")
            return true
        }

        return when (combType) {
            1, 3, 4, 5, 6, 7, 9, 11, 12, 18, 20, 21, 24, 25, 26, 27, 28 -> true
            else -> false
        }
    }

    override fun isFeatureNotSupported(state: Int): Boolean = if (state == 13) !isFeatureValid(5) else false

    override fun isSupportTempUnlock(comboModes: Int): Boolean {
        if (isFeatureValid(8)) {
            Logger.i(TAG, "isSupportTempDeviceUnLock : it is support common device lock")
            return true
        }

        return when (comboModes) {
            // The same list as isSupportDeviceLock without 9, 12 and 24, checked against the
            // argument rather than the current operator.
            1, 11, 18, 3, 4, 5, 6, 7, 20, 21, 25, 26, 27, 28 -> true
            else -> false
        }
    }

    override fun isSupportFeature15(): Boolean = isFeatureValid(15)

    /**
     * Missing info gives -1, so it counts as no operator, as does 0.
     */
    override fun isNoOperator(): Boolean = getOperator() <= 0

    override fun hasOperator(): Boolean = getOperator() > 0

    override fun isSupportFeature12(): Boolean = isFeatureValid(12)

    override fun isSupportFeature10() = isFeatureValid(10)

    override fun isThOperator(): Boolean {
        // The SIM operator prefix is checked before the carrier-lock operator values 3, 4 and 5.
        if (isThailandRegion()) {
            Logger.i(TAG, "isTHRegion")
            return true
        }
        val operator = getOperator()
        return operator == 3 || operator == 4 || operator == 5
    }

    override fun isSupported() = true

    override fun isLockPermanent() = getOperator() == 254

    /**
     * Blocks the caller until the reply arrives or one second passes; null means no mark, a
     * timeout or a failure.
     */
    override fun getLockMark(): String? {
        var lockmarkStr: String?
        val countDownLatch = CountDownLatch(1)
        val objRef = Ref.ObjectRef<String?>()
        try {
            // The reply is handled on backgroundLooper, so it can count down the latch even while
            // the main thread is blocked in await.
            val handler = object : Handler(backgroundLooper) {
                override fun handleMessage(message: Message) {
                    val lockmark = message.data.getParcelableOrNull("keyString", String::class.java)
                    objRef.element = lockmark
                    countDownLatch.countDown()
                }
            }
            // The radio call runs on a Default dispatcher thread; if it throws, the latch is
            // released at once instead of waiting out the timeout.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    getRadio().getCarrierLockCheckMark(handler.obtainMessage())
                } catch (th: Throwable) {
                    Logger.e(TAG, "getCarrierLockCheckMark Exception ${th.message}")
                    countDownLatch.countDown()
                }
            }
            // The return value of await is ignored: after a timeout objRef.element is still null,
            // and a late reply updates a reference nobody reads again.
            countDownLatch.await(1000L, TimeUnit.MILLISECONDS)
            lockmarkStr = objRef.element
            return lockmarkStr
        } catch (th: Throwable) {
            Logger.e(TAG, "getLockMark Exception ${th.message}")
            countDownLatch.countDown()
            lockmarkStr = null
        }
        return lockmarkStr
    }

    override fun setWhiteListNumber(whiteListNumber: String?): Int {
        Logger.i(TAG, "whiteListNumber:" + Logger.mask(whiteListNumber))
        val countDownLatch = CountDownLatch(1)
        var code = -1
        val ref = Ref.ObjectRef<Int?>()
        ref.element = -1
        try {
            val handler = object : Handler(backgroundLooper) {
                override fun handleMessage(message: Message) {
                    ref.element = message.data.getInt("keyInt", -1)
                    countDownLatch.countDown()
                }
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    getRadio().setCarrierLockWhiteList(
                        whiteListNumber,
                        handler.obtainMessage()
                    )
                } catch (th: Throwable) {
                    Logger.e(TAG, "setCarrierLockWhiteList Exception ${th.message}")
                    countDownLatch.countDown()
                }
            }
            // Waits at most one second. On timeout or a failed call the ref still holds its
            // starting -1, so -1 means no answer, as does a reply without a "keyInt" value.
            countDownLatch.await(1000L, TimeUnit.MILLISECONDS)
            code = ref.element ?: -1
            return code
        } catch (th: Throwable) {
            Logger.e(TAG, "setWhiteListNumber Exception ${th.message}")
            countDownLatch.countDown()
            return code
        }
    }

    override fun isDeviceUnbound(): Boolean {
        val instruction = getLockInstruction()
        val unbound = instruction == 5
        Logger.i(TAG, "isDeviceUnbind:$unbound")
        return unbound
    }

    override fun isCarrierLocked(): Boolean {
        val operator = getOperator()
        // Locked when the operator is positive and not an allowed type: 3 gives true, 13 gives
        // false, and 0 or -1 give false.
        return operator > 0 && !isAllowedLockType(operator)
    }

    override fun getOperator(): Int = getRadio().carrierLockInfo?.operator ?: -1

    override fun getComboType(): String? = getRadio().carrierLockInfo?.comboType

    /**
     * Only slots 0 and 1 are queried; other slot ids and any thrown error give -1.
     */
    override fun getSimLockState(slotId: Int): Int = try {
        if (slotId == 0) {
            getRadio().carrierLockState
        } else if (slotId == 1) {
            getSlot1Radio().carrierLockState
        } else {
            -1
        }
    } catch (th: Throwable) {
        Logger.e(TAG, "getSimLockState Exception ${th.message}")
        -1
    }

    override fun getOperatorName(context: Context?): String {
        val operator = getOperator()
        val operatorCode = if (context != null) DeviceUtils.getSimOperator(context) else null
        // With no context or an empty SIM operator code this yields "---(-1)" when no lock info is
        // present.
        val result = (if (TextUtils.isEmpty(operatorCode)) "---" else operatorCode) + "(" + operator + ")"
        Logger.i(TAG, "getXGuardOperatorName:$result")
        return result
    }

    private fun registerCarrierLockState() {
        try {
            // Both slots share one try, so if slot 0 registration throws, slot 1 is never
            // registered.
            getRadio().registerCarrierLockStateChanged(lockEventHandler, 1002)
            getSlot1Radio().registerCarrierLockStateChanged(lockEventHandler, 1003)
        } catch (tr: Throwable) {
            Logger.e(TAG, "registerCarrierLockStateChanged Exception ${tr.message}")
        }
    }

    private fun registerDeviceLockInfo() {
        try {
            getRadio().registerDeviceLockInfoChanged(lockEventHandler, 1004)
        } catch (tr: Throwable) {
            Logger.e(TAG, "registerDeviceLockInfoChanged Exception ${tr.message}")
        }
    }

    /**
     * The feature value is turned into a string of digits, and the character at position must be
     * "1": for "0101", position 1 is true and position 4 is out of range and false.
     */
    override fun isFeatureValid(position: Int): Boolean {
        val featureStr = DeviceUtils.getFeatureString(getRadio().carrierLockInfo?.feature)
        Logger.d(TAG, "str=$featureStr")
        val valid =
            if (featureStr != null && featureStr.length > position && position >= 0) {
                (featureStr.substring(position, position + 1)) == "1"
            } else {
                false
            }
        Logger.i(TAG, "isFeatureValid $valid, digit = $position")
        return valid
    }

    private fun getRadio(): RadioManager {
        return slot0Manager
    }

    private fun getSlot1Radio(): RadioManager {
        return slot1Manager
    }

    private fun createSlot0Manager(): RadioManager {
        return RadioManager.createForSlotId(AppContextHolder.context, 0)
    }

    private fun createSlot1Manager(): RadioManager {
        return RadioManager.createForSlotId(AppContextHolder.context, 1)
    }

    private fun handleDeviceInfo(info: DeviceLockInfo) {
        Logger.i(TAG, "handleDeviceLockInfoChanged lockType: ${info.getType()}")
        // Type 1 goes out as an offline intent and type 2 as a prepay intent; other types are only
        // logged.
        when (info.getType()) {
            1 -> {
                val intent = Intent()
                intent.putExtra("offline_time", info.getOfflineTime())
                intent.putExtra("offline_remind", info.getRemindTime())
                intent.putExtra("feedback_code", info.getFeedbackCode())
                SimLockUtils.sendOfflineIntent(AppContextHolder.context, intent)
            }

            2 -> {
                val intent = Intent()
                intent.putExtra("prepay_remind_time", info.getRemindTime())
                // Lock state 2 is reported as 1 and other states pass through unchanged, so 2
                // becomes 1 and 0 stays 0.
                intent.putExtra("prepay_state", if (info.getLockState() != 2) info.getLockState() else 1)
                intent.putExtra("feedback_code", info.getFeedbackCode())
                intent.putExtra("prepay_offline_unlock_fail_type", info.getUnlockFailType())
                SimLockUtils.sendPrepayIntent(AppContextHolder.context, intent)
            }
        }
    }

    private fun handleCarrierInfo(carrierLockInfo: CarrierLockInfo) {
        Logger.i(TAG, "handleCarrierLockInfoChanged")
        val intent = Intent().apply {
            putExtra("operator_type", carrierLockInfo.getOperator())
            putExtra("lock_type", carrierLockInfo.getLockType())
            putExtra("result", carrierLockInfo.getSyncLockDataResult())
            putExtra("fail_type", carrierLockInfo.getSyncLockDataFailType())
            putExtra("combo_type", carrierLockInfo.getComboType())
            putExtra("popup_type", carrierLockInfo.getPopupType())
            putExtra(
                "locktypelist",
                carrierLockInfo.getLockTypeList()?.takeIf { it.isNotEmpty() }
                    ?.map { it.toString() }?.toTypedArray()
            )
        }
        LockInfoDispatcher.getInstance(AppContextHolder.context).sendIntent(intent)
    }

    // Returns null instead of throwing when the value can't be read.
    fun <T> Bundle.getParcelableOrNull(key: String?, cls: Class<T>): T? = try {
        this.getParcelable(key, cls)
    } catch (th: Throwable) {
        null
    }
}
