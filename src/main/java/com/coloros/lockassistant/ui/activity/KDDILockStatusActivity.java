/*
 * Hosts the lock-status fragment beneath a themed toolbar that has an up arrow and the lock-status
 * title. onCreate sets the layout, runs initToolbar, then replaces the content container's
 * fragment with a new instance. The up arrow finishes the activity.
 */
package com.coloros.lockassistant.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.coloros.lockassistant.R;
import com.coloros.lockassistant.ui.fragment.KDDILockStatusFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

import utils.StatusBarUtils;
import utils.ThemeUtils;

public class KDDILockStatusActivity extends AppCompatActivity {

    public COUIToolbar mToolbar;
    public AppBarLayout mAppBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kddi_lock_status_activity);
        initToolbar();
        // Because this runs on every onCreate, a recreated activity replaces any fragment restored
        // into the container with a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.kddi_lock_content,
                new KDDILockStatusFragment()).commit();
    }

    public final void initToolbar() {
        ThemeUtils.apply(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.kddi_sim_lock_status);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        // Top padding of the status-bar height pushes the app bar's content below the status bar,
        // with no API-level check.
        mAppBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
