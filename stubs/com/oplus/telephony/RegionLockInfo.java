/*
 * Stand-in for the OEM radio's region-lock info (com.oplus.telephony.RegionLockInfo), which no
 * registry serves: the modem's region-lock fields, read from the stand-in phone's state under the
 * keys telephony event 6048 uses (the getters the region-lock state has). Handed over in-process
 * only, so nothing is written to a Parcel.
 */
package com.oplus.telephony;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RegionLockInfo extends OplusRegionLockState implements Parcelable {

    RegionLockInfo(Bundle fields) {
        super(fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
