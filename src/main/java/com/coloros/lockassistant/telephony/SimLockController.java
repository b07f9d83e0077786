package com.coloros.lockassistant.telephony;

import android.content.Context;

/**
 * The phone's carrier and device lock channel: the modem's lock info and the commands it takes
 * (SimLockHelperForSys over the radio interface; TelephonyHelper is the app's way to it).
 */
public interface SimLockController {
    /**
     * TelephonyHelper calls this only when the new interface is supported, at creation and again
     * whenever awakeTsms wakes the channel.
     */
    void registerSubSysCallBack();

    void unlockCarrierLock(String unlockCode);

    String getActivatedTime();

    void setActivateTime(String activateTime);

    boolean isDeviceLockedOffline();

    int getLockInstruction();

    boolean isOfflineLockSupported(int state);

    boolean isDeviceLocked();

    long getServerInteractionTime();

    void setFactoryResetTime(long resetTime);

    void sendCarrierLockData(String carrierLockData);

    boolean isPrepayLocked();

    boolean isDeviceBound();

    boolean isInRange(int lockType);

    boolean isCommonDeviceLocked();

    int getMaxAttempts();

    int getCurrentAttempts();

    String getDeviceLockState();

    void setFeeState(int feeState);

    boolean isAllowedLockType(int lockType);

    boolean isSpecialLockType(int lockType);

    boolean isSupportFeature17();

    boolean isSupportFeature16();

    boolean isSupportFeature15();

    boolean isSupportFeature13();

    boolean isSupportFeature12();

    boolean isSupportFeature10();

    boolean isSupportDeviceLock();

    boolean isFeatureNotSupported(int state);

    boolean isSupportTempUnlock(int comboModes);

    boolean isNoOperator();

    boolean hasOperator();

    boolean isThOperator();

    boolean isSupported();

    boolean isLockPermanent();

    String getLockMark();

    int setWhiteListNumber(String whiteListNumber);

    boolean isDeviceUnbound();

    boolean isCarrierLocked();

    /**
     * TelephonyHelper reads values above 0 as an operator, -1 as none and 254 as a permanent lock.
     */
    int getOperator();

    String getComboType();

    /**
     * The carrier (SIM) lock state of a slot: 0 unlocked, 1 locked, 2 blocked; -1 unknown.
     */
    int getSimLockState(int slotId);

    String getOperatorName(Context context);

    boolean isFeatureValid(int position);

    /**
     * Only an alias: implementations answer through getSimLockState.
     */
    default int getSimState(int slot) {
        return getSimLockState(slot);
    }
}
