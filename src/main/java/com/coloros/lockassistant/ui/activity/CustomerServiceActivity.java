/*
 * Shows a list of up to two customer-service phone contacts read from CustomerServiceConfig and
 * places a call when one is tapped. onCreate fills mCustomerServiceItems from the config before
 * initListView hands that list to CustomerServiceAdapter, then swaps in the empty tip if nothing
 * was added. A tap goes from onItemClick, through the adapter's item, to startCustomerServiceCall,
 * which builds a tel: URI and passes a CALL_PRIVILEGED intent to CallCompat. The toolbar's up
 * arrow finishes the activity.
 */
package com.coloros.lockassistant.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.lockassistant.R;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import compat.CallCompat;

import config.CustomerServiceConfig;

import customerservice.CustomerServiceAdapter;
import customerservice.CustomerServiceItem;

import java.util.ArrayList;

import util.DeviceUtils;
import c3.Logger;
import utils.StatusBarUtils;
import utils.ThemeUtils;

import viewcompat.ViewCompatHelper;

import window.WindowHelper;

public class CustomerServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SIM_LOCK_CustomerServiceActivity";
    public Context mContext;
    public ListView mListView;
    public CustomerServiceAdapter mAdapter;
    /**
     * Capacity 2 matches the most entries onCreate adds: the primary contact alone, or the primary
     * followed by the secondary.
     */
    public ArrayList<CustomerServiceItem> mCustomerServiceItems = new ArrayList<CustomerServiceItem>(2);
    public TextView mEmptyTipView;
    public COUIToolbar mToolbar;
    public AppBarLayout mAppBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.customer_service_activity);
        mEmptyTipView = findViewById(R.id.try_after_online);
        initToolbar();
        CustomerServiceConfig customerServiceConfig = CustomerServiceConfig.getInstance(mContext);
        // A single-service config yields one item. Otherwise both items are added unless the
        // service is marked unavailable, which leaves the list empty.
        if (customerServiceConfig.isSingleService()) {
            mCustomerServiceItems.add(0, new CustomerServiceItem(
                    customerServiceConfig.getPrimaryName(), customerServiceConfig.getPrimaryNumber()));
        } else if (!customerServiceConfig.isServiceUnavailable()) {
            mCustomerServiceItems.add(0, new CustomerServiceItem(
                    customerServiceConfig.getPrimaryName(), customerServiceConfig.getPrimaryNumber()));
            mCustomerServiceItems.add(1, new CustomerServiceItem(
                    customerServiceConfig.getSecondaryName(), customerServiceConfig.getSecondaryNumber()));
        }
        initListView();
        // This check must come after initListView, which always shows the list and hides the tip.
        // Reversing the order would hide the tip again for an empty list.
        if (mCustomerServiceItems.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mEmptyTipView.setVisibility(View.VISIBLE);
        }
    }

    public final void initToolbar() {
        ThemeUtils.apply(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        LinearLayout.LayoutParams paramsAppBarLayout = (LinearLayout.LayoutParams) mAppBarLayout
                .getLayoutParams();
        WindowHelper.setup(this);
        mToolbar.setSubtitle("");
        mToolbar.setIsTitleCenterStyle(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Top padding equal to the status-bar height pushes the app bar's content below the status
        // bar on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAppBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and super still runs so other items keep their default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initListView() {
        mListView = findViewById(R.id.listview);
        mAdapter = new CustomerServiceAdapter(mContext, mCustomerServiceItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        ViewCompatHelper.setNestedScrollingEnabled(mListView, false);
        mListView.setVisibility(View.VISIBLE);
        mEmptyTipView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched from the adapter by position. A null item places no call, and
        // neither does an item with an empty number, since startCustomerServiceCall rejects it.
        CustomerServiceItem customerServiceItem = (CustomerServiceItem) mAdapter.getItem(position);
        Logger.d(TAG, "onItemClick position:" + position + ",id:" + id);
        if (customerServiceItem != null) {
            Logger.d(TAG, "customerItem:" + customerServiceItem.toString());
            startCustomerServiceCall(customerServiceItem.getPhoneNumber());
        }
    }

    public final void startCustomerServiceCall(String phoneNumber) {
        // An empty number, or a device where DeviceUtils reports calls as restricted, returns
        // without any message to the user.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (DeviceUtils.isCallRestricted(mContext)) {
            return;
        }
        try {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            // Only a masked form of the number is logged.
            Logger.d(TAG, "startCustomerServiceCall:" + Logger.mask(phoneNumber));
            CallCompat.call(new Intent("android.intent.action.CALL_PRIVILEGED", uri));
        } catch (UnSupportedApiVersionException e) {
            Logger.d(TAG, e.getMessage());
        }
    }

}
