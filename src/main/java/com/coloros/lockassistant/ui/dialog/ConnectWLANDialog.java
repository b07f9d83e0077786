/*
 * Hosts one confirmation dialog about connecting to WLAN and nothing else. onCreate shows the
 * dialog, and its only button dismisses it and finishes the activity, so the activity lasts
 * exactly as long as the dialog.
 */
package com.coloros.lockassistant.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.coloros.lockassistant.R;
import com.garberex.appcompat.dialog.app.a_2;

import c3.Logger;
import c3.LockScreenUtil;

public class ConnectWLANDialog extends Activity {

    private static final String TAG = "SIM_LOCK_ConnectWLANDialog";

    private a_2 agreementDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        showAgreementDialog();
    }

    private void showAgreementDialog() {
        // Returning early stops a second call from showing the same dialog again while it is
        // already up.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            Logger.info(TAG, "Agreement dialog is showing");
            return;
        }

        // The dialog is built once and kept in the field, so later calls only show it again.
        if (agreementDialog == null) {
            a_2.a_3 builder = new a_2.a_3(context);
            builder.C(R.string.kddi_connect);
            builder.y(R.string.kddi_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.info(TAG, "onClick");
                    agreementDialog.dismiss();
                    // Finishing here is what closes the screen; without it an empty activity would
                    // stay behind the dismissed dialog.
                    finish();
                }
            });
            builder.q(false);
            agreementDialog = builder.a();
            LockScreenUtil.setupWindow(agreementDialog.getWindow());
        }
        agreementDialog.show();
    }
}
