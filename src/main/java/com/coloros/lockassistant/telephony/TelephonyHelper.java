package com.coloros.lockassistant.telephony;

import android.content.Context;

import com.oplus.telephony.CarrierLockInfo;
import com.oplus.telephony.RadioManager;
import com.oplus.wrapper.os.SystemProperties;

import app.AppContextHolder;
import c3.LockPreferences;
import c3.Logger;

/**
 * The app's way to the phone's SIM and device lock. The lock channel is the radio's new lock
 * interface (SimLockHelperForSys), chosen once per process by isNewLockInterfaceSupported; its
 * lock callbacks are registered then. This phone has no other (legacy) channel: without the new
 * interface the helper reports no operator lock and drops lock events.
 */
public final class TelephonyHelper implements SimLockController {
    private static final String TAG = "SIM_LOCK_TelephonyHelper";
    private static final int PERMANENT_LOCK = 254;
    private static final int FK_LOCK_TYPE = 11;

    /**
     * Volatile for the double-checked locking in getInstance, so another thread sees either null
     * or a fully built helper.
     */
    private static volatile TelephonyHelper instance;

    private final SimLockController channel = SimLockHelperForSys.INSTANCE;
    /**
     * Decided once in the constructor and never read again, so a change of the property counts
     * only in a new process.
     */
    private final boolean supported;

    private TelephonyHelper() {
        supported = LockInterfaceSupportKt.isNewLockInterfaceSupported();
        Logger.info(TAG, "new lock interface " + supported);
        // Callbacks are registered only with the new interface. Without it no lock events come in.
        if (supported) {
            channel.registerSubSysCallBack();
        }
    }

