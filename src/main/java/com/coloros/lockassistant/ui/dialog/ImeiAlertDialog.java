/*
 * Shows a non-cancelable dialog that lists the device's IMEIs, one line per modem, with an OK
 * button that finishes the activity. onCreate reads the modem count from TelephonyManager before
 * the first show. The dialog text is built once, and onNewIntent only shows the existing dialog
 * again if it is hidden. LockScreenUtil flags are set in onStart and cleared in onStop.
 */
package com.coloros.lockassistant.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import c3.ActivityUtils;
import c3.ImeiUtils;
import c3.LockScreenUtil;
import c3.Logger;

import com.coloros.lockassistant.StringIds;

import d5.ActivityStack;
import s3.AlertDialogBuilder;

/**
 * This class provide to display alert dialog.
 */

public class ImeiAlertDialog extends Activity {

    private static final String TAG = "SIM_LOCK_ImeiAlertDialog";

    public AlertDialog dialog;
    /**
     * Stays 1 when the telephony service is unavailable, which gives a single IMEI line.
     */
    public int simCount = 1;
    public TelephonyManager telephonyManager;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setupDialogActivity(this);

        Logger.debug(TAG, "onCreate");

        ActivityStack.getInstance().add(this);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // getActiveModemCount needs API level 30, which is why NewApi is suppressed on
            // onCreate.
            simCount = telephonyManager.getActiveModemCount();
        }
        showImeiDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        showImeiDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        LockScreenUtil.setFlags(this, 65536);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        LockScreenUtil.setFlags(this, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    @SuppressLint({ "MissingPermission" })
    public final void showImeiDialog() {
        if (dialog != null && dialog.isShowing()) {
            Logger.debug(TAG, "notify dialog is showing.");
            return;
        }

        // Built only on the first call, so the modem count and IMEIs are read once and then
        // reused.
        if (dialog == null) {
            StringBuffer imeiInfo = new StringBuffer();
            // Two modems give two lines, IMEI1 and IMEI2, separated by a newline, and one modem
            // gives the IMEI1 line. Any other count, such as 0, leaves the message empty.
            switch (simCount) {
                case 2:
                    imeiInfo.append("IMEI1:" + ImeiUtils.getImei(this, 0));
                    imeiInfo.append("\n");
                    imeiInfo.append("IMEI2:" + ImeiUtils.getImei(this, 1));
                    break;
                case 1:
                    imeiInfo.append("IMEI1:" + ImeiUtils.getImei(this, 0));
                    break;
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getString(StringIds.imei_title))
                    .setMessage(imeiInfo.toString())
                    .setPositiveButton(StringIds.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false);
            dialog = builder.create();
            LockScreenUtil.setupWindow(dialog.getWindow());
        }
        dialog.show();
    }
}
