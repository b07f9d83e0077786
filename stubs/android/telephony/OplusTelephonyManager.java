/*
 * Stand-in for the OEM telephony manager (android.telephony.OplusTelephonyManager), which no
 * registry serves: telephony events and the region lock of the modem, answered from the stand-in
 * phone's state (device.Phone). Event ids and bundle keys are the ones the app sends and reads.
 */
package android.telephony;

import android.content.Context;
import android.os.Bundle;

import com.oplus.telephony.OplusRegionLockState;

import device.Phone;

public class OplusTelephonyManager {
    private final Context context;

    private OplusTelephonyManager(Context context) {
        this.context = context;
    }

    public static OplusTelephonyManager getInstance(Context context) {
        return new OplusTelephonyManager(context);
    }

    /** Answers the events of the region lock; any other event, or a request without its data, gets null. */
    public Bundle requestForTelephonyEvent(int slotId, int eventId, Bundle data) {
        Bundle reply = new Bundle();
        if (data == null && eventId != 6048 && eventId != 6054 && eventId != 2013) {
            return null;
        }
        switch (eventId) {
            case 6048: // region-lock info
                return Phone.regionLockBundle();
            case 6054: // setting data
                reply.putString("result", Phone.settingData());
                return reply;
            case 6055:
                Phone.setSettingData(data.getString("content"));
                return reply;
            case 6053:
                Phone.unlockRegion(context, data.getString("content"));
                return reply;
            case 6046:
                Phone.writeBlob(data.getString("content"));
                return reply;
            case 2013: // net-lock test info
                return Phone.netLockBitmaskBundle();
            case 1002: // check a net-lock unlock password
                reply.putBoolean("matchUnLock", Phone.matchesRegionCode(data.getString("password")));
                return reply;
            case 2012: // set the net-lock state of a country
                Phone.setNetLock(data);
                reply.putBoolean("result", true);
                return reply;
            default:
                return null;
        }
    }

    public OplusRegionLockState getZallaDexState(String type) {
        return new OplusRegionLockState(Phone.regionLockBundle());
    }

    public String getZallaDexSettingData() {
        return Phone.settingData();
    }

    public void setZallaDexSettingData(String data) {
        Phone.setSettingData(data);
    }

    public void unlockZallaDex(int type, String key) {
        Phone.unlockRegion(context, key);
    }

    public void updateZalladexBlob(String blob) {
        Phone.writeBlob(blob);
    }
}
