/*
 * Screen where after-sale staff submit an unlock code. The button is enabled only while the input
 * is non-empty. A click checks the network, shows a non-cancelable progress dialog with a
 * 30-second timeout, and asks the view model to query the code. Two LiveData results come back:
 * the shared feedback response and the view model's lock-card status code. Each is turned into a
 * handler message delayed by 300 ms, and ResultHandler then closes the dialog or shows the result
 * toast. The handler, the dialog field and the timeout message are shared state, kept consistent
 * by dismissProgressDialog.
 */
package com.coloros.lockassistant.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import util.DeviceUtils;
import c3.Logger;
import c3.WeakRefHandler;

import com.coloros.lockassistant.AppInstance;
import com.coloros.lockassistant.LayoutIds;
import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.ViewIds;
import com.coloros.lockassistant.ui.viewmodel.AfterSaleUnlockViewModel;
import com.garberex.appcompat.widget.COUIButton;
import com.garberex.appcompat.edittext.COUICardSingleInputView;

import model.FeedbackResponse;

import dialog.LoadingDialogBuilder;

/**
 * 供售后人员使用的界面
 */
public class AfterSaleUnlockActivity extends BaseLockActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "SIM_LOCK_AfterSaleUnlockActivity";

    public Context context;
    public COUICardSingleInputView inputView;
    public COUIButton unlockButton;

    public AfterSaleUnlockViewModel viewModel;
    public androidx.appcompat.app.AlertDialog progressDialog;
    public ResultHandler handler;


    /**
     * Dispatches three message codes: 2 is the dialog timeout, 3 is the feedback result and 4 is
     * the lock-card status. For codes 3 and 4, the result code travels in arg1.
     */
    public class ResultHandler extends WeakRefHandler<AfterSaleUnlockActivity> {
        public ResultHandler(AfterSaleUnlockActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, AfterSaleUnlockActivity activity) {
            super.handleMessage(msg, activity);
            switch (msg.what) {
                case 2:
                    /**
                     * EVENT_DISMISS_PROGRESS_DIALOG超时，弹框自动消失
                     * {@link #showUnlockPhoneDialog()}
                     * */
                    Logger.debug("SIM_LOCK_StaticHandler", "EVENT_DISMISS_PROGRESS_DIALOG");
                    dismissProgressDialog();
                    break;
                case 3:
                    /**
                     * EVENT_ON_FEED_BACK_COMPLETE
                     * {@link #handleFeedbackComplete(int)}
                     * */
                    Logger.debug("SIM_LOCK_StaticHandler", "EVENT_ON_FEED_BACK_COMPLETE");
                    int resultCode = msg.arg1;
                    // clean dialog
                    dismissProgressDialog();
                    // Feedback code 1 shows the success toast and 0 the failure toast; any other
                    // code just closes the dialog.
                    showResultToast(resultCode);
                    break;
                case 4:
                    /**
                     * EVENT_ON_LOCK_CARD_STATUS_COMPLETE
                     * {@link #handleLockCardStatusComplete(int)}
                     * */
                    Logger.debug("SIM_LOCK_StaticHandler", "EVENT_ON_LOCK_CARD_STATUS_COMPLETE");
                    int code = msg.arg1;
                    // Only status 0 closes the dialog. Any other status leaves it up until the
                    // feedback result or the timeout closes it.
                    if (code == 0) {
                        dismissProgressDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        context = this;

        setContentView(LayoutIds.activity_after_sale_unlock);

        // The handler must exist before createObserver registers observers, because every observer
        // callback posts through it.
        handler = new ResultHandler(this);
        viewModel = new ViewModelProvider(this).get(AfterSaleUnlockViewModel.class);

        inputView = findViewById(ViewIds.unlock_code_input);
        inputView.requestFocus();

        unlockButton = findViewById(ViewIds.btn_unlock);
        unlockButton.setOnClickListener(this);
        createObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the watcher here and adding it back in onResume keeps exactly one registration;
        // without the removal, each resume would add another copy.
        inputView.getEditText().removeTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        inputView.getEditText().addTextChangedListener(this);
        // Recomputes the button state from the current text, since edits made while paused were
        // not observed.
        updateUnlockBtnEnabled(inputView.getEditText().getText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so no delayed dialog or toast work runs after the activity
        // is destroyed; the progress dialog their timeout would close is closed here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissProgressDialog();
    }


    @Override
    public void afterTextChanged(Editable s) {
        Logger.debug(TAG, "afterTextChanged");
        updateUnlockBtnEnabled(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void updateUnlockBtnEnabled(CharSequence s) {
        Logger.debug(TAG, "updateUnlockBtnEnabled");

        // Null or "" disables the button; any text, even a single space, enables it.
        if (!TextUtils.isEmpty(s)) {
            unlockButton.setEnabled(true);
        } else {
            unlockButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.btn_unlock) {
            unlockPhone();
        }
    }

    public final void unlockPhone() {
        Logger.debug(TAG, "unlockPhone");

        // The network check comes first, so when offline no dialog is shown and no query is sent.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, StringIds.network_unavailable, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        final String unlockCode = inputView.getEditText().getText().toString();

        if (!TextUtils.isEmpty(unlockCode)) {
            // The dialog and its timeout are set up before the query, so a result arriving quickly
            // always finds a dialog to close.
            showUnlockPhoneDialog();

            viewModel.queryAfterSaleUnlock(unlockCode);
        }
    }

    public final void createObserver() {
        Logger.debug(TAG, "createObserver");

        // Feedback comes from app-wide LiveData; observing it with this activity as owner stops
        // delivery once the activity is destroyed.
        AppInstance.getInstance().getFeedbackLiveData().observe(this, feedbackResponse -> handleFeedbackResult(feedbackResponse));

        viewModel.getResultLiveData().observe(this, code -> handleLockCardStatusComplete(code));
    }

    /**
     * Deal with feedback result.
     * @param feedbackRsp feedback response
     */
    public final void handleFeedbackResult(FeedbackResponse feedbackRsp) {
        int resultCode = feedbackRsp.getResultCode();
        handleFeedbackComplete(resultCode);
    }

    /**
     * Deal with feedback complete event .
     * @param resultCode feedback result code.
     */
    public void handleFeedbackComplete(int resultCode) {
        Logger.debug(TAG, "handleFeedbackComplete:" + resultCode);
        // Clean pending EVENT_ON_FEED_BACK_COMPLETE
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        sendResultMessage(resultCode, 3);
    }

    /**
     * 处理锁卡状态结果
     * @param resultCode 状态码
     */
    public void handleLockCardStatusComplete(int resultCode) {
        Logger.debug(TAG, "handleLockCardStatusComplete resultCode:" + resultCode);
        // Clean pending EVENT_ON_LOCK_CARD_STATUS_COMPLETE
        if (handler.hasMessages(4)) {
            handler.removeMessages(4);
        }
        sendResultMessage(resultCode, 4);
    }

    public final void sendResultMessage(int code, int what) {
        Message msg = handler.obtainMessage();
        msg.arg1 = code;
        msg.what = what;
        // The 300 ms delay is what lets handleFeedbackComplete and handleLockCardStatusComplete
        // replace a result still waiting with a newer one.
        handler.sendMessageDelayed(msg, 300);
    }

    public final void showResultToast(final int resultCode) {
        Logger.debug(TAG, "showResultToast resultCode:" + resultCode);

        if (resultCode == 1) {
            Toast.makeText(context, StringIds.unlock_success, Toast.LENGTH_LONG)
                    .show();
        } else if (resultCode == 0) {
            Toast.makeText(context, StringIds.unlock_failed, Toast.LENGTH_LONG)
                    .show();
        }
    }

    public final void dismissProgressDialog() {
        // Cancels the pending timeout so a stale one cannot close a later dialog. For example, if
        // a result closes the dialog at 5 s and the user resubmits at 20 s, the old timeout would
        // otherwise close the new dialog at 30 s.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showUnlockPhoneDialog build a fresh dialog.
            progressDialog = null;
        }
    }

    public final void showUnlockPhoneDialog() {
        Logger.debug(TAG, "showUnlockPhoneDialog");

        // A repeated click while the dialog is up returns before arming a second timeout.
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.debug(TAG, "dialog isShowing");
            return;
        }

        // 超时后自动关闭弹框
        handler.sendEmptyMessageDelayed(2,
                30000L);
        if (progressDialog == null) {
            String msg = getString(StringIds.unlocking);
            progressDialog = new LoadingDialogBuilder(this, msg).show();
            // With both cancel paths off, the dialog closes only through dismissProgressDialog: a
            // result, the timeout or onDestroy.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

}
