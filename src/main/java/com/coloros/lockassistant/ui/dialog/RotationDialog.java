/*
 * Shows a non-cancelable loading dialog as its own activity and closes it in a way chosen by the
 * "dialog_type" extra read in onCreate. Type 2 creates a StaticHandler, observes two app-wide
 * results from AppInstance, and arms a 10 s timeout. Whichever completion or timeout message the
 * handler runs first dismisses the dialog, shows a success or failure toast and finishes. Type 1
 * instead schedules a java.util.Timer that closes the activity after 1 s, and any other type only
 * shows the rotation text. onDestroy cancels the timer, removes both observers and clears pending
 * handler messages.
 */
package com.coloros.lockassistant.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import c3.ActivityUtils;
import c3.Logger;
import c3.WeakRefHandler;

import com.coloros.lockassistant.AppInstance;
import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean;
import com.coloros.lockassistant.telephony.TelephonyHelper;

import d5.ActivityStack;

import java.util.Timer;
import java.util.TimerTask;

import dialog.LoadingDialogBuilder;

public class RotationDialog extends Activity {

    private static final String TAG = "SIM_LOCK_RotationDialog";

    private static final int EVENT_ON_LOCAL_LOCK_COMPLETE = 1;

    private static final int EVENT_ON_LOCAL_LOCK_TIMEOUT = 2;

    /**
     * Used whole as the type 2 timeout, and divided by 10 (10000 / 10 = 1000 ms) as the type 1
     * auto-close delay.
     */
    private static final int LOAD_TIME_OUT = 10 * 1000;

    /**
     * Delay in ms applied by sendDelayedMessage before a completion message is handled.
     */
    private static final int AVOID_LOAD_FAST = 300;

    public AlertDialog mDialog;

    public Context mContext;

    public Timer mTimer;

    public StaticHandler mHandler;

    public TimerTask mTimerTask;

    public static class StaticHandler extends WeakRefHandler<RotationDialog> {
        public StaticHandler(RotationDialog owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg, RotationDialog owner) {
            switch (msg.what) {
                case EVENT_ON_LOCAL_LOCK_COMPLETE:
                    Logger.debug("SIM_LOCK_StaticHandler", "EVENT_ON_LOCAL_LOCK_COMPLETE");
                    int result = msg.arg1;
                    // arg1 carries whatever code was passed to sendDelayedMessage: the lock status
                    // value, or 0 from the auto response.
                    owner.startShowResult(result);
                    break;
                case EVENT_ON_LOCAL_LOCK_TIMEOUT:
                    Logger.debug("SIM_LOCK_StaticHandler", "EVENT_ON_LOCAL_LOCK_TIMEOUT");
                    if (owner.mDialog != null) {
                        owner.mDialog.dismiss();
                    }
                    // A timeout is always reported as a failure, with no result code checked.
                    Toast.makeText(owner.mContext, owner.getString(StringIds.LOCK_FAILED),
                            Toast.LENGTH_LONG).show();
                    owner.finish();
                    break;
                default:
                    break;
            }

        }
    }

    public final Observer<LockCardStatusAutoRespBean> mAutoRespObserver = this
            ::handleAutoRespResult;

    /**
     * Only a zero result code is acted on; other codes are logged and dropped, leaving the timeout
     * or the lock status to end the dialog. The isFinishing guard stops a second completion after
     * startShowResult has already called finish.
     */
    public void handleAutoRespResult(LockCardStatusAutoRespBean rsp) {
        int resultCode = rsp.getResultCode();
        Logger.debug(TAG, "handleAutoRespResult:" + resultCode);
        // Fallback completion; none when the lock card status result arrived first
        if (resultCode == 0 && !mHandler.hasMessages(EVENT_ON_LOCAL_LOCK_COMPLETE) && !isFinishing()) {
            sendDelayedMessage(resultCode, EVENT_ON_LOCAL_LOCK_COMPLETE);
        }
    }

    public final Observer<Integer> mLockCardStatusObserver = this
            ::handleLockCardStatusComplete;

