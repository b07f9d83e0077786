/*
 * Stand-in for the OEM radio's device-lock info (com.oplus.telephony.DeviceLockInfo), which no
 * registry serves. Tests and the start command fill its public fields and hand it to
 * device.Phone.setDeviceLock; the app reads it through the getters. Handed over in-process only,
 * so nothing is written to a Parcel.
 */
package com.oplus.telephony;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceLockInfo implements Parcelable {
    public int lockState;
    public int type;
    public long offlineTime;
    public long remindTime;
    public int feedbackCode;
    public int unlockFailType;

    public int getLockState() {
        return lockState;
    }

    public int getType() {
        return type;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public int getFeedbackCode() {
        return feedbackCode;
    }

    public int getUnlockFailType() {
        return unlockFailType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
