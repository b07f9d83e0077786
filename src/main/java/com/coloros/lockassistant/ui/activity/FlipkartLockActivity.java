/*
 * Runs a lock screen that keeps fetching a passkey and the lock status until the device is
 * reported unlocked, then finishes. Results come in from three places: LiveData observers set up
 * in createObserver, a network callback, and a background QR image download. Most of them reach
 * the views as messages handled by ActivityHandler. The handler also runs a delayed status query
 * and a self-rescheduling passkey poll. Their state lives in shared fields such as mPasskeyTime,
 * mRetryCount, mIsGetPasskey, mIsUnlocking and mIsRefreshingQR. Depending on those flags, a status
 * reply either ends the screen, shows a still-locked notice, or reloads the QR code.
 */
package com.coloros.lockassistant.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.coloros.lockassistant.AppInstance;
import com.coloros.lockassistant.R;
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import com.coloros.lockassistant.telephony.TelephonyHelper;
import com.coloros.lockassistant.ui.service.FkOfflineLockDeviceService;
import com.coloros.lockassistant.ui.viewmodel.FlipkartViewModel;
import com.coloros.lockassistant.wifi.WifiSettingHelper;

import n2.NetworkLockController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import model.PassKeyResponse;

import statistics.OperationFlow;

import c3.LockPreferences;

import c3.ActivityUtils;
import utils.BitmapUtils;
import util.DeviceUtils;
import c3.ImeiUtils;
import c3.Logger;
import c3.SimLockUtils;
import c3.WeakRefHandler;

/**
 * Acts as its own click and editor-action listener, so every button, the Wi-Fi and customer
 * service areas and the PIN field route back to onClick and onEditorAction.
 */
