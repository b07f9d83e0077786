/*
 * Shows a plain lock page whose single button finishes the activity, after LockScreenUtil prepares
 * the activity and before the layout is set.
 */
package com.coloros.lockassistant.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import c3.LockScreenUtil;

import com.coloros.lockassistant.LayoutIds;
import com.coloros.lockassistant.ViewIds;
import com.coloros.lockassistant.ui.SingleButtonWrapExt;
import com.garberex.appcompat.widget.COUIButton;

import k3.ButtonWrapper;

public class OppoNetworkLockActivity extends BaseActivity {

    private static final String TAG = "SIM_LOCK_OppoNetworkLockActivity";
    public ButtonWrapper buttonWrap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        LockScreenUtil.setupLockActivity(this);

        setContentView(LayoutIds.activity_oppo_network_lock);

        Lifecycle lifecycle = getLifecycle();
        COUIButton button = findViewById(ViewIds.exit_button);
        // The wrapper is tied to this activity's lifecycle and kept in buttonWrap. Unlike
        // NetworkLockActivity's exit button, the click listener below only finishes and changes no
        // lock state.
        buttonWrap = new SingleButtonWrapExt(lifecycle, button,
                0);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
