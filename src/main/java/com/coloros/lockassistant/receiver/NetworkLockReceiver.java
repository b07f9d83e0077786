/*
 * Reacts to network-lock related broadcasts: region changes, SIM state changes, region network
 * lock status and SIM hot-swap. Region changes and SIM removal reset saved SIM state through
 * DeviceUtils. SIM state changes can also refresh SimStateMonitor and run the absent handler. A
 * lock status of "1" opens the network lock screen when that feature is on. The hot-swap branch
 * uses the simPluginHandled flag to run the plug-in handler once per run of plug-in events.
 */
package com.coloros.lockassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import c3.ActivityUtils;
import util.DeviceUtils;
import util.FeatureUtils;
import util.IntentExtras;
import c3.Logger;
import util.CodeRestrictUtil;
import c3.SimLockUtils;
import util.SimPluginUtils;

import com.coloros.lockassistant.ui.activity.OppoNetworkLockActivity;
import sim.SimAbsentHandler;
import q2.SimStateMonitor;

/**
 * 功能描述 网络策略锁定通知，如强制下网关状态，运营商变更，状态查询消息
 */
public class NetworkLockReceiver extends BroadcastReceiver {
    private static final String TAG = "SIM_LOCK_NetworkLockReceiver";

    /**
     * This flag is set by a handled PLUGIN hot-swap and cleared by any other hot-swap broadcast.
     * It is an instance field, so it only carries across broadcasts delivered to the same receiver
     * object.
     */
    public boolean simPluginHandled = false;

    /**
     * Reads the "netlockstatus" extra as a string. A missing or empty value returns early. Only
     * "1" opens the screen, and every other value is ignored.
     */
    public final void handleRegionNetworkLock(Context context, Intent intent) {
        String state = IntentExtras.getString(intent,"netlockstatus");
        Log.d(TAG, "handleShowRegionNetworkLock state = " + state);
        if (TextUtils.isEmpty(state)) {
            return;
        }
        if (state.equals("1")) {
            showNetworkLockActivity(context);
        }
    }

    /**
     * Synchronized on the receiver object. With the network lock feature off, no screen is opened.
     */
    public final synchronized void showNetworkLockActivity(Context context) {
        if (!FeatureUtils.isNetworkLockFeatureEnabled()) {
            return;
        }
        Intent intent = new Intent(context, OppoNetworkLockActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CodeRestrictUtil.isCodeRestricted()) {
            Logger.info(TAG, "isOplusCodeRestrict");
            return;
        }

        if (intent == null) {
            Logger.warn(TAG, "onReceive intent is null, return");
            return;
        }

        String action = intent.getAction();
        Logger.info(TAG, "onReceive action:" + action);

        // Both region-changed action names are handled the same way. Saved SIM state is reset only
        // when DeviceUtils reports that the region really changed.
        if ("android.settings.OPPO_REGION_CHANGED".equals(action) || "android.settings.OPLUS_REGION_CHANGED".equals(action)) {
            if (DeviceUtils.isRegionChanged(context)) {
                DeviceUtils.resetSimState(context);
            }
        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            String state = IntentExtras.getString(intent, "ss");
            String reason = IntentExtras.getString(intent, "reason");
            Logger.info(TAG, "onReceive state=" + state + ",reason:" + reason);

            // The reset needs a stored SIM state of 0 and a state/reason pair that SimLockUtils
            // treats as a removal.
            if (DeviceUtils.getSimState(context) == 0
                    && SimLockUtils.isSimRemoved(state, reason)) {
                DeviceUtils.resetSimState(context);
            }

            // The three checks in this branch are independent, so one broadcast can reset state,
            // refresh the monitor and run the absent handler.
            if (DeviceUtils.isSimStateRelevant(state, context)) {
                SimStateMonitor.getInstance().refresh();
            }
            if ("ABSENT".equals(state)) {
                SimAbsentHandler.getInstance(context).handleAbsent();
            }
        } else if ("oppo.intent.action.REGION_NETWORK_LOCK_STATUS".equals(action)
                || "oplus.intent.action.REGION_NETWORK_LOCK_STATUS".equals(action)) {
            handleRegionNetworkLock(context, intent);
        } else if ("oplus.intent.action.SIM_HOTSWAP_STATE_CHANGE".equals(action)) {
            // Every hot-swap broadcast sets the hot-swap state to 0 before simstate is looked at.
            DeviceUtils.setSimHotswapState(context, 0);
            // Trace: a first PLUGIN with the flag false runs the handler and sets the flag. A
            // second PLUGIN takes the else branch and clears it. A third PLUGIN runs the handler
            // again.
            if ("PLUGIN".equals(intent.getStringExtra("simstate")) && !simPluginHandled) {
                simPluginHandled = true;
                SimPluginUtils.handlePluginEvent();
            } else {
                simPluginHandled = false;
            }
        }
    }
}
