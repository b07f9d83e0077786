package com.coloros.lockassistant.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.coloros.lockassistant.ui.fragment.LockInfoHelpPreferenceFragment;

/**
 * The lock-info help page (the secret codes 562578283): hosts LockInfoHelpPreferenceFragment under
 * the fragment's title.
 */
public class LockInfoHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockInfoHelpPreferenceFragment fragment = new LockInfoHelpPreferenceFragment();
        // commitNow runs the transaction at once, before setTitle reads the title from the
        // fragment; on recreation a new fragment replaces the restored one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        setTitle(fragment.getTitle());
    }
}
