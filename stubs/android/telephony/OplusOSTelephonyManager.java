/*
 * Stand-in for the OEM telephony manager (android.telephony.OplusOSTelephonyManager), which no
 * registry serves: the subscriber id (IMSI) of the SIM in a slot, from the stand-in phone's state.
 */
package android.telephony;

import android.content.Context;

import device.Phone;

public class OplusOSTelephonyManager {
    private OplusOSTelephonyManager() {
    }

    public static OplusOSTelephonyManager getDefault(Context context) {
        return new OplusOSTelephonyManager();
    }

    public String getSubscriberIdGemini(int slotId) {
        return Phone.subscriberId(slotId);
    }
}
