/*
 * Base for lock-screen activities. After the normal onCreate, it initializes ActivityUtils,
 * applies LockScreenUtil's lock-screen setup to this activity and registers it in ActivityStack.
 */
package com.coloros.lockassistant.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import c3.ActivityUtils;
import c3.LockScreenUtil;
import d5.ActivityStack;

/**
 * 锁屏界面基类
 */
public class BaseLockActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.init(this);
        LockScreenUtil.setupLockScreen(this);

        ActivityStack.getInstance().addActivity(this); // 管理界面
    }
}
