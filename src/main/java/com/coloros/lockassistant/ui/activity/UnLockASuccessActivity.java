package com.coloros.lockassistant.ui.activity;

import android.os.Bundle;

import com.coloros.lockassistant.R;

/**
 * The screen that tells the user the unlock went through.
 */
public class UnLockASuccessActivity extends BaseLockActivity {

    /**
     * UnlockPresenter opens this screen after a result code of 1 and then finishes the unlock
     * screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_success);
    }
}
