/*
 * Stand-in for the OEM radio's region-lock info (com.oplus.telephony.RegionLockInfo), which no
 * registry serves: the modem's region-lock fields, read from the stand-in phone's state under the
 * keys telephony event 6048 uses. Handed over in-process only, so nothing is written to a Parcel.
 */
package com.oplus.telephony;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RegionLockInfo implements Parcelable {
    private final Bundle fields;

    RegionLockInfo(Bundle fields) {
        this.fields = fields;
    }

    public String getBrand() {
        return fields.getString("brand");
    }

    public String getMajorVersion() {
        return fields.getString("major_version");
    }

    public String getMinorVersion() {
        return fields.getString("minor_version");
    }

    public String getRegion() {
        return fields.getString("region");
    }

    public String getState() {
        return fields.getString("state");
    }

    public String getOperator() {
        return fields.getString("operator");
    }

    public String getOperationType() {
        return fields.getString("operation_type");
    }

    public String getRandomString() {
        return fields.getString("random_string");
    }

    public String getPolicyMask() {
        return fields.getString("policy_bitmask");
    }

    public String getBlacklistMcc() {
        return fields.getString("blacklist_mcc");
    }

    public String getReserveData() {
        return fields.getString("reserve_data");
    }

    public String getSignature() {
        return fields.getString("signature");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
