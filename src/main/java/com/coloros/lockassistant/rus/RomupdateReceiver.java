/*
 * Applies pushed configuration to the lock assistant's settings. On the config-update-success
 * broadcast, unless a code restriction applies, it reads the list of updated config names from the
 * intent. When that list names the settings entry, SettingsManager reapplies the settings.
 */
package com.coloros.lockassistant.rus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.CodeRestrictUtil;
import c3.Logger;

import java.util.ArrayList;

import v2.SettingsManager;

/**
 * 监听ROM推送广播
 */
public class RomupdateReceiver extends BroadcastReceiver {
    private static final String TAG = "SIM_LOCK_RomupdateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns before even reading the action, so no pushed update is applied while the
        // restriction holds.
        if (CodeRestrictUtil.isOplusCodeRestrict()) {
            Logger.debug(TAG, "isOplusCodeRestrict");
            return;
        }

        String action = intent.getAction();
        Logger.debug(TAG, "onReceive:" + action);
        if ("oppo.intent.action.ROM_UPDATE_CONFIG_SUCCESS".equals(action)) {
            try {
                ArrayList<String> list = intent.getStringArrayListExtra("ROM_UPDATE_CONFIG_LIST");
                // A missing or empty list means nothing was updated, so nothing is done.
                if (list != null && !list.isEmpty()) {
                    Logger.info(TAG, "list:" + list);
                    if (list.contains("comm_lockassistant_update_settings_secure")) {
                        SettingsManager.getInstance(context).updateSettings();
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
    }
}
