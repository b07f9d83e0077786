/*
 * Shows a lock page for a locked device, where the user can switch Wi-Fi and mobile data, place an
 * emergency call and press a settings button that starts a lock-status query. The query result
 * comes back through a LiveData observer. onCreate builds LockHandler and both network helpers
 * before setupViews, because setupViews reads Wi-Fi and data state from those helpers. Delayed
 * work runs as LockHandler messages: re-enabling the button, the connect timeout, the status
 * query, the SIM refresh and finishing. Most of these messages are rescheduled by first removing
 * any pending copy. onAutoRespResult decides whether to finish, show a tip or rebuild the row of
 * action buttons, and onDestroy unregisters the receivers and drops every queued message.
 */
package com.coloros.lockassistant.ui.activity;

import android.annotation.SuppressLint;
import android.app.OplusActivityTaskManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c3.ActivityUtils;
import util.DeviceUtils;
import c3.LockPreferences;
import c3.LockScreenUtil;
import c3.Logger;
import util.PollingUtils;
import c3.ReflectUtils;
import c3.SimLockUtils;
import c3.WeakRefHandler;

import com.coloros.lockassistant.AppInstance;
import com.coloros.lockassistant.ColorIds;
import com.coloros.lockassistant.DrawableIds;
import com.coloros.lockassistant.LayoutIds;
import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.ViewIds;
import com.coloros.lockassistant.data.ButtonInfo;
import com.coloros.lockassistant.data.DataStore;
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean;
import com.coloros.lockassistant.mobiledata.MobileDataSettingHelper;
import com.coloros.lockassistant.pollingworker.PollingWorkerManager;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import com.coloros.lockassistant.ui.SingleButtonWrapExt;
import com.coloros.lockassistant.ui.view.OfflineRemoveLockScreenActivity;
import com.coloros.lockassistant.ui.widget.FolderTextView;
import com.coloros.lockassistant.wifi.WifiSettingHelper;
import com.garberex.appcompat.widget.COUIButton;
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.widget.COUISwitch;

import config.CustomerServiceConfig;
import k2.AppInfo;
import k3.ButtonWrapper;
import m2.AppListFormatter;
import n2.NetworkLockController;
import statistics.OperationFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lock screen activity that also listens to the Wi-Fi and mobile-data helpers, so that the
 * settings button's enabled state follows network availability.
 */
public class DeviceLockedActivity extends BaseLockActivity implements View.OnClickListener, MobileDataSettingHelper.MobileDataSettingListener, WifiSettingHelper.WifiSettingListener {

    private static final String TAG = "SIM_LOCK_DeviceLockedActivity";

    private static final int MSG_FINISH_ACTIVITY = 2;

    private static final int MSG_ENABLE_REFRESH_STATUS = 3;

    private static final int MSG_NO_NETWORK_STATUS = 4;

    private static final int MSG_SHOW_TIP_MSG = 5;

    private static final int MSG_MOBILE_DATA_ITEM_UPDATE = 6;

    private static final int MSG_WIFI_CONNECT_TIME_OUT = 7;

    private static final int MSG_QUERY_LOCK_STATUS = 8;

    /**
     * Time in milliseconds after a settings press before the disabled settings button may be
     * re-enabled.
     */
    private static final int LOCK_DATA_DELAY = 15 * 1000;

    /**
     * Debounce window for SIM state changes. A burst of changes yields one mobile-data item
     * update, 1000 ms after the last change.
     */
    private static final int SIM_DELAY = 1000;

    /**
     * Pause before finishing, so that the user briefly sees the unlocked result.
     */
    private static final int FINISH_DELAY = 1500;

    /**
     * If no non-null result arrives within this time after a settings press, the request_failed
     * tip is shown.
     */
    private static final int CONNECT_TIME_OUT = 10 * 1000;

    /**
     * Delay between a settings press and the actual lock-status query.
     */
    private static final int QUERY_LOCK_STATUS_DELAY = 2 * 1000;

    public TextView tvTitle;

    public FolderTextView tvContent;

