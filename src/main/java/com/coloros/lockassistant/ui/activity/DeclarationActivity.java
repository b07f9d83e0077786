/*
 * Declaration screen that back cannot dismiss. Confirming records declaration state 1, tells
 * NetworkLockController the declaration was confirmed, and posts a notification. The notification
 * uses the title and content extras of the launching intent plus a flag read from LockPreferences.
 * The activity then finishes.
 */
package com.coloros.lockassistant.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import c3.LockPreferences;
import k3.ButtonWrapper;
import n2.NetworkLockController;
import contract.ContractUtils;
import notification.NotificationHelper;

import com.coloros.lockassistant.LayoutIds;
import com.coloros.lockassistant.ViewIds;
import com.coloros.lockassistant.ui.SingleButtonWrapExt;
import com.garberex.appcompat.widget.COUIButton;

/**
 * 声明界面
 */
public class DeclarationActivity extends BaseLockActivity {
    public ButtonWrapper buttonWrapper = null;
    public Context appContext;

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is what the controller, preferences and
        // notification receive, because the activity finishes right after confirming.
        appContext = getApplicationContext();

        final Intent intent = getIntent();
        setContentView(LayoutIds.activity_declaration);

        COUIButton button = findViewById(ViewIds.btn_confirm);
        buttonWrapper = new SingleButtonWrapExt(getLifecycle(), button, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read when the button is clicked, from the intent captured in
                // onCreate; a missing extra yields null.
                String title = intent.getStringExtra("notify_title");
                String content = intent.getStringExtra("notify_content");
                ContractUtils.setDeclarationState(DeclarationActivity.this, 1);
                NetworkLockController.getInstance(appContext)
                        .onDeclarationConfirmed();

                final LockPreferences prefs = LockPreferences.getInstance(appContext);
                // The preference key is the string "0", built with String.valueOf(0).
                int lockNotifyFlag = prefs.getInt(String.valueOf(0));
                NotificationHelper.showNotification(appContext,
                        title,
                        content,
                        0, 0, lockNotifyFlag);
                // Finishes only after the state, controller and notification calls have all run.
                finish();
            }
        });
    }
}
