/*
 * Base for activities whose window flags, home-up button and home menu item are handled by
 * ActivityBarHelper. It creates the helper and registers the activity in ActivityStack. Through
 * ActivityConfig it reports status bar mode 1 and enables swipe-back and navigation.
 */
package com.coloros.lockassistant.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import c3.ActivityUtils;
import d5.ActivityStack;
import delegate.ActivityConfig;
import ui.display.ActivityBarHelper;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity implements ActivityConfig {
    public ActivityBarHelper activityDelegate = null;

    @Override
    public int getStatusBarMode() {
        return 1;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Reapplies the helper's window flags each time the content view changes.
        activityDelegate.applyWindowFlags();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is created before super.onCreate, so it already exists if onContentChanged
        // runs, which uses it without a null check.
        ActivityUtils.init(this);
        activityDelegate = new ActivityBarHelper(this);

        super.onCreate(savedInstanceState);
        activityDelegate.enableHomeUp(getDelegate());

        ActivityStack.getInstance().addActivity(this); // 管理界面
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper sees the item first, and then it is still passed to super, whose result is
        // returned.
        activityDelegate.handleHomeItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public boolean isNavigationEnabled() {
        return true;
    }
}
