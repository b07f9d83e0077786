/*
 * Stand-in for the OEM radio's carrier-lock info (com.oplus.telephony.CarrierLockInfo), which no
 * registry serves. Tests and the start command fill its public fields and hand it to
 * device.Phone.setCarrierLock; the app reads it through the getters. Handed over in-process only,
 * so nothing is written to a Parcel.
 */
package com.oplus.telephony;

import android.os.Parcel;
import android.os.Parcelable;

public class CarrierLockInfo implements Parcelable {
    public String activatedTime;
    public int lockInstruction;
    public long serverInteractionTime;
    public int maxAttempts;
    public int currentAttempts;
    public int operator;
    public String comboType;
    /** Feature digits: character i is '1' when feature i is on. */
    public String feature;
    public int lockType;
    public int syncLockDataResult;
    public int syncLockDataFailType;
    public int popupType;
    public int[] lockTypeList;

    public String getActivatedTime() {
        return activatedTime;
    }

    public int getLockInstruction() {
        return lockInstruction;
    }

    public long getServerInteractionTime() {
        return serverInteractionTime;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public int getCurrentAttempts() {
        return currentAttempts;
    }

    public int getOperator() {
        return operator;
    }

    public String getComboType() {
        return comboType;
    }

    public String getFeature() {
        return feature;
    }

    public int getLockType() {
        return lockType;
    }

    public int getSyncLockDataResult() {
        return syncLockDataResult;
    }

    public int getSyncLockDataFailType() {
        return syncLockDataFailType;
    }

    public int getPopupType() {
        return popupType;
    }

    public int[] getLockTypeList() {
        return lockTypeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