    /**
     * The context argument is not used; the helper takes the app context from AppContextHolder.
     */
    public static TelephonyHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TelephonyHelper.class) {
                if (instance == null) {
                    instance = new TelephonyHelper();
                }
            }
        }
        return instance;
    }

    private CarrierLockInfo carrierLockInfo() {
        // Slot 0's radio answers for the device.
        return RadioManager.createForSlotId(AppContextHolder.getContext(), 0).getCarrierLockInfo();
    }

    // ---- operator and lock type ----

    /**
     * The operator whose lock this phone carries: -1 none, 254 a permanent lock.
     */
    public int getOperatorType() {
        // -1 without the interface, so isOperatorLocked, hasOperator and isEnabled are all false
        // then.
        return supported ? channel.getOperator() : -1;
    }

    public int getLockStatus() {
        return getOperatorType();
    }

    /**
     * The modem's lock type: 2 a network lock with a retry count, 11 the FK lock; -1 none.
     */
    public int getLockType() {
        // Without the interface, or when the radio gives no info, the type is -1.
        CarrierLockInfo info = supported ? carrierLockInfo() : null;
        return info == null ? -1 : info.getLockType();
    }

    /**
     * 0 when nothing is left to unlock offline, else the operator type.
     */
    public int getOfflineUnlockOperatorType() {
        // Operator 5 with slot 2 locked gives 5. With no slot locked it gives 0.
        return isUnlocked() ? 0 : getOperatorType();
    }

    /**
     * Type 13 without the offline-lock feature (digit 5), which takes no secret codes.
     */
    public boolean isVodafoneH2(int operatorType) {
        // Both must hold: type 13 with the feature supported gives false.
        return operatorType == 13 && channel.isFeatureNotSupported(operatorType);
    }

    public boolean isLocalUnlockSupported(int operatorType) {
        return channel.isAllowedLockType(operatorType);
    }

    public boolean isOperatorLockable(int operatorType) {
        // Only positive types. -1 (none) and 0 are not lockable, but 254 (permanent) is.
        return operatorType > 0;
    }

    /**
     * Types 1 to 9 unlock with a numeric code of at least 6 digits.
     */
    public boolean isSupportedLockType(int lockType) {
        // Types of 0 or below fail before the channel is asked.
        return lockType > 0 && channel.isInRange(lockType);
    }

    public boolean isShortCodeOperator(int lockType) {
        return isSupportedLockType(lockType);
    }

    /**
     * Whether a SIM is locked under this code-unlocked lock type.
     */
    public boolean isSimLocked(int lockType) {
        return isSupportedLockType(lockType) && !isUnlocked();
    }

    // ---- state ----

    /**
     * An operator lock is on: the phone carries an operator's lock and a SIM slot is locked.
     */
    public boolean isOperatorLocked() {
        // Needs both an operator above 0 and a locked slot.
        return getOperatorType() > 0 && !isUnlocked();
    }

    public boolean isSecretCodeAllowed() {
        return isOperatorLocked();
    }

    /**
     * Lock events are dropped without a lock channel.
     */
    public boolean isRestricted() {
        return !supported;
    }

    /**
     * Neither SIM slot is locked.
     */
    public boolean isUnlocked() {
        // Reads the modem on every call. Without the interface every state is -1, no slot counts
        // as locked, and this is true.
        return getSimLockSlot() == 0;
    }

    public boolean isNetworkLockEnabled() {
        return channel.isDeviceBound();
    }

    /**
     * The modem's lock instruction (10: the lock is done).
     */
    public int getState() {
        return channel.getLockInstruction();
    }

    /**
     * The locked SIM: 1 or 2, 0 when none is locked.
     */
    public int getSimLockSlot() {
        // Slot index 0 is checked first, so with both locked it gives 1. States 1 (locked) and 2
        // (blocked) count; 0 and -1 do not.
        for (int slot = 0; slot < 2; slot++) {
            int state = getSimLockState(slot);
            if (state > 0) {
                return slot + 1;
            }
        }
        return 0;
    }

    public boolean isPollingWeekly() {
        return channel.isDeviceUnbound();
    }

    public boolean isSixMonthLockDevice() {
        return getLockType() == FK_LOCK_TYPE;
    }

    public boolean isSixMonthLockActive() {
        // Needs both lock type 11 and a locked device.
        return isSixMonthLockDevice() && channel.isDeviceLocked();
    }

    /**
     * The FK device checks itself offline after an unlock.
     */
    public boolean needsOfflineLockService() {
        return isSixMonthLockDevice();
    }

    public int getSim1Status() {
        return simStatus(0);
    }

    public int getSim2Status() {
        return simStatus(1);
    }

    /**
     * As the lock info screen shows it: 0 locked, 1 unlocked, -1 unknown.
     */
    private int simStatus(int slot) {
        int state = getSimLockState(slot);
        // State 2 (blocked) gives 0, state 0 gives 1, and -1 stays -1.
        return state < 0 ? -1 : (state == 0 ? 1 : 0);
    }

    /**
     * Whether the device's secure-boot fuse is blown (ro.boot.secureboot), as a production device's.
     */
    public boolean getBlownFuse() {
        // A missing property reads as 0, so not blown.
        return SystemProperties.getInt("ro.boot.secureboot", 0) == 1;
    }

    // ---- the names of the older lock manager ----

    public boolean isEnabled() {
        return getOperatorType() > 0;
    }

    public String getMode() {
        return channel.getComboType();
    }

    /**
     * Forgets the lock status kept from before (checkState reads the modem again).
     */
    public void reset() {
        // Only the kept status is zeroed; nothing goes to the modem.
        LockPreferences.getInstance(AppContextHolder.getContext()).setLockStatus(0);
    }

    /**
     * @return whether a SIM is locked
     */
    public boolean checkState() {
        return !isUnlocked();
    }

    public boolean isUnbound() {
        return channel.isDeviceUnbound();
    }

    /**
     * The locked SIM, as the carrier notice takes it ("1", "2"; "0" none).
     */
    public String getNotifyValue() {
        // A lock on slot index 1 gives "2".
        return String.valueOf(getSimLockSlot());
    }

    public boolean isNotSupported() {
        return isUnlocked();
    }

    public boolean isSimLocked() {
        return isNetworkLockEnabled();
    }

    public boolean isSlotBlocked(int operatorType) {
        return isOperatorLockable(operatorType);
    }

    // ---- unlock counts ----

    public int getMaxUnlockCount() {
        return channel.getMaxAttempts();
    }

    public int getUsedUnlockCount() {
        return channel.getCurrentAttempts();
    }

    public int getUnlockFailCount() {
        return getUsedUnlockCount();
    }

    public int getUnlockedCount() {
        return getUsedUnlockCount();
    }

    public int getMaxRetryCount() {
        return getMaxUnlockCount();
    }

    public boolean isUnlockCountRestricted() {
        // A maximum of 0 or less means the tries are not limited.
        return getMaxUnlockCount() > 0;
    }

    public boolean isUnlockTimeUnlimited(int operatorType) {
        return channel.isSpecialLockType(operatorType);
    }

    /**
     * Whether unlocking is limited under this feature digit of the modem.
     */
    public boolean isUnlockLimited(int featureDigit) {
        return channel.isFeatureValid(featureDigit);
    }

    // ---- commands ----

    /**
     * The unlock code the lock server gave goes to the modem.
     */
    public void updateUnlockCode(String code) {
        channel.unlockCarrierLock(code);
    }

    public void notifyModemUnlock(String code) {
        channel.unlockCarrierLock(code);
    }

    public void unlockWithPin(String pin) {
        channel.unlockCarrierLock(pin);
    }

    /**
     * The after-sale random code goes to the modem as lock data.
     */
    public void saveRandomCode(String randomCode) {
        channel.sendCarrierLockData(randomCode);
    }

    /**
     * Wakes the lock channel: its callbacks are registered again if the radio lost them.
     */
    public void awakeTsms() {
        // Without the interface nothing is registered, so every call does nothing.
        if (supported) {
            channel.registerSubSysCallBack();
        }
    }

    // ---- the lock channel ----

    @Override
    public void registerSubSysCallBack() {
        // Goes through awakeTsms so the supported check applies. Calling the channel here directly
        // would register callbacks without the interface.
        awakeTsms();
    }

    @Override
    public void unlockCarrierLock(String unlockCode) {
        channel.unlockCarrierLock(unlockCode);
    }

    @Override
    public String getActivatedTime() {
        return channel.getActivatedTime();
    }

    @Override
    public void setActivateTime(String activateTime) {
        channel.setActivateTime(activateTime);
    }

    @Override
    public boolean isDeviceLockedOffline() {
        return channel.isDeviceLockedOffline();
    }

    @Override
    public int getLockInstruction() {
        return channel.getLockInstruction();
    }

    @Override
    public boolean isOfflineLockSupported(int state) {
        return channel.isOfflineLockSupported(state);
    }

    @Override
    public boolean isDeviceLocked() {
        return channel.isDeviceLocked();
    }

    @Override
    public long getServerInteractionTime() {
        return channel.getServerInteractionTime();
    }

    @Override
    public void setFactoryResetTime(long resetTime) {
        channel.setFactoryResetTime(resetTime);
    }

    @Override
    public void sendCarrierLockData(String carrierLockData) {
        channel.sendCarrierLockData(carrierLockData);
    }

    @Override
    public boolean isPrepayLocked() {
        return channel.isPrepayLocked();
    }

    @Override
    public boolean isDeviceBound() {
        return channel.isDeviceBound();
    }

    @Override
    public boolean isInRange(int lockType) {
        return channel.isInRange(lockType);
    }

    @Override
    public boolean isCommonDeviceLocked() {
        return channel.isCommonDeviceLocked();
    }

    @Override
    public int getMaxAttempts() {
        return channel.getMaxAttempts();
    }

    @Override
    public int getCurrentAttempts() {
        return channel.getCurrentAttempts();
    }

    @Override
    public String getDeviceLockState() {
        return channel.getDeviceLockState();
    }

    @Override
    public void setFeeState(int feeState) {
        channel.setFeeState(feeState);
    }

    @Override
    public boolean isAllowedLockType(int lockType) {
        return channel.isAllowedLockType(lockType);
    }

    @Override
    public boolean isSpecialLockType(int lockType) {
        return channel.isSpecialLockType(lockType);
    }

    @Override
    public boolean isSupportFeature17() {
        return channel.isSupportFeature17();
    }

    @Override
    public boolean isSupportFeature16() {
        return channel.isSupportFeature16();
    }

    @Override
    public boolean isSupportFeature15() {
        return channel.isSupportFeature15();
    }

    @Override
    public boolean isSupportFeature13() {
        return channel.isSupportFeature13();
    }

    @Override
    public boolean isSupportFeature12() {
        return channel.isSupportFeature12();
    }

    @Override
    public boolean isSupportFeature10() {
        return channel.isSupportFeature10();
    }

    @Override
    public boolean isSupportDeviceLock() {
        return channel.isSupportDeviceLock();
    }

    @Override
    public boolean isFeatureNotSupported(int state) {
        return channel.isFeatureNotSupported(state);
    }

    @Override
    public boolean isSupportTempUnlock(int comboModes) {
        return channel.isSupportTempUnlock(comboModes);
    }

    @Override
    public boolean isNoOperator() {
        // Computed from getOperatorType, not asked of the channel, so without the interface it is
        // true.
        return getOperatorType() <= 0;
    }

    @Override
    public boolean hasOperator() {
        return getOperatorType() > 0;
    }

    @Override
    public boolean isThOperator() {
        return channel.isThOperator();
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean isLockPermanent() {
        // 254 is the operator value of a permanent lock.
        return getOperatorType() == PERMANENT_LOCK;
    }

    @Override
    public String getLockMark() {
        return channel.getLockMark();
    }

    @Override
    public int setWhiteListNumber(String whiteListNumber) {
        return channel.setWhiteListNumber(whiteListNumber);
    }

    @Override
    public boolean isDeviceUnbound() {
        return channel.isDeviceUnbound();
    }

    @Override
    public boolean isCarrierLocked() {
        return channel.isCarrierLocked();
    }

    @Override
    public int getOperator() {
        // -1 without the interface, unlike the channel's own getOperator.
        return getOperatorType();
    }

    @Override
    public String getComboType() {
        return channel.getComboType();
    }

    @Override
    public int getSimLockState(int slotId) {
        // -1 (unknown) for every slot without the interface, so no slot counts as locked.
        return supported ? channel.getSimLockState(slotId) : -1;
    }

    @Override
    public String getOperatorName(Context context) {
        return channel.getOperatorName(context);
    }

    @Override
    public boolean isFeatureValid(int position) {
        return channel.isFeatureValid(position);
    }
}