public class FlipkartLockActivity extends BaseLockActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "SIM_LOCK_FlipkartLockActivity";
    private static final String HANDLER_TAG = "SIM_LOCK_StaticHandler";

    public LinearLayout mWlanLayout;
    public Dialog mDialog;
    public TextView mDialogText;
    public Button mEmergencyBtn;
    public TextView mPasskeyView;
    public LockNetworkCallback mNetCallback;
    /**
     * Becomes true after the first successful passkey and is not reset by the shown code. Once
     * set, network loss no longer replaces the shown passkey, and polling only requests again
     * after the passkey expires.
     */
    public boolean mIsGetPasskey;
    public FlipkartViewModel mViewModel;
    // time at which the last passkey was received
    public long mPasskeyTime;
    // whether the received passkey has expired
    public boolean mIsExpired;
    // number of failed passkey requests
    public int mRetryCount;
    public TextView mPhoneNumber;
    public ImageView mQRCodeImg;
    public EditText mPinInput;
    public Button mUnlockBtn;
    public LinearLayout mCSLayout;
    public ImageView mRefreshImg;
    public Context mContext;
    public WifiSettingHelper mWifiSettingHelper;
    /**
     * True from a user unlock tap until a still-locked reply arrives. It tells
     * handleAutoRespResult whether a status-3 reply answers the user or came from a background
     * query.
     */
    public boolean mIsUnlocking;
    /**
     * Set by refreshQrCode so that the next status reply only reloads the QR image. startUnlock
     * clears it so that the reply is judged as an unlock check instead.
     */
    public boolean mIsRefreshingQR;

    public ActivityHandler mHandler;

    /**
     * These codes are the what values of handler messages. loadQrCodeImg can also post an HTTP
     * status or -1, which fall to the handler's default branch and are ignored.
     */
    private static final int MSG_FINISH_ACTIVITY = 1;
    private static final int MSG_UPDATE_PASSKEY = 2;
    private static final int MSG_UPDATE_TOAST_TEXT = 3;
    private static final int MSG_DISMISS_DIALOG = 4;
    private static final int MSG_SHOW_DIALOG = 5;
    private static final int MSG_QUERY_STATUS = 7;
    private static final int MSG_QUERY_PASSKEY_INTERVAL = 8;
    private static final int MSG_UNLOCK_WITH_PIN = 9;
    private static final int MSG_QRCODE_IMG_OK = 10;

    // one minute
    private static final int PASSKEY_QUERY_INTERVAL = 60 * 1000;
    /**
     * 2 s. startUnlock multiplies it by 5 to keep the verifying dialog up for 10 s.
     */
    private static final int HANDLER_WAIT_INTERVAL = 2 * 1000;
    /**
     * 10 s. The passkey poll reschedules itself at six times this, which equals
     * PASSKEY_QUERY_INTERVAL (60 s).
     */
    private static final int MSG_QUERY_INTERVAL = 10 * 1000;

    /**
     * Once mRetryCount reaches 3, the poll stops rescheduling itself. A successful result or
     * onAvailable resets the count.
     */
    private static final int QUERY_PASSKEY_MAX_COUNT = 3;
    // a passkey expires after 15 minutes
    private static final long TIME_THRESHOLD = 15 * 60 * 1000;
    public TextView mServiceNumber;
    public ConnectivityManager connectivityManager;

    // cellular and Wi-Fi networks
    public NetworkRequest networkRequest = new NetworkRequest
            .Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_layout);
        Logger.debug(TAG, "onCreate");

        mContext = this;
        // Created first because the observers and the network callback below post to it, and the
        // callback can fire as soon as it is registered if a matching network already exists.
        mHandler = new ActivityHandler(this);
        mWifiSettingHelper = new WifiSettingHelper(FlipkartLockActivity.this);

        mViewModel = new ViewModelProvider(this).get(FlipkartViewModel.class);
        createObserver();

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetCallback = new LockNetworkCallback();
        if (connectivityManager != null) {
            // Registered only when the service exists; onDestroy makes the same check before
            // unregistering.
            connectivityManager.registerNetworkCallback(networkRequest, mNetCallback);
        }

        initViews();
        initDialog();
        // Both messages first run after 60 s, though onAvailable can post them sooner when a
        // network appears.
        mHandler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, PASSKEY_QUERY_INTERVAL);
        mHandler.sendEmptyMessageDelayed(MSG_QUERY_PASSKEY_INTERVAL, PASSKEY_QUERY_INTERVAL);
        SimLockUtils.onActivityCreated(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every pending message keeps delayed finish, dismiss and poll messages from
        // running after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(mNetCallback);
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void createObserver() {
        Logger.debug(TAG, "createObserver");
        // Observers are tied to this activity's lifecycle, so passkey, local unlock and status
        // results are delivered on the main thread only while it is active.
        mViewModel.getPassKeyLiveData().observe(this, this::onPasskeyResult);
        mViewModel.getErrorCodeLiveData().observe(this, this::handleLocalUnlockComplete);
        AppInstance.getInstance().getAutoRespLiveData().observe(this, this::handleAutoRespResult);
    }

    private void initViews() {
        mPasskeyView = findViewById(R.id.alert_text);
        // Only the no-network case sets text here; otherwise the layout's text stays until a
        // passkey or a network loss replaces it.
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            mPasskeyView.setText(R.string.lock_not_available_network);
        }
        mPhoneNumber = findViewById(R.id.phone_no_tv);
        mPhoneNumber.setText(getString(R.string.phone_no) + " : " + ImeiUtils.getPhoneNumber(mContext));
        mEmergencyBtn = findViewById(R.id.left_btn);
        mEmergencyBtn.setOnClickListener(this);
        mUnlockBtn = findViewById(R.id.right_btn);
        mUnlockBtn.setOnClickListener(this);
        mWlanLayout = findViewById(R.id.wifi_layout);
        mWlanLayout.setOnClickListener(this);
        mPinInput = findViewById(R.id.editText);
        mPinInput.setOnEditorActionListener(this);

        mServiceNumber = findViewById(R.id.cs_phe_no_tv);
        LockPreferences prefs = LockPreferences.getInstance(mContext);
        // Read from the same preference that startCustomerServiceCall dials, so the shown and
        // dialed numbers come from one place.
        mServiceNumber.setText(prefs.getServiceNumber());

        mCSLayout = findViewById(R.id.cs_ll);
        mCSLayout.setOnClickListener(this);
        mQRCodeImg = findViewById(R.id.qrcode_img);
        mRefreshImg = findViewById(R.id.refresh_img);
        mRefreshImg.setOnClickListener(this);
    }

    /**
     * Downloads the QR image on the shared AsyncTask pool and posts the outcome to mHandler. An
     * empty or null url returns without doing anything.
     */
    public final void loadQrCodeImg(final String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.debug(TAG, "loadQrCodeImg url is null");
            return;
        }

        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                HttpURLConnection httpURLConnection = null;
                // Obtained before the request so that finally sends exactly one message. It
                // carries MSG_QRCODE_IMG_OK with the scaled bitmap on HTTP 200, the HTTP code
                // otherwise (e.g. 404), or -1 on any exception, and only the first changes the
                // view.
                Message msg = Message.obtain();
                try {
                    URL imageUrl = new URL(url);
                    httpURLConnection = (HttpURLConnection) imageUrl.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    final int responseCode = httpURLConnection.getResponseCode();
                    Logger.debug(TAG, "loadQrCodeImg code " + responseCode);
                    if (responseCode == 200) {
                        is = httpURLConnection.getInputStream();
                        Bitmap rawBitmap = BitmapUtils.decodeStream(is);
                        // Uses the ImageView's current width and height as the target size.
                        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(rawBitmap,
                                mQRCodeImg.getWidth(), mQRCodeImg.getHeight());
                        msg.obj = scaledBitmap;
                        msg.what = MSG_QRCODE_IMG_OK;
                    } else {
                        msg.what = responseCode;
                    }
                } catch (Exception e) {
                    msg.what = -1;
                } finally {
                    mHandler.sendMessage(msg);
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Logger.debug(TAG, "exception: " + e.getMessage());
                        }
                    }
                }
            }
        };

        AsyncTask.THREAD_POOL_EXECUTOR.execute(loadTask);
    }

    /**
     * send message
     *
     * @param message message
     */
    public final void sendMessageNow(int message) {
        // Goes through sendMessageDelayed, so a pending message with the same code is dropped
        // before the new one is queued.
        sendMessageDelayed(message, 0);
    }

    /**
     * send message
     *
     * @param message the message to send
     * @param delay   the timing for delay
     */
    public final void sendMessageDelayed(int message, long delay) {
        // Removing first keeps at most one pending message per code and restarts its delay. For
        // example, two calls with MSG_FINISH_ACTIVITY and 1000 ms finish once, 1 s after the
        // second call.
        if (mHandler.hasMessages(message)) {
            mHandler.removeMessages(message);
        }
        mHandler.sendEmptyMessageDelayed(message, delay);
    }

    /**
     * show the authorization number on screen
     *
     * @param passkey the authorization number
     */
    public final void showPasskey(String passkey) {
        // Posted instead of set directly because the network callbacks call this from the
        // connectivity callback thread, not the main thread.
        Message msg = Message.obtain();
        msg.obj = passkey;
        msg.what = MSG_UPDATE_PASSKEY;
        mHandler.sendMessage(msg);
    }

    /**
     * show the content of toast
     *
     * @param text text should be showed
     */
    public final void showToast(String text) {
        // Only changes the dialog's text; callers send MSG_SHOW_DIALOG afterwards to display it.
        Message msg = Message.obtain();
        msg.obj = text;
        msg.what = MSG_UPDATE_TOAST_TEXT;
        mHandler.sendMessage(msg);
    }

    private void startEmergencyCall() {
        Logger.debug(TAG, "startEmergencyCall");
        // Opens the emergency dialer and passes this package name as the caller_key extra.
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        intent.putExtra("caller_key", getPackageName());
        ActivityUtils.startActivity(mContext, intent);
    }

    private void startWifiSettings() {
        Logger.debug(TAG, "startWifiSettings");
        if (mWifiSettingHelper != null) {
            // If Wi-Fi is off, it is switched on and the wlan_item_status global setting is set to
            // 1 before the settings screen opens.
            if (!mWifiSettingHelper.isWifiEnabled()) {
                mWifiSettingHelper.setWifiEnabled(mContext, true);
                Settings.Global.putInt(mContext.getContentResolver(), "wlan_item_status", 1);
            }
            mWifiSettingHelper.showWifiSettings();
        }
    }

    public final void startCustomerServiceCall() {
        Logger.debug(TAG, "startCustomerServiceActivity");
        LockPreferences prefs = LockPreferences.getInstance(mContext);
        String number = prefs.getServiceNumber();
        // Returns silently when no number is stored or calls are restricted, so a tap on the
        // customer service area may do nothing.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        if (DeviceUtils.isCallRestricted(mContext)) {
            return;
        }
        Logger.debug(TAG, "startCustomerServiceCall:" + number);
        Uri data = Uri.parse("tel:" + number);
        Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED", data);
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * With a network, it only flags the refresh and queries status; the image loads when the reply
     * reaches handleAutoRespResult. Without one, the no-network dialog shows for 2 s.
     */
    public final void refreshQrCode() {

        if (DeviceUtils.isNetworkAvailable(mContext)) {
            mIsRefreshingQR = true;
            mHandler.sendEmptyMessage(MSG_QUERY_STATUS);
        } else {
            Logger.debug(TAG, "startRefreshQRImg not available network");
            mDialogText.setText(R.string.lock_not_available_network);
            mDialog.show();
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, HANDLER_WAIT_INTERVAL);
        }
    }

    /**
     * Clears any pending QR refresh so that the next status reply is treated as an unlock attempt.
     * The verifying dialog is dismissed after 10 s unless a reply changes it first.
     */
    public final void startUnlock() {
        mIsRefreshingQR = false;
        if (DeviceUtils.isNetworkAvailable(mContext)) {
            mIsUnlocking = true;
            mDialogText.setText(R.string.lock_verifying_tips);
            mDialog.show();
            Logger.debug(TAG, "startUnlock query status");
            mHandler.sendEmptyMessage(MSG_QUERY_STATUS);
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, HANDLER_WAIT_INTERVAL * 5);
        } else {
            Logger.debug(TAG, "startUnlock not available network");
            mDialogText.setText(R.string.lock_not_available_network);
            mDialog.show();
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, HANDLER_WAIT_INTERVAL);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.refresh_img) {
            refreshQrCode();
        } else if (id == R.id.wifi_layout) {
            startWifiSettings();
        } else if (id == R.id.left_btn) {
            startEmergencyCall();
        } else if (id == R.id.right_btn) {
            startUnlock();
        } else if (id == R.id.cs_ll) {
            startCustomerServiceCall();
        }
    }

    /**
     * press enter to unlock with the entered pin
     *
     * @param v        TextView
     * @param actionId action id
     * @param event    KeyEvent
     * @return boolean
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any editor action, and the PIN is read later when MSG_UNLOCK_WITH_PIN is
        // handled. Returning false leaves the default handling of the action in place.
        Logger.debug(TAG, "onEditorAction, " + actionId);
        mDialogText.setText(R.string.lock_verifying_tips);
        sendMessageNow(MSG_UNLOCK_WITH_PIN);
        return false;
    }

    /**
     * Handler for the messages of this screen
     */
    public class ActivityHandler extends WeakRefHandler<FlipkartLockActivity> {
        public ActivityHandler(FlipkartLockActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, FlipkartLockActivity activity) {
            switch (msg.what) {
                // Tells NetworkLockController the unlock is done, starts the offline lock service
                // when TelephonyHelper asks for it, then closes the screen.
                case MSG_FINISH_ACTIVITY:
                    Logger.debug(HANDLER_TAG, "MSG_FINISH_ACTIVITY");
                    if (activity.mDialog != null) {
                        activity.mDialog.dismiss();
                    }
                    NetworkLockController.getInstance(activity).onUnlockFinished();
                    TelephonyHelper phoneHelper = TelephonyHelper.getInstance(activity);
                    if (phoneHelper.needsOfflineLockService()) {
                        Logger.debug(HANDLER_TAG, "startService");
                        FkOfflineLockDeviceService.getInstance(activity).startLockService();
                    }
                    activity.finish();
                    break;
                case MSG_UPDATE_PASSKEY:
                    Logger.debug(HANDLER_TAG, "MSG_UPDATE_PASSKEY");
                    activity.mPasskeyView.setText((String) msg.obj);
                    break;
                case MSG_DISMISS_DIALOG:
                    Logger.debug(HANDLER_TAG, "MSG_DISMISS_DIALOG");
                    if (activity.mDialog != null) {
                        activity.mDialog.dismiss();
                    }
                    break;
                case MSG_SHOW_DIALOG:
                    Logger.debug(HANDLER_TAG, "MSG_SHOW_DIALOG");
                    if (activity.mDialog != null) {
                        activity.mDialog.show();
                    }
                    break;
                case MSG_UPDATE_TOAST_TEXT:
                    Logger.debug(HANDLER_TAG, "MSG_UPDATE_TOAST_TEXT");
                    activity.mDialogText.setText((String) msg.obj);
                    break;
                // Reports 206 with a fresh OperationFlow and asks AppInstance for the lock status.
                // The reply arrives through the auto-response LiveData observed in createObserver.
                case MSG_QUERY_STATUS:
                    Logger.debug(HANDLER_TAG, "MSG_QUERY_LOCK_STATUS");
                    StatisticsReporter reporter = StatisticsReporter.INSTANCE;
                    OperationFlow statisticsOp = reporter.createOp();
                    reporter.report(statisticsOp, 206);
                    AppInstance.getInstance().queryLockStatus(statisticsOp);
                    break;
                case MSG_QUERY_PASSKEY_INTERVAL:
                    // A zero time means no passkey was ever received, which counts as not expired.
                    // Otherwise, for example, a passkey from 16 min ago gives 960000 > 900000 and
                    // counts as expired.
                    if (activity.mPasskeyTime == 0) {
                        activity.mIsExpired = false;
                    } else {
                        activity.mIsExpired = System.currentTimeMillis()
                                - activity.mPasskeyTime > TIME_THRESHOLD;
                    }
                    Logger.debug(HANDLER_TAG, "MSG_QUERY_PASSKEY,"
                            + "retryCount: " + activity.mRetryCount + ","
                            + "isExpired: " + activity.mIsExpired);
                    // A passkey is requested only when none is held or it has expired, but the
                    // next check is rescheduled in either case.
                    if (!activity.mIsGetPasskey || activity.mIsExpired) {
                        // stop polling after too many failed requests
                        if (activity.mRetryCount >= QUERY_PASSKEY_MAX_COUNT) {
                            Logger.debug(HANDLER_TAG, "MSG_QUERY_PASSKEY,over 3");
                            // Returns without rescheduling, so polling stops here until
                            // onAvailable posts it again.
                            return;
                        }
                        mViewModel.requestPassKey();
                    }
                    // Because sendMessageDelayed replaces pending copies, this reschedule and the
                    // one in handlePasskeyResult never stack into two polls.
                    activity.sendMessageDelayed(MSG_QUERY_PASSKEY_INTERVAL,
                            MSG_QUERY_INTERVAL * 6);
                    break;
                case MSG_UNLOCK_WITH_PIN:
                    Logger.debug(HANDLER_TAG, "MSG_UNLOCK_WITH_PIN");
                    // Read when the message runs, so the PIN is whatever the field holds at that
                    // moment; an empty field passes an empty string.
                    final String emergencyPin = activity.mPinInput.getText().toString();
                    TelephonyHelper helper = TelephonyHelper.getInstance(activity);
                    helper.unlockWithPin(emergencyPin);
                    break;
                case MSG_QRCODE_IMG_OK:
                    Logger.debug(HANDLER_TAG, "MSG_QRCODE_IMG_OK");
                    final Bitmap qrcodeBitmap = (Bitmap) msg.obj;
                    activity.mQRCodeImg.setImageBitmap(qrcodeBitmap);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Watches the availability of cellular and Wi-Fi networks
     */
    public class LockNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (mPasskeyTime == 0) {
                mIsExpired = false;
            } else {
                mIsExpired = System.currentTimeMillis()
                        - mPasskeyTime > TIME_THRESHOLD;
            }
            Logger.debug(TAG, "onAvailable,"
                    + "isGetPasskey: " + mIsGetPasskey + ","
                    + "isExpired: " + mIsExpired);
            // Resetting here lifts the three-failure stop, so each new network gets fresh
            // attempts.
            mRetryCount = 0;
            if (!mIsGetPasskey || mIsExpired) {
                sendMessageNow(MSG_QUERY_PASSKEY_INTERVAL);

            }
            sendMessageNow(MSG_QUERY_STATUS);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.debug(TAG, "onLost");
            // Once a passkey has been shown, losing the network leaves it on screen instead of the
            // no-network text.
            if (!mIsGetPasskey) {
                showPasskey(getString(R.string.lock_not_available_network));
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Logger.debug(TAG, "onUnavailable");
            if (!mIsGetPasskey) {
                showPasskey(getString(R.string.lock_not_available_network));
            }
        }
    }

    /**
     * Checks are made in order. A pending QR refresh only reloads the image, and any status other
     * than 3 is treated as unlocked. Status 3 during a user unlock shows the still-locked notice
     * for 2 s, and status 3 from a background query only reloads the QR image.
     */
    public void handleAutoRespResult(LockCardStatusAutoRespBean bean) {
        Logger.debug(TAG, "handleAutoRespResult: " + bean.getStatus());
        if (mIsRefreshingQR) {
            loadQrCodeImg(bean.getOperatorLink());
            mIsRefreshingQR = false;
            return;
        }
        if (bean.getStatus() != 3) {
            // The same dialog is dismissed and shown again with the new text, then
            // MSG_FINISH_ACTIVITY ends the screen after 1 s.
            sendMessageNow(MSG_DISMISS_DIALOG);
            showToast(getString(R.string.lock_unlock_success));
            sendMessageNow(MSG_SHOW_DIALOG);
            sendMessageDelayed(MSG_FINISH_ACTIVITY, 1000L);
        } else {
            if (!mIsUnlocking) {
                loadQrCodeImg(bean.getOperatorLink());
                Logger.info(TAG, "handleAutoRespResult is auto query,don't show dialog");
                return;
            }
            sendMessageNow(MSG_DISMISS_DIALOG);
            showToast(getString(R.string.lock_device_still_locked));
            sendMessageNow(MSG_SHOW_DIALOG);
            sendMessageDelayed(MSG_DISMISS_DIALOG, HANDLER_WAIT_INTERVAL);
            // Cleared so that later background replies take the silent QR path again.
            mIsUnlocking = false;
        }
    }

    /**
     * Code 1 leads to the same 1 s finish as an unlocked status reply. Any other code shows the
     * failure text for 2 s and leaves the screen open.
     */
    public final void handleLocalUnlockComplete(int code) {
        Logger.debug(TAG, "handleLocalUnlockComplete, code: " + code);
        if (code == 1) {
            showToast(getString(R.string.lock_unlock_success));
            mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
            sendMessageNow(MSG_SHOW_DIALOG);
            sendMessageDelayed(MSG_FINISH_ACTIVITY, 1000L);
        } else {
            showToast(getString(R.string.lock_unlock_failed));
            sendMessageNow(MSG_SHOW_DIALOG);
            sendMessageDelayed(MSG_DISMISS_DIALOG, HANDLER_WAIT_INTERVAL);
        }
    }

    /**
     * On code 1 it records the receive time used for the 15-minute expiry check and clears the
     * retry count. Any other code shows the no-network text and counts one failure. Either way the
     * next poll is set 60 s ahead.
     */
    public final void handlePasskeyResult(String passkey, int errorCode) {
        Logger.debug(TAG, "onResult,"
                + "code: " + errorCode);

        if (errorCode == 1) {
            mPasskeyTime = System.currentTimeMillis();
            mRetryCount = 0;
            if (!mIsGetPasskey) {
                mIsGetPasskey = true;
            }
            showPasskey(getString(R.string.key) + " : " + passkey);
        } else {
            showPasskey(getString(R.string.lock_not_available_network));
            mRetryCount++;
            Logger.debug(TAG, "onResult,passkey fail mRetryCount : " + mRetryCount);
        }
        sendMessageDelayed(MSG_QUERY_PASSKEY_INTERVAL, PASSKEY_QUERY_INTERVAL);
    }

    /**
     * Builds one reusable message dialog with no background dim. Handler messages only change
     * mDialogText and show or dismiss this instance. It cannot be cancelled by the user, so only
     * dismiss calls close it.
     */
    public final void initDialog() {
        mDialog = new Dialog(FlipkartLockActivity.this);
        final Window window = mDialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.CENTER);
        }
        final View dialogMessage = LayoutInflater.from(this).inflate(
                android.R.layout.simple_list_item_1, null);
        dialogMessage.setBackgroundResource(R.drawable.dialog_background_new);

        mDialogText = dialogMessage.findViewById(android.R.id.text1);
        mDialogText.setGravity(Gravity.CENTER);
        mDialog.setContentView(dialogMessage);
        mDialog.setCancelable(false);
    }

    /**
     * Unpacks the LiveData response into the passkey and code that handlePasskeyResult expects.
     */
    public final void onPasskeyResult(PassKeyResponse response) {
        handlePasskeyResult(response.getPasskey(), response.getCode());
    }

}