    public COUISwitch switchMobileData;

    public COUISwitch switchWlan;

    public View itemWlanSwitch;

    public View itemMobileData;

    public View itemEmergencyCall;

    public View itemWlanSettings;

    public COUIButton btnEmergencyCall;

    public COUIButton btnSettings;

    public RecyclerView rvButtons;

    public TextView tvWifiText;

    public TextView tvWlanTip;

    public TextView tvTime;

    public ButtonWrapper wrapperSettings = null;

    public ButtonWrapper wrapperEmergency = null;

    public WifiSettingHelper wifiHelper;

    public MobileDataSettingHelper mobileDataHelper;

    public LockHandler lockHandler;

    /**
     * Set only by a settings-button press. Until then showTipMessage drops every tip, so results
     * that arrive without a press stay silent.
     */
    public boolean waitingForUnlock;

    public Context context;

    /**
     * Read once in onCreate and never reread. The later setSpecialLockStatus("0") in
     * onAutoRespResult changes the controller's value but not this field.
     */
    public String specialLockStatus;

    /**
     * Counts taps on the emergency-call item. It resets in onResume and after each broadcast, so
     * the seven taps must come within one visible session.
     */
    public int engineerClickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Applied before the layout is inflated. refreshButtonList applies it again each time the
        // buttons are rebuilt.
        LockScreenUtil.apply(this);
        Intent intent = getIntent();
        specialLockStatus = NetworkLockController.getInstance(context).getSpecialLockStatus();
        setContentView(LayoutIds.device_locked_layout);
        // The handler and both helpers must exist before setupViews, which calls
        // wifiHelper.isWifiEnabled and mobileDataHelper.isDataEnabled.
        lockHandler = new LockHandler(this);
        wifiHelper = new WifiSettingHelper(this);
        mobileDataHelper = new MobileDataSettingHelper(this);
        // The observer is tied to this activity's lifecycle, so onAutoRespResult only runs while
        // the activity is started. The observer is dropped on destroy.
        observeStatus();
        setupViews(intent);
        wifiHelper.registerWifiReceiver();
        wifiHelper.setListener(this);
        mobileDataHelper.registerSimStateReceiver();
        mobileDataHelper.setListener(this);
        mobileDataHelper.registerCallStateCallback(this);
        Logger.d(TAG, "onCreate mSpecialLockStatus:" + specialLockStatus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wifiHelper != null) {
            wifiHelper.unregisterWifiReceiver();
            wifiHelper.removeListener();
        }
        if (mobileDataHelper != null) {
            mobileDataHelper.unregisterSimStateReceiver();
            mobileDataHelper.clearListener();
            mobileDataHelper.unregisterCallStateCallback();
        }
        if (lockHandler != null) {
            // Passing null clears every pending message, so a queued finish, timeout or query
            // cannot run against a destroyed activity.
            lockHandler.removeCallbacksAndMessages(null);
        }
        Logger.d(TAG, "onDestory");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // The time text and the call label may be stale after the activity was paused, so both are
        // refreshed on every resume.
        tvTime.setText(PollingUtils.getTimeText());
        updateEmergencyCallButton();
        engineerClickCount = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.emergency_call_btn) {
            startEmergencyCall();
        } else if (id == ViewIds.settings_btn) {
            // The flag is set before onSettingsClick so that tips produced by the coming result
            // are shown.
            waitingForUnlock = true;
            onSettingsClick();
        } else if (id == ViewIds.wlan_settings_item) {
            startWifiSettings();
        } else if (id == ViewIds.mobile_data_switch) {
            changeMobileDataStatus();
        } else if (id == ViewIds.wlan_switch_item) {
            changeWlanStatus();
        } else if (id == ViewIds.emergency_call_item) {
            onEngineerClick();
        }
    }

    public final void setupViews(Intent intent) {
        String title = intent.getStringExtra("notify_title");
        String content = intent.getStringExtra("notify_content");
        // An empty or missing extra falls back to the default strings, so the title and content
        // are never blank.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(StringIds.default_title);
        }
        if (TextUtils.isEmpty(content)) {
            content = context.getString(StringIds.default_content);
        }
        tvTitle = findViewById(ViewIds.title_text);
        tvContent = findViewById(ViewIds.content_text);
        tvTitle.setText(title);
        tvContent.setTitleView(tvTitle);
        tvContent.setText(content);
        tvContent.setBackupText(content);
        btnEmergencyCall = findViewById(ViewIds.emergency_call_btn);
        Lifecycle lifecycle = getLifecycle();
        wrapperEmergency = new SingleButtonWrapExt(lifecycle, btnEmergencyCall, 5);
        btnEmergencyCall.setOnClickListener(this);
        btnSettings = findViewById(ViewIds.settings_btn);
        wrapperSettings = new SingleButtonWrapExt(lifecycle, btnSettings, 0);
        btnSettings.setOnClickListener(this);
        itemWlanSettings = findViewById(ViewIds.wlan_settings_item);
        itemWlanSettings.setOnClickListener(this);
        itemMobileData = findViewById(ViewIds.mobile_data_item);
        itemWlanSwitch = findViewById(ViewIds.wlan_switch_item);
        itemWlanSwitch.setOnClickListener(this);
        itemEmergencyCall = findViewById(ViewIds.emergency_call_item);
        itemEmergencyCall.setOnClickListener(this);
        // The item looks disabled but still receives clicks, which route to onEngineerClick.
        itemEmergencyCall.setEnabled(false);
        itemEmergencyCall.setAllowClickWhenDisabled(true);
        ((COUICardListSelectedItemLayout) itemWlanSwitch).setPositionInGroup(1);
        ((COUICardListSelectedItemLayout) itemEmergencyCall).setPositionInGroup(3);
        ((COUICardListSelectedItemLayout) itemMobileData).setPositionInGroup(2);
        ((COUICardListSelectedItemLayout) itemWlanSettings).setPositionInGroup(2);
        switchMobileData = findViewById(ViewIds.mobile_data_switch);
        switchMobileData.setOnClickListener(this);
        switchWlan = findViewById(ViewIds.wlan_switch);
        tvWifiText = findViewById(ViewIds.wifi_text);
        tvWlanTip = findViewById(ViewIds.wlan_tip_text);
        boolean state = wifiHelper.isWifiEnabled();
        boolean dataEnabled = mobileDataHelper.isDataEnabled();
        // The Wi-Fi settings item is usable only while Wi-Fi is on, matching the switch set next.
        itemWlanSettings.setEnabled(state);
        switchWlan.setChecked(state);
        switchMobileData.setChecked(dataEnabled);
        tvTime = findViewById(ViewIds.time_text);
        rvButtons = findViewById(ViewIds.button_list);
        // Null means no server response yet, so the buttons are built from local config.
        refreshButtonList(null);
    }

    public final void startWifiSettings() {
        Logger.d(TAG, "startWifiSettings");
        if (wifiHelper != null) {
            wifiHelper.openWifiSettings();
        }
    }

    /**
     * Starts three timers. Pressing at t=0 queries the status at 2 s, shows the timeout tip at 10
     * s unless a non-null result cancels it, and re-enables the button at 15 s if a network is up.
     * A second press restarts all three timers.
     */
    public final void onSettingsClick() {
        if (btnSettings != null) {
            btnSettings.setEnabled(false);
            if (lockHandler.hasMessages(MSG_ENABLE_REFRESH_STATUS)) {
                lockHandler.removeMessages(MSG_ENABLE_REFRESH_STATUS);
            }
            lockHandler.sendEmptyMessageDelayed(MSG_ENABLE_REFRESH_STATUS, LOCK_DATA_DELAY);
        }
        if (lockHandler.hasMessages(MSG_WIFI_CONNECT_TIME_OUT)) {
            lockHandler.removeMessages(MSG_WIFI_CONNECT_TIME_OUT);
        }
        lockHandler.sendEmptyMessageDelayed(MSG_WIFI_CONNECT_TIME_OUT, CONNECT_TIME_OUT);
        if (lockHandler.hasMessages(MSG_QUERY_LOCK_STATUS)) {
            lockHandler.removeMessages(MSG_QUERY_LOCK_STATUS);
        }
        lockHandler.sendEmptyMessageDelayed(MSG_QUERY_LOCK_STATUS, QUERY_LOCK_STATUS_DELAY);
        // Automatic time and time zone are switched on in the global settings, alongside the
        // query.
        Settings.Global.putInt(getContentResolver(), "auto_time_zone", 1);
        Settings.Global.putInt(getContentResolver(), "auto_time", 1);
    }

    /**
     * The click comes from the item, because the switch has no listener of its own. Its checked
     * state is therefore still the old one and is inverted here. The new state is also written to
     * the global "wlan_item_status" setting.
     */
    public final void changeWlanStatus() {
        boolean switchState = switchWlan.isChecked();
        Logger.d(TAG, "changeWlanStatus:switchState=" + switchState);
        wifiHelper.setWifiEnabled(context, !switchState);
        switchWlan.setChecked(!switchState);
        itemWlanSettings.setEnabled(!switchState);
        setWlanStatus(!switchState);
    }

    /**
     * The listener sits on the switch itself, so its checked state is passed to the helper
     * unchanged rather than inverted as in changeWlanStatus.
     */
    public final void changeMobileDataStatus() {
        boolean switchState = switchMobileData.isChecked();
        Logger.d(TAG, "changeMobileDataStatus:switchState=" + switchState);
        mobileDataHelper.setMobileDataEnabled(switchState);
        switchMobileData.setChecked(switchState);
    }

    @SuppressLint("MissingPermission")
    public final void startEmergencyCall() {
        // During an active call the existing in-call screen is brought up instead of opening a
        // second dialer.
        if (isInCall()) {
            Logger.d(TAG, "startInCallUI");
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            telecomManager.showInCallScreen(false);
        } else {
            Logger.d(TAG, "startEmergencyCall");
            // The emergency dialer intent is aimed at the phone package, and this app's package
            // name is passed in the "caller_key" extra.
            Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
            intent.setPackage("com.android.phone");
            intent.putExtra("caller_key", getPackageName());
            ActivityUtils.startActivitySafely(context, intent);
        }
    }

    /**
     * Returns false when the telecom service is unavailable, so callers then treat the device as
     * not in a call.
     */
    @SuppressLint("MissingPermission")
    public final boolean isInCall() {
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            return telecomManager.isInCall();
        }
        return false;
    }

    // Seven taps on the item open the engineer mode
    public final void onEngineerClick() {
        // The count has no time limit. Only onResume or a completed broadcast resets it.
        engineerClickCount++;
        if (engineerClickCount >= 7) {
            Intent intent = new Intent("com.oplus.engineermode.EngineerModeMain");
            intent.putExtra("order", "*#800#");
            // Only receivers holding the named permission get this broadcast.
            sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
            engineerClickCount = 0;
        }
    }

    @Override
    public void onSimStateChanged() {
        Logger.d(TAG, "onSimStateChange");
        // Removing the pending copy first restarts the 1 s window, so repeated SIM events collapse
        // into one updateMobileDataItem call.
        if (lockHandler.hasMessages(MSG_MOBILE_DATA_ITEM_UPDATE)) {
            lockHandler.removeMessages(MSG_MOBILE_DATA_ITEM_UPDATE);
        }
        lockHandler.sendEmptyMessageDelayed(MSG_MOBILE_DATA_ITEM_UPDATE, SIM_DELAY);
    }

    @Override
    public void onWifiStatusChange(boolean isConnected) {
        Logger.d(TAG, "onWifiStatusChange enabled:" + isConnected);
        // A connected Wi-Fi always enables the settings button. Without Wi-Fi, the button follows
        // mobile data, or stays disabled when the data helper is missing. This can re-enable the
        // button before MSG_ENABLE_REFRESH_STATUS fires.
        if (isConnected || mobileDataHelper == null) {
            btnSettings.setEnabled(isConnected);
        } else {
            btnSettings.setEnabled(mobileDataHelper.isDataEnabled());
        }
        if (tvWlanTip != null) {
            tvWlanTip.setVisibility(View.INVISIBLE);
        }
        // The switch and the settings item are resynced from the helper, because Wi-Fi may have
        // been toggled outside this screen.
        if (wifiHelper != null) {
            boolean state = wifiHelper.isWifiEnabled();
            itemWlanSettings.setEnabled(state);
            switchWlan.setChecked(state);
        }
    }

    @Override
    public void onDataEnabledChanged(boolean enabled) {
        Logger.d(TAG, "onMobileDataStatusChange enabled:" + enabled);
        // Mobile data only matters while Wi-Fi is not connected, since a connected Wi-Fi already
        // keeps the button enabled. Nothing happens when wifiHelper is null.
        if (wifiHelper != null && !wifiHelper.isWifiConnected()) {
            btnSettings.setEnabled(enabled);
        }
    }

    //网络连接wifiText变化时更新wifiText
    @Override
    public void onWifiTextChange(String wifiName) {
        Logger.d(TAG, "onWifiTextChange");
        if (tvWifiText != null) {
            tvWifiText.setText(wifiName);
        }
    }

    @Override
    public void onCallStateChanged() {
        updateEmergencyCallButton();
    }

    /**
     * The button's label and colour switch between the in-call and emergency-call states. It runs
     * on resume and on every call-state change.
     */
    public final void updateEmergencyCallButton() {
        Logger.d(TAG, "updateEmergencyCallButton");
        if (isInCall()) {
            btnEmergencyCall.setText(StringIds.call_in_progress);
            btnEmergencyCall.setTextColor(ContextCompat.getColor(this, ColorIds.textColorActive));
        } else {
            btnEmergencyCall.setText(StringIds.emergency_call);
            btnEmergencyCall.setTextColor(ContextCompat.getColor(this, ColorIds.textColorNormal));
        }
    }

    /**
     * Replaces the intent-supplied texts with those stored in LockPreferences. The title view is
     * re-attached after the content text is set.
     */
    public final void refreshTitleAndContent() {
        tvTitle.setText(LockPreferences.getInstance(this).getTitle());
        tvContent.setText(LockPreferences.getInstance(this).getContent());
        tvContent.setTitleView(tvTitle);
    }

    public final void refreshButtons(LockCardStatusAutoRespBean lockCardStatusBean) {
        refreshButtonList(lockCardStatusBean);
    }

    public final void setWlanStatus(boolean enabled) {
        // Stored as 1 for on and 0 for off.
        Settings.Global.putInt(getContentResolver(), "wlan_item_status", enabled ? 1 : 0);
    }

    private void observeStatus() {
        AppInstance.getInstance().getLockStatusLiveData().observe(this, this::onAutoRespResult);
    }

    /**
     * A null bean is ignored and leaves the timeout running. A non-null bean cancels the timeout
     * first. Result code -1 shows request_failed. Otherwise status 4 finishes after 1.5 s. Status
     * 3 clears the special lock to "0" when the field is "1", reloads the texts and shows
     * operation_failed. Any other status finishes when the field is "1" and shows operation_failed
     * otherwise.
     */
    public void onAutoRespResult(LockCardStatusAutoRespBean autoRespBean) {
        if (autoRespBean != null) {
            if (lockHandler.hasMessages(MSG_WIFI_CONNECT_TIME_OUT)) {
                lockHandler.removeMessages(MSG_WIFI_CONNECT_TIME_OUT);
            }
            int resultCode = autoRespBean.getResultCode();
            Logger.d(TAG, "onAutoRespResult:resultCode=" + resultCode);
            if (resultCode == -1) {
                showTipMessage(StringIds.request_failed);
            } else {
                int status = autoRespBean.getStatus();
                Logger.d(TAG, "onAutoRespResult:notifyType=" + status);
                if (status == 4) {
                    lockHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, FINISH_DELAY);
                } else if (status == 3) {
                    // The check uses the field captured in onCreate. The controller is set to "0"
                    // for the special status and "1" for the last status.
                    if ("1".equals(specialLockStatus)) {
                        NetworkLockController.getInstance(context).setSpecialLockStatus("0");
                        NetworkLockController.getInstance(context).setLastLockStatus("1");
                    }
                    runOnUiThread(this::refreshTitleAndContent);
                    showTipMessage(StringIds.operation_failed);
                } else if ("1".equals(specialLockStatus)) {
                    lockHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, FINISH_DELAY);
                } else {
                    showTipMessage(StringIds.operation_failed);
                }
            }
            // The buttons are rebuilt only for result code 1, independently of the branches above.
            // For example, code 1 with status 4 rebuilds the row and then finishes 1.5 s later.
            if (resultCode == 1) {
                runOnUiThread(() -> refreshButtons(autoRespBean));
            }
        }
    }

    /**
     * Tips go through the handler as MSG_SHOW_TIP_MSG, with the string resource id in arg1. They
     * are dropped until the settings button has been pressed once.
     */
    public final void showTipMessage(int resId) {
        if (waitingForUnlock) {
            Message message = lockHandler.obtainMessage();
            message.what = MSG_SHOW_TIP_MSG;
            message.arg1 = resId;
            lockHandler.sendMessage(message);
        }
    }

    /**
     * Buttons are always added in the same order: customer service, white list, offline removal.
     * With a response, each button's presence comes from the response fields. Without one, it
     * comes from local config: a non-empty primary number, resolvable SIM-lock apps, and a config
     * whose status is 1.
     */
    public final void refreshButtonList(LockCardStatusAutoRespBean lockCardStatusBean) {
        Logger.d(TAG, "refreshButtonList");
        LockScreenUtil.apply(context);
        List<ButtonInfo> lockScreenButtonInfo = new ArrayList<>();
        if (lockCardStatusBean != null) {
            updateServerAppAndRefreshButton(lockCardStatusBean, lockScreenButtonInfo);
        } else {
            CustomerServiceConfig operatorConfig = CustomerServiceConfig.getInstance(context);
            String[] simLockedPackage = DeviceUtils.getSimPackages(context);
            List<AppInfo> simLockedApp = DeviceUtils.getAppInfos(context, simLockedPackage);
            addButtonIfNeeded(lockScreenButtonInfo, TextUtils.isEmpty(operatorConfig.getPrimaryNumber()), CustomerServiceActivity.class);
            addButtonIfNeeded(lockScreenButtonInfo, simLockedApp.isEmpty(), WhiteListAppActivity.class);
            // Without stored config the offline removal button is never offered on the local path.
            if (DataStore.getConfig() != null) {
                addButtonIfNeeded(lockScreenButtonInfo, DataStore.getConfig().getStatus() != 1,
                    OfflineRemoveLockScreenActivity.class);
            }
        }
        setButtonRecyclerView(lockScreenButtonInfo);
    }

    public final void updateServerAppAndRefreshButton(LockCardStatusAutoRespBean lockCardStatusBean, List<ButtonInfo> lockScreenButtonInfo) {
        // The response's app list is a ';'-separated string. It is split and normalised before
        // filtering.
        String[] serverLockPackage = DeviceUtils.normalizeApps(
            AppListFormatter.toAppString(lockCardStatusBean).split(";"));
        // Only the filtered packages are handed to the task manager, but the white-list button
        // below depends on the unfiltered list.
        String[] lockApps = NetworkLockController.getInstance(this).filterLockedApps(serverLockPackage);
        Logger.d(TAG, "updateServerAppAndRefreshButton lockApps = " + Arrays.toString(lockApps));
        List<AppInfo> serverLockApp = DeviceUtils.getAppInfos(context, serverLockPackage);
        try {
            // The method is called by reflection on the activity task manager. Any failure is only
            // logged, and the buttons are still built.
            ReflectUtils.invokeMethod(OplusActivityTaskManager.getInstance(), "android.app.OplusActivityTaskManager",
                "replaceLockTaskPackages", new Class[]{String[].class}, new Object[]{lockApps});
        } catch (Exception e) {
            Logger.e(TAG, "Exception" + e.getMessage());
        }
        addButtonIfNeeded(lockScreenButtonInfo, TextUtils.isEmpty(lockCardStatusBean.getOperatorCsNumber()),
            CustomerServiceActivity.class);
        addButtonIfNeeded(lockScreenButtonInfo, serverLockApp.isEmpty(), WhiteListAppActivity.class);
        addButtonIfNeeded(lockScreenButtonInfo, lockCardStatusBean.getOfflineCodeBtnEnabled() != 1,
            OfflineRemoveLockScreenActivity.class);
    }

    /**
     * The flag means "skip": true adds nothing. Any class other than the first two takes the
     * offline removal branch.
     */
    public final void addButtonIfNeeded(List<ButtonInfo> list, boolean isEmpty, Class<?> cls) {
        if (!isEmpty) {
            Logger.d(TAG, "need add button");
            if (cls.equals(CustomerServiceActivity.class)) {
                list.add(new ButtonInfo(cls, context.getString(StringIds.customer_service),
                    ContextCompat.getDrawable(context, DrawableIds.customerServiceIcon)));
            } else if (cls.equals(WhiteListAppActivity.class)) {
                list.add(new ButtonInfo(cls, context.getString(StringIds.white_list),
                    ContextCompat.getDrawable(context, DrawableIds.whiteListIcon)));
            } else {
                // The special lock status is read fresh from the controller here, not from the
                // field. When it equals "1", the offline button is left out even if requested.
                if (!"1".equals(NetworkLockController.getInstance(context).getSpecialLockStatus())) {
                    list.add(new ButtonInfo(cls, context.getString(StringIds.offline_remove),
                        ContextCompat.getDrawable(context, DrawableIds.offlineIcon)));
                }
            }
        }
    }


    public void updateMobileDataItem() {
        int totalCount = SimLockUtils.getSimCount(context);
        Logger.d(TAG, "updateMobileDataItem count" + totalCount);
        // With at least one SIM, the item and switch are enabled and the switch shows the current
        // data state. With none, they are disabled and unchecked. In both cases the settings
        // button is changed only while Wi-Fi is not connected.
        if (totalCount > 0) {
            boolean enabled = mobileDataHelper.isDataEnabled();
            Logger.d(TAG, "updateMobileDataItem: " + enabled);
            if (itemMobileData != null) {
                itemMobileData.setEnabled(true);
            }
            if (switchMobileData != null) {
                switchMobileData.setChecked(enabled);
                switchMobileData.setEnabled(true);
            }
            if (wifiHelper != null && !wifiHelper.isWifiConnected()) {
                btnSettings.setEnabled(enabled);
            }
        } else {
            Logger.d(TAG, "updateMobileDataItem:subLists is null");
            if (itemMobileData != null) {
                itemMobileData.setEnabled(false);
            }
            if (switchMobileData != null) {
                switchMobileData.setChecked(false);
                switchMobileData.setEnabled(false);
            }
            if (wifiHelper != null && !wifiHelper.isWifiConnected()) {
                btnSettings.setEnabled(false);
            }
        }
    }

    /**
     * A fresh adapter and layout manager are set on every call. An empty list hides the view and
     * leaves the previous adapter in place.
     */
    public final void setButtonRecyclerView(List<ButtonInfo> lockScreenButtonInfo) {
        Logger.d(TAG, "setButtonRecyclerView");
        if (!lockScreenButtonInfo.isEmpty()) {
            ButtonListAdapter listAdapter = new ButtonListAdapter(lockScreenButtonInfo);
            rvButtons.setAdapter(listAdapter);
            rvButtons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            int currentItemDecorations = rvButtons.getItemDecorationCount();
            Logger.d(TAG, "currentItemDecorations = " + currentItemDecorations);
            if (lockScreenButtonInfo.size() > 1) {
                Logger.d(TAG, "lockScreenButtonInfo.size() = " + lockScreenButtonInfo.size());
                // Spacing is needed only between two or more buttons. It is added at most once,
                // because each rebuild would otherwise stack another decoration.
                if (currentItemDecorations < 1) {
                    rvButtons.addItemDecoration(new ButtonListAdapter.SpaceItemDecoration());
                }
            } else {
                if (currentItemDecorations > 0) {
                    // Decorations are removed from the last index down, so the remaining indexes
                    // stay valid while removing.
                    for (int i = currentItemDecorations - 1; i >= 0; i--) {
                        rvButtons.removeItemDecorationAt(i);
                    }
                }
            }
            setRecyclerVisibility(View.VISIBLE);
        } else {
            setRecyclerVisibility(View.GONE);
        }
    }

    public final void setRecyclerVisibility(int visibility) {
        rvButtons.setVisibility(visibility);
    }


    /**
     * Runs the delayed work queued by the activity. Each case reads its state through the passed
     * activity reference.
     */
    public class LockHandler extends WeakRefHandler<DeviceLockedActivity> {

        public LockHandler(DeviceLockedActivity ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg, DeviceLockedActivity ref) {
            switch (msg.what) {
                case MSG_ENABLE_REFRESH_STATUS:
                    Logger.d("SIM_LOCK_StaticHandler", "MSG_ENABLE_REFRESH_STATUS");
                    // The button comes back only when Wi-Fi is connected or mobile data is on.
                    // Otherwise it stays disabled until a network callback enables it.
                    if (ref.btnSettings != null && (ref.wifiHelper.isWifiConnected() || ref.mobileDataHelper.isDataEnabled())) {
                        ref.btnSettings.setEnabled(true);
                    }
                    if (ref.tvWlanTip != null) {
                        ref.tvWlanTip.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_NO_NETWORK_STATUS:
                    Logger.d("SIM_LOCK_StaticHandler", "MSG_NO_NETWORK_STATUS");
                    if (ref.tvWlanTip != null) {
                        ref.tvWlanTip.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_SHOW_TIP_MSG:
                    if (ref.tvWlanTip != null) {
                        // arg1 carries the string resource id set by showTipMessage.
                        ref.tvWlanTip.setText(msg.arg1);
                        ref.tvWlanTip.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_MOBILE_DATA_ITEM_UPDATE:
                    Logger.d("SIM_LOCK_StaticHandler", "MSG_MOBILE_DATA_ITEM_UPDATE");
                    ref.updateMobileDataItem();
                    break;
                case MSG_FINISH_ACTIVITY:
                    Logger.d("SIM_LOCK_StaticHandler", "MSG_FINISH_ACTIVITY");
                    ref.finish();
                    break;
                case MSG_WIFI_CONNECT_TIME_OUT:
                    Logger.d("SIM_LOCK_StaticHandler", "MSG_WIFI_CONNECT_TIME_OUT");
                    // When the captured special status is "1" or "3", the scheduled polling worker
                    // is cancelled and polling is started at once instead.
                    if ("1".equals(ref.specialLockStatus)
                        || "3".equals(ref.specialLockStatus)) {
                        PollingWorkerManager.getInstance().cancelWork(ref.context, "schedule_polling_worker");
                        PollingWorkerManager.getInstance().startPolling(ref.context, null);
                    }
                    if (ref.tvWlanTip != null) {
                        ref.tvWlanTip.setText(StringIds.request_failed);
                        ref.tvWlanTip.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_QUERY_LOCK_STATUS:
                    Logger.d("SIM_LOCK_StaticHandler", "MSG_QUERY_LOCK_STATUS");
                    // The displayed time is updated at the moment of the query.
                    ref.tvTime.setText(PollingUtils.getTimeText());
                    OperationFlow statisticsOp = StatisticsReporter.INSTANCE.createStatisticsOp();
                    StatisticsReporter.INSTANCE.setEventCode(statisticsOp, 206);
                    // The answer is not returned here. It arrives through the observed LiveData
                    // and is handled in onAutoRespResult.
                    AppInstance.getInstance().queryLockStatus(statisticsOp);
                    break;
                default:
                    break;
            }
        }
    }

}
