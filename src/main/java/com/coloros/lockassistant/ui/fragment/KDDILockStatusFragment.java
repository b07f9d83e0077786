/*
 * Shows the SIM lock state as a preference screen with a status row, a lock code row and a refresh
 * row. The refresh row is enabled while the state reads NOT_ALLOWED. onCreate registers with the
 * shared UnlockManager and a SIM-state receiver, and onDestroy releases both. When WLAN is
 * connected, a refresh click shows a progress dialog, queues a timeout message and asks the
 * manager to refresh. The manager's refresh result is posted to LockStatusHandler, which cancels
 * the timeout, closes the dialog and toasts the outcome; if the timeout fires first, it closes the
 * dialog with a failure toast.
 */
package com.coloros.lockassistant.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.coloros.lockassistant.R;
import com.garberex.appcompat.preference.COUIJumpPreference;

import unlock.SimInfo;
import d2.UnlockManager;
import notification.NotificationHelper;
import c3.Logger;
import c3.SimLockUtils;
import c3.NetworkUtils;
import dialog.UnlockProgressDialog;
import base.BasePreferenceFragment;
import c3.WeakRefHandler;

public class KDDILockStatusFragment extends BasePreferenceFragment implements UnlockManager.StateListener,
        UnlockManager.UpdateListener{

    private static final String TAG = "SIM_LOCK_KDDILockStatusFragment";

    private static final String HANDLER_TAG = "SIM_LOCK_StaticHandler";

    /**
     * These are the two message ids the handler acts on: a refresh result carried in arg1, and the
     * timeout that stops waiting for it.
     */
    private static final int EVENT_UPDATE_SIM_LOCK_STATE = 1;
    private static final int EVENT_SIM_LOCK_REFRESH_TIMEOUT = 2;

    /**
     * Time after which the update dialog is dismissed as failed, in milliseconds
     */
    private static final int TIME_TO_REFRESH_TIMEOUT = 21000;

    /**
     * Created in onCreate; every timeout and result message goes through it, and onDestroy removes
     * any that are still queued.
     */
    private LockStatusHandler handler;

    private PreferenceScreen preferenceScreen;
    private COUIJumpPreference statusPreference;
    private COUIJumpPreference codePreference;
    private COUIJumpPreference refreshPreference;

    /**
     * UnlockManager
     */
    private UnlockManager simLockManager;

    /**
     * SIM lock update progress dialog
     */
    private UnlockProgressDialog updateDialog;

    /**
     * handleMessage runs on the handler's looper, so dialog and preference updates happen there
     * rather than inside the manager callback that produced the result.
     */
    private class LockStatusHandler extends WeakRefHandler<KDDILockStatusFragment> {
        LockStatusHandler(KDDILockStatusFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.info(HANDLER_TAG, "handleMessage msg = " + msg);

            switch (msg.what) {
                case EVENT_UPDATE_SIM_LOCK_STATE:
                    Logger.info(HANDLER_TAG, "EVENT_UPDATE_SIM_LOCK_STATTE");
                    // arg1 holds the result code that sendResultMessage copied from
                    // onSimLockStatusRefreshComplete.
                    int resultCode = msg.arg1;
                    showUpdateResult(resultCode);
                    break;
                case EVENT_SIM_LOCK_REFRESH_TIMEOUT:
                    Logger.info(HANDLER_TAG, "EVENT_SIM_LOCK_REFRESH_TIMEOUT");
                    // Reached only if no result removed the timeout within
                    // TIME_TO_REFRESH_TIMEOUT, so the dialog is closed and the refresh is reported
                    // as failed.
                    dismissUpdateDialog();
                    Toast.makeText(KDDILockStatusFragment.this.requireContext(),
                            KDDILockStatusFragment.this.getString(R.string.kddi_status_fail),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * received sim state changed broadcast
     */
    private BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(TAG, "onReceive action:" + action);
            // Each SIM state change re-reads the state, so the status text and the refresh row's
            // enabled flag follow it while the receiver is registered; refresh is enabled only in
            // the NOT_ALLOWED state.
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                statusPreference.setSummary(getSimLockStatusText());
                if (SimLockUtils.getSimState().equals("NOT_ALLOWED")) {
                    refreshPreference.setEnabled(true);
                } else {
                    refreshPreference.setEnabled(false);
                }
            }
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, " onCreate:");
        super.onCreate(savedInstanceState);
        // The preference tree is inflated here rather than in onCreatePreferences, so the
        // findPreference lookups below depend on this call coming first.
        addPreferencesFromResource(R.xml.kddi_lock_status_fragment);
        handler = new LockStatusHandler(this);
        simLockManager = UnlockManager.getInstance(requireContext());
        // getInstance may return null. In that case no callbacks arrive, and a refresh click only
        // shows the dialog, which the timeout later closes as failed.
        if (simLockManager != null) {
            simLockManager.addStateListener(this);
            simLockManager.addUpdateListener(this);
        }

        preferenceScreen = getPreferenceScreen();
        statusPreference = preferenceScreen
                .findPreference("kddi_status");
        codePreference = preferenceScreen.findPreference("kddi_code");
        refreshPreference = preferenceScreen
                .findPreference("kddi_refresh");

        // Registered in onCreate and paired with the unregister call in onDestroy.
        registerSimStateReceiver();

        refreshPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Logger.info(TAG, " onPreferenceClick:");
                // Refresh needs WLAN; without it, no dialog or timeout is started and a
                // notification is posted instead.
                if (NetworkUtils.isWlanConnected(KDDILockStatusFragment.this.requireContext())) {
                    // The dialog and its timeout are started before refresh(), so the timeout is
                    // already queued when any result arrives and showUpdateResult can cancel it.
                    showUpdateDialog();
                    if (simLockManager != null) {
                        simLockManager.refresh();
                    }
                } else {
                    NotificationHelper.showNotification(requireContext(), 5);
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        Logger.info(TAG, " onResume:");
        super.onResume();
        // update status summary
        statusPreference.setSummary(getSimLockStatusText());
        codePreference.setSummary(SimLockUtils.getSimLockCode());
        // This method only enables the row and never disables it; turning it off is left to the
        // SIM state receiver.
        if (SimLockUtils.getSimState().equals("NOT_ALLOWED")) {
            refreshPreference.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, " onDestroy:");
        // Teardown is in onDestroy as setup is in onCreate, so a view rebuilt without a new
        // onCreate keeps the receiver and listeners.
        unregisterSimStateReceiver();
        if (simLockManager != null) {
            simLockManager.removeStateListener(this);
            simLockManager.removeUpdateListener(this);
        }
        // cancel messages
        if (handler != null) {
            if (handler.hasMessages(EVENT_SIM_LOCK_REFRESH_TIMEOUT)) {
                handler.removeMessages(EVENT_SIM_LOCK_REFRESH_TIMEOUT);
            }
            if (handler.hasMessages(EVENT_UPDATE_SIM_LOCK_STATE)) {
                handler.removeMessages(EVENT_UPDATE_SIM_LOCK_STATE);
            }
        }
        // The timeout that would close the progress dialog is gone, so it is closed here.
        dismissUpdateDialog();
    }

    @Override
    public void onSimLockEvent(int eventType, int eventSubType) {
        // do nothing
    }

    @Override
    public void onSimLockInfoChanged(SimInfo info) {
        // do nothing
    }

    @Override
    public void onSimLockStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onUpdateComplete(int resultCode) {
        Logger.info(TAG, "updateComplete:" + resultCode);
        // This completion path closes the dialog directly rather than through the handler, and it
        // treats any code other than 200 as a failure with a short toast.
        dismissUpdateDialog();
        if (handler != null
                && handler.hasMessages(EVENT_SIM_LOCK_REFRESH_TIMEOUT)) {
            handler.removeMessages(EVENT_SIM_LOCK_REFRESH_TIMEOUT);
        }
        if (resultCode != 200) {
            Toast.makeText(requireContext(), R.string.kddi_status_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSimLockStatusRefreshComplete(int resultCode) {
        Logger.info(TAG, "onSimLockStatusRefreshComplete resultCode:" + resultCode);
        // A result still waiting in the queue is replaced, so only the latest refresh result is
        // shown.
        if (handler.hasMessages(EVENT_UPDATE_SIM_LOCK_STATE)) {
            handler.removeMessages(EVENT_UPDATE_SIM_LOCK_STATE);
        }
        // Example: a result code of 1 reaches showUpdateResult as arg1 and shows the success
        // toast.
        sendResultMessage(resultCode, EVENT_UPDATE_SIM_LOCK_STATE);
    }

    /**
     * Get SIM lock status
     *
     * @return status text
     */
    private String getSimLockStatusText() {
        String simLockStatus = SimLockUtils.getSimState();
        int status = -1;
        // The state string is first mapped to a number and then to a text. For example, "NO SIM"
        // gives 2 and the no-SIM text, while "UNKNOWN" gives 3 and any unlisted string leaves -1;
        // both of those fall through to the unknown text.
        switch (simLockStatus) {
            case "NOT_ALLOWED":
                status = 1;
                break;
            case "ALLOWED":
                status = 0;
                break;
            case "NO SIM":
                status = 2;
                break;
            case "UNKNOWN":
                status = 3;
                break;
            default:
                break;
        }

        switch (status) {
            case 0:
                return getString(R.string.kddi_status_allowed);
            case 1:
                return getString(R.string.kddi_status_not_allowed);
            case 2:
                return getString(R.string.kddi_status_no_sim);
            case 3:
            default:
                break;
        }
        return getString(R.string.kddi_status_unknown);
    }

    /**
     * Dismiss the update dialog
     */
    private void dismissUpdateDialog() {
        Logger.info(TAG, "dismissUpdateDialog");
        // Nulling the field lets the next showUpdateDialog build a new dialog, and makes repeated
        // calls from the timeout, result and onDestroy paths do nothing.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * Show the result toast
     *
     * @param resultCode result code
     */
    private void showUpdateResult(int resultCode) {
        Logger.info(TAG, "startShowResult:" + resultCode);
        // cancel message
        if (handler.hasMessages(EVENT_SIM_LOCK_REFRESH_TIMEOUT)) {
            handler.removeMessages(EVENT_SIM_LOCK_REFRESH_TIMEOUT);
        }
        dismissUpdateDialog();
        // A code of -1 skips re-reading the lock code, and any other code refreshes it. Only 1
        // counts as success; -1, 0, 2 or any other value shows the failure toast.
        if (resultCode != -1) {
            codePreference.setSummary(SimLockUtils.getSimLockCode());
        }
        if (resultCode == 1) {
            Toast.makeText(requireContext(), getString(R.string.kddi_status_success), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(requireContext(), getString(R.string.kddi_status_fail), Toast.LENGTH_LONG).show();
        }
    }

    private void registerSimStateReceiver() {
        IntentFilter filter = new IntentFilter(
                "android.intent.action.SIM_STATE_CHANGED");
        // RECEIVER_EXPORTED lets the system's SIM state broadcast reach this receiver.
        requireContext().registerReceiver(simStateReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void unregisterSimStateReceiver() {
        if (simStateReceiver != null) {
            requireContext().unregisterReceiver(simStateReceiver);
        }
    }

    /**
     * Send result to handler
     *
     * @param eventCode event code
     * @param what      event id
     */
    private void sendResultMessage(int eventCode, int what) {
        // obtainMessage returns a Message already targeted at this handler; what and arg1 are the
        // only fields handleMessage reads.
        Message msg = handler.obtainMessage();
        msg.arg1 = eventCode;
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Show the update dialog
     */
    private void showUpdateDialog() {
        Logger.info(TAG, "showUpdateDialog");
        // If the dialog is already up, no second timeout is queued, so one refresh window has only
        // one timeout.
        if (updateDialog != null && updateDialog.isShowing()) {
            Logger.info(TAG, "dialog isShowing");
            return;
        }
        if (updateDialog == null) {
            String dialogMessage = getResources().getString(R.string.kddi_updating);
            updateDialog = new UnlockProgressDialog(requireContext());
            updateDialog.setTitle(dialogMessage);
            // The dialog cannot be closed with back or an outside touch. It closes only through
            // dismissUpdateDialog, from the result, completion, timeout or onDestroy paths.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        updateDialog.show();
        // Each call that shows the dialog queues a new timeout. With 21000 ms, a refresh started
        // at t = 0 is reported as failed at t = 21 s unless a result removes the message first.
        handler.sendEmptyMessageDelayed(EVENT_SIM_LOCK_REFRESH_TIMEOUT, TIME_TO_REFRESH_TIMEOUT);
    }

}
