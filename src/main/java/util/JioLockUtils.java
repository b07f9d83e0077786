package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.Window;

import c3.LockScreenUtil;

/**
 * Helpers of the Jio lock screen: the default data SIM, the lock's data restriction, the network,
 * and the windows of its dialogs.
 */
public final class JioLockUtils {
    private JioLockUtils() {
    }

    /**
     * @return the slot of the default data SIM, -1 when there is none
     */
    public static int getDefaultDataSlot(Context context) {
        // A default data subscription with no SIM slot also gives -1.
        return SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
    }

    @SuppressLint("MissingPermission")
    public static void setDefaultDataSlot(Context context, int slot) {
        SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
        // An empty slot has no active subscription. Then the default data SIM stays as it was.
        SubscriptionInfo info = manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info != null) {
            manager.setDefaultDataSubId(info.getSubscriptionId());
        }
    }

    /**
     * Mobile data is off by policy (the lock's), whatever the user's data switch says.
     */
    public static boolean isDataRestricted(Context context) {
        // Only the policy reason is asked, so this can be true while the user's data switch is on.
        return !context.getSystemService(TelephonyManager.class)
                .isDataEnabledForReason(TelephonyManager.DATA_ENABLED_REASON_POLICY);
    }

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }

    /**
     * A dialog of the lock screen shows over the keyguard.
     */
    public static void setWindowFlags(Window window) {
        LockScreenUtil.setupWindow(window);
    }

    /**
     * A dialog of the lock screen spans the screen's width.
     */
    public static void setWindowLayout(Window window) {
        // A null window is ignored. Width fills the screen and height follows the content.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
