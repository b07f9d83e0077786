/*
 * Shows a full-screen lock page with a message naming the locked SIM slot, an emergency-call
 * button and an exit button. onCreate builds the view, marks the lock screen as shown and fills
 * the text through refreshContent. onNewIntent calls refreshContent too, so a relaunch updates the
 * text in place. In network-lock mode the exit button is hidden and the activity registers with
 * SimStateMonitor, so it closes through the onNetworkModeRelease callback. onDestroy unregisters
 * under the same conditions, and onStart and onStop set and clear LockScreenUtil flags while the
 * page is visible.
 */
package com.coloros.lockassistant.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import c3.ActivityUtils;
import util.DeviceUtils;
import c3.LockScreenUtil;
import c3.Logger;
import c3.SimLockUtils;

import com.coloros.lockassistant.LayoutIds;
import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.ViewIds;
import com.coloros.lockassistant.telephony.TelephonyHelper;
import com.coloros.lockassistant.ui.SingleButtonWrapExt;
import com.garberex.appcompat.widget.COUIButton;

import k3.ButtonWrapper;
import n2.NetworkLockController;
import q2.SimStateMonitor;

public class NetworkLockActivity extends BaseActivity implements SimStateMonitor.SimStateListener {
    private static final String TAG = "SIM_LOCK_NetworkLockActivity";
    /**
     * Both wrappers are created in onCreate around the emergency and exit buttons and tied to this
     * activity's lifecycle; they stay null until then.
     */
    public ButtonWrapper primaryButtonWrap = null;
    public ButtonWrapper secondaryButtonWrap = null;

    public final void onEmergencyClicked(View v) {
        startEmergencyCall();
    }

    /**
     * Records lock state 1 and clears the shown flag that onCreate set before finishing, so the
     * lock page is no longer reported as on screen.
     */
    public final void onExitClicked(View v) {
        DeviceUtils.setLockState(this, 1);
        SimLockUtils.setLockScreenShown(this, false);
        finish();
    }

    /**
     * True only when TelephonyHelper reports lock type 2; refreshContent uses it to decide whether
     * to fill the retry hint.
     */
    public final boolean isNetworkLocked() {
        return TelephonyHelper.getInstance(this).getLockType() == 2;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug(TAG, "onNewIntent updateData");
        // Reruns the text update without rebuilding the view, so a new launch intent refreshes the
        // message and hint in place.
        refreshContent();
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.debug(TAG, "onStart");
        applyWindowFlags();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The no-title feature is requested before setContentView, since window features can't be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LockScreenUtil.setupActivity(this);

        Log.d(TAG, "onCreate");
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutIds.activity_network_lock);

        // Set true here and cleared only in onExitClicked; finishing through onNetworkModeRelease
        // leaves it as set.
        SimLockUtils.setLockScreenShown(this, true);

        // Runs after setContentView because it looks up the message and hint views by id.
        refreshContent();
        Lifecycle lifecycle = getLifecycle();
        COUIButton emergencyButton = findViewById(ViewIds.emergency_button);
        primaryButtonWrap = new SingleButtonWrapExt(lifecycle, emergencyButton,
                0);
        emergencyButton.setOnClickListener(v -> onEmergencyClicked(v));

        COUIButton exitButton = findViewById(ViewIds.exit_button);
        secondaryButtonWrap = new SingleButtonWrapExt(lifecycle, exitButton,
                0);
        exitButton.setOnClickListener(v -> onExitClicked(v));

        // In network-lock mode the activity listens for SIM state so it can close itself on
        // release, and the exit button is removed so the page can't be dismissed by hand.
        if (SimLockUtils.isNetworkLockMode(this)) {
            Logger.debug(TAG, "will resister listener .");
            SimStateMonitor.getInstance().register((SimStateMonitor.SimStateListener) this);

            exitButton.setVisibility(View.GONE);
        }

        // Also registers when release tracking is requested, even outside network-lock mode; in
        // both cases this activity is the listener.
        if (SimLockUtils.shouldListenForRelease(this)) {
            SimStateMonitor.getInstance().register((SimStateMonitor.SimStateListener) this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onBackPressed() {
        // Disable finishing when using back to exit activity
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Checks the same two conditions that led to register in onCreate.
        if (SimLockUtils.isNetworkLockMode(this)
                || SimLockUtils.shouldListenForRelease(this)) {
            SimStateMonitor.getInstance().unregister();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Resets the flags that applyWindowFlags set in onStart, so that value is in force only
        // while the activity is visible.
        LockScreenUtil.setFlags(this, 0);
    }

    /**
     * Called from every onStart, so the window setup and the flag value 65536 are applied again
     * each time the page comes back into view.
     */
    public final void applyWindowFlags() {
        LockScreenUtil.setupWindow(getWindow());
        LockScreenUtil.setFlags(this, 65536);
    }

    public final void startEmergencyCall() {
        Logger.debug(TAG, "startEmergencyCall");
        // Opens the emergency dialer in a new task that is kept out of recents;
        // ActivityUtils.startActivitySafely performs the launch.
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ActivityUtils.startActivitySafely(this, intent);
    }

    @Override
    public void onNetworkModeRelease() {
        Logger.debug(TAG, "networklock mode will release");
        if (SimLockUtils.isNetworkLockMode(this)) {
            NetworkLockController.getInstance(this).release();
        }
        finish();
    }

    public final void refreshContent() {
        TextView message = findViewById(ViewIds.lock_message);
        // Reads the state of slots 0 and 1; a slot counts as locked when its state is locked or
        // blocked.
        int sim1State = TelephonyHelper.getInstance(this).getSimState(0);
        int sim2State = TelephonyHelper.getInstance(this).getSimState(1);
        boolean sim1Locked = SimLockUtils.isLockedState(sim1State) || SimLockUtils.isBlockedState(sim1State);
        boolean sim2Locked = SimLockUtils.isLockedState(sim2State) || SimLockUtils.isBlockedState(sim2State);

        String text = getResources().getString(StringIds.network_lock_message);
        // On a multi-SIM device with exactly one locked slot, the message names that slot.
        // Example: slot 0 locked and slot 1 not locked gives the SIM1 text. If both or neither
        // slot is locked, or the device has one SIM, the generic message stays.
        if (!DeviceUtils.isSingleSim(this) && sim1Locked && !sim2Locked) {
            text = getResources().getString(StringIds.network_lock_sim_message, "SIM1");
        } else if (!DeviceUtils.isSingleSim(this) && sim2Locked && !sim1Locked) {
            text = getResources().getString(StringIds.network_lock_sim_message, "SIM2");
        }

        message.setText(text);

        TextView retryHint = findViewById(ViewIds.retry_hint);
        // Lets the hint scroll when its text is longer than the view.
        retryHint.setMovementMethod(new ScrollingMovementMethod() {});
        // The hint is filled only for lock type 2; otherwise the view keeps its current text.
        if (isNetworkLocked()) {
            int maxRetry = TelephonyHelper.getInstance(this).getMaxRetryCount();
            Logger.debug(TAG, "maxRetry : " + maxRetry);
            // The maximum retry count fills both format arguments, so a count of 5 appears as 5 in
            // both places in the hint.
            String content = getResources().getString(StringIds.network_lock_retry_hint, maxRetry, maxRetry);

            retryHint.setText(content);
        }
    }
}