    /**
     * The lock status result always wins: it drops any queued completion, such as one from
     * handleAutoRespResult, and queues its own. So an auto response of 0 followed within 300 ms by
     * a status of 1 ends in the success toast.
     */
    public void handleLockCardStatusComplete(int result) {
        Logger.debug(TAG, "handleLockCardStatusComplete:" + result);
        if (mHandler.hasMessages(EVENT_ON_LOCAL_LOCK_COMPLETE)) {
            mHandler.removeMessages(EVENT_ON_LOCAL_LOCK_COMPLETE);
        }
        sendDelayedMessage(result, EVENT_ON_LOCAL_LOCK_COMPLETE);
    }

    /**
     * observeForever ties the observers to no lifecycle, so they stay registered until
     * removeObserver runs in onDestroy.
     */
    public final void createObserver() {
        Logger.debug(TAG, "createObserver");
        AppInstance.getInstance().getAutoRespResult().observeForever(mAutoRespObserver);
        AppInstance.getInstance().getLockCardStatusResult().observeForever(mLockCardStatusObserver);
    }

    public final void removeObserver() {
        Logger.debug(TAG, "removeObserver");
        AppInstance.getInstance().getAutoRespResult().removeObserver(mAutoRespObserver);
        AppInstance.getInstance().getLockCardStatusResult().removeObserver(mLockCardStatusObserver);
    }


    /**
     * Depends on mHandler, which onCreate only creates for type 2. The 300 ms delay is the window
     * in which a later lock status can replace a completion already queued.
     */
    public final void sendDelayedMessage(int arg1, int msgType) {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = arg1;
        msg.what = msgType;
        mHandler.sendMessageDelayed(msg, AVOID_LOAD_FAST);
    }

    public final void showUnlockRotationDialog(int dialogType) {
        Logger.debug(TAG, "showUnlockRotationDialog:" + dialogType);
        // Type 2 shows the auto-lock progress text; every other value shows the rotation text.
        int messageId = (dialogType == 2) ? StringIds.AUTO_LOCK_PROGRESS : StringIds.ROTATION_PROGRESS;
        String message = getResources().getString(messageId);
        mDialog = new LoadingDialogBuilder(this, message).show();
        // With back key and outside touches disabled, only the timeout, the result or the timer
        // can end the activity.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        if (dialogType == 2) {
            mHandler.sendEmptyMessageDelayed(EVENT_ON_LOCAL_LOCK_TIMEOUT, LOAD_TIME_OUT);
        } else if (dialogType == 1) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                // Runs on the Timer's own background thread, not on the main thread.
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    finish();
                }
            };
            mTimer.schedule(mTimerTask, LOAD_TIME_OUT / 10);
        }
    }

    public final void startShowResult(int resultCode) {
        Logger.debug(TAG, "startShowResult:" + resultCode);
        // Clearing the timeout first keeps it from later firing a failure toast after the result
        // toast.
        if (mHandler.hasMessages(EVENT_ON_LOCAL_LOCK_TIMEOUT)) {
            mHandler.removeMessages(EVENT_ON_LOCAL_LOCK_TIMEOUT);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // 1 means success
        if ((resultCode == 1) || (TelephonyHelper.getInstance(mContext).getState() == 10)) {
            Toast.makeText(mContext, getString(StringIds.LOCK_SUCCESS), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, getString(StringIds.LOCK_FAILED), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setupActivity(this);
        mContext = this;
        ActivityStack.getInstance().add(mContext);
        // A missing intent or extra falls back to type 1, the timer-closed rotation dialog.
        int dialogType = 1;
        Intent intent = getIntent();
        if (intent != null) {
            dialogType = intent.getIntExtra("dialog_type", 1);
        }
        // Type 2 waits for the lock result, so it needs the handler and observers
        if (dialogType == 2) {
            mHandler = new StaticHandler(this);
            createObserver();
        }
        showUnlockRotationDialog(dialogType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        removeObserver();
        // Null for every type except 2, since only that branch of onCreate creates the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
