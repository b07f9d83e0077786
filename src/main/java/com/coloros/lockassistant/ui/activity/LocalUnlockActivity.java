/*
 * Lets the user enter an unlock code for a SIM-locked device and submits it in one of two ways,
 * chosen by the offline_unlock_flag intent extra. Online codes go through UnlockManager; offline
 * codes are handed to the modem through TelephonyHelper. onCreate picks the layout and the attempt
 * limits from the operator type TelephonyHelper reports, onResume sets the input rules, and
 * updateUnlockButtonState enables the button as the text changes. A click goes through
 * onUnlockButtonClick to unlockPhone, which shows a progress dialog and posts a timeout to
 * UnlockHandler. UnlockManager callback results are reposted to the same handler after 300 ms and
 * end in showUnlockResultByType, which updates the remaining-attempt count or finishes on success.
 */
package com.coloros.lockassistant.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.lockassistant.R;
import com.garberex.appcompat.widget.COUIButton;

import c3.WeakRefHandler;

import dialog.UnlockProgressDialog;

import java.util.Arrays;

import offline.OfflineUnlockHelper;

import online.OnlineUnlockHelper;

import com.coloros.lockassistant.telephony.TelephonyHelper;

import unlock.SimInfo;
import d2.UnlockManager;

import c3.ActivityUtils;
import util.DeviceUtils;
import util.IntentExtras;
import c3.Logger;
import c3.SimLockUtils;
import c3.LockPreferences;

@SuppressLint("NewApi")
public class LocalUnlockActivity extends BaseLockActivity
        implements View.OnClickListener, TextWatcher, UnlockManager.Callback,
        DialogInterface.OnClickListener {
    private static final String TAG = "SIM_LOCK_LocalUnlockActivity";
    public TextView unlockTimesText;
    /**
     * onFeedbackComplete acts only on feedback results whose type is in this list and drops all
     * others.
     */
    public static final int[] RESULT_TYPES = {20, 21, 6, 7};
    public EditText codeInput;
    public TextView tipsText;
    public COUIButton unlockButton;
    public UnlockProgressDialog progressDialog;
    public UnlockHandler handler;
    /**
     * Set only by updateUnlockCountTips and lowered by one on each counted offline failure. For an
     * online unlock it stays 0 and is never used to gate the button.
     */
    public int remainingUnlockCount;
    public int maxUnlockCount;
    /**
     * Stays -1 until onCreate reads it from TelephonyHelper. The values 0, 10, 13, 14, 15 and 16,
     * and the short-code types, change the layout, the input rules and the messages below.
     */
    public int operatorType = -1;
    public UnlockManager unlockManager;
    /**
     * Set only for offline unlocks without unlimited time, from
     * TelephonyHelper.isUnlockLimited(3). When true, the counts come from TelephonyHelper rather
     * than LockPreferences.
     */
    public boolean isUnlockLimited;
    public boolean isOfflineUnlock;
    /**
     * True when the unlock count is not restricted and the operator type has unlimited time. Such
     * unlocks skip attempt counting entirely.
     */
    public boolean isUnlockTimeNoLimited;
    public Context context;
    /**
     * Set only for operator types 14 and 16 on the unlimited offline layout. unlockPhone rejects
     * codes shorter than 8 characters for these types.
     */
    public boolean isSpecialOperator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        isOfflineUnlock = IntentExtras.getBooleanExtra(intent, "offline_unlock_flag", false);
        operatorType = TelephonyHelper.getInstance(context).getOfflineUnlockOperatorType();
        // An offline unlock whose operator type is already 0 starts UnLockASuccessActivity and
        // finishes. The remaining onCreate steps still run afterwards.
        if (isOfflineUnlock && operatorType == 0) {
            Intent unlockIntent = new Intent();
            unlockIntent.setClass(context, UnLockASuccessActivity.class);
            ActivityUtils.startActivitySafely(context, unlockIntent);
            finish();
        }

        isUnlockTimeNoLimited = !TelephonyHelper.getInstance(this).isUnlockCountRestricted()
                && TelephonyHelper.getInstance(context).isUnlockTimeUnlimited(operatorType);

        Logger.d(TAG, "mIsOffLineUnlock " + isOfflineUnlock + "mIsUnlockTimeNoLimited"
                + isUnlockTimeNoLimited);
        // Unlimited offline unlocks get their own layout; every other case shares
        // offline_local_unlock_activity. isUnlockLimited is read only for limited offline unlocks.
        if (isOfflineUnlock) {
            if (isUnlockTimeNoLimited) {
                setContentView(R.layout.softbank_offline_unlock_activity);
                if (operatorType == 14 || operatorType == 16) {
                    isSpecialOperator = true;
                }
            } else {
                setContentView(R.layout.offline_local_unlock_activity);
                isUnlockLimited = TelephonyHelper.getInstance(context).isUnlockLimited(3);
                Logger.d(TAG, "mIsUnLockLimited:" + isUnlockLimited);
            }
        } else {
            setContentView(R.layout.offline_local_unlock_activity);
        }
        // The handler is created before the callback is registered, because the callback methods
        // post to it.
        handler = new UnlockHandler(this);
        unlockManager = UnlockManager.getInstance(context);
        unlockManager.registerCallback(this);
        codeInput = findViewById(R.id.edittext);
        codeInput.requestFocus();
        tipsText = findViewById(R.id.unlock_tips);
        unlockTimesText = findViewById(R.id.unlock_times);
        unlockButton = findViewById(R.id.unlock_btn);
        unlockButton.setOnClickListener(this);
        View closeBtn = findViewById(R.id.local_unlock_close);
        closeBtn.setOnClickListener(this);
        // Attempt counts are shown only for offline unlocks.
        if (isOfflineUnlock) {
            updateUnlockCountTips();
        }
        Logger.d(TAG, "onCreate");
    }

    public final void updateUnlockCountTips() {
        if (isUnlockLimited) {
            // Example: a maximum of 5 with 2 already used gives remainingUnlockCount 3, and the
            // text reports 3 available attempts.
            maxUnlockCount = TelephonyHelper.getInstance(context).getMaxUnlockCount();
            remainingUnlockCount = maxUnlockCount - TelephonyHelper.getInstance(context).getUnlockedCount();
            unlockTimesText.setText(getResources().getString(
                    R.string.local_available_unlock_count, remainingUnlockCount));
            Logger.d(TAG, "checkAndShowUnlockTips--mCurrentCanUnlokcCount:"
                    + remainingUnlockCount + ",mMaxCanUnlockCount:" + maxUnlockCount);
        } else {
            // Operator type 10 and short-code operators keep their remaining count in
            // LockPreferences, so it persists across launches.
            if (operatorType == 10 || TelephonyHelper.getInstance(context)
                    .isShortCodeOperator(operatorType)) {
                remainingUnlockCount = LockPreferences.getInstance(context).getRemainingUnlockCount();
                unlockTimesText.setText(getResources().getString(
                        R.string.local_available_unlock_count, remainingUnlockCount));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        codeInput.removeTextChangedListener(this);
        Logger.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        codeInput.addTextChangedListener(this);
        if (isOfflineUnlock) {
            // Offline codes are capped at 16 characters. The short-code branch below narrows this
            // to 6.
            codeInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(16)});
            if (isUnlockTimeNoLimited) {
                if (operatorType == 15) {
                    codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    tipsText.setText(this.getString(R.string.att_sim_lock_tips));
                } else {
                    codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // Tips are shown only while a SIM is present and the SimInfo fetched for index 0
                // is not valid. Otherwise they are set INVISIBLE, so they still keep their space
                // in the layout.
                if (SimLockUtils.isSimCardPresent(this) && !SimLockUtils.isInfoValid(
                        SimLockUtils.getSimInfo(this.context, 0))) {
                    if (!tipsText.isShown()) {
                        tipsText.setVisibility(View.VISIBLE);
                    }
                } else {
                    tipsText.setVisibility(View.INVISIBLE);
                }
            } else {
                if (TelephonyHelper.getInstance(context).isShortCodeOperator(operatorType)) {
                    codeInput.setHint(R.string.pls_input_unlock_code);
                    codeInput.setFilters(
                            new InputFilter[]{new InputFilter.LengthFilter(6)});
                    codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    unlockTimesText.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.INVISIBLE);
                } else {
                    if (operatorType == 13) {
                        codeInput.setHint(getResources().getString(
                                R.string.vodafone_pls_input_unlock_code));
                    }
                    codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    String code = codeInput.getText().toString();
                    // With an empty field, a prompt toast appears while attempts remain; with none
                    // left, the unavailable message appears instead. That message is formatted
                    // with maxUnlockCount if limited and 5 otherwise. Example: limited, max 3,
                    // remaining 0 gives the message formatted with 3.
                    if (TextUtils.isEmpty(code) && remainingUnlockCount > 0) {
                        if (operatorType == 13) {
                            showToast(R.string.vodafone_pls_input_unlock_code, Toast.LENGTH_LONG);
                        } else {
                            showToast(R.string.pls_input_unlock_16digit_code, Toast.LENGTH_LONG);
                        }
                    } else if (TextUtils.isEmpty(code)) {
                        showToastText(getString(R.string.local_unavailable_unlock,
                                isUnlockLimited ? maxUnlockCount : 5), Toast.LENGTH_LONG);
                    }
                }
            }
        }
        // The text watcher is attached only between onResume and onPause. This call re-syncs the
        // button for any text that changed while the watcher was detached.
        updateUnlockButtonState(codeInput.getText());
        Logger.d(TAG, "onResume");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats onResume's tip-visibility check when a new intent arrives, for unlimited unlocks
        // only.
        if (isUnlockTimeNoLimited) {
            if (SimLockUtils.isSimCardPresent(this) && !SimLockUtils.isInfoValid(SimLockUtils.getSimInfo(context, 0))) {
                if (!tipsText.isShown()) {
                    tipsText.setVisibility(View.VISIBLE);
                }
            } else {
                tipsText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the UnlockManager instance from calling into this destroyed
        // activity. Clearing the handler drops pending timeouts and delayed results, so they never
        // run afterwards.
        if (unlockManager != null) {
            unlockManager.unregisterCallback(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Logger.d(TAG, "onDestroy");
    }

    /**
     * This screen ignores network, SIM state and SimInfo callbacks.
     */
    @Override
    public void onNetworkStatusChanged(int networkStatus) {
    }

    @Override
    public void onSimStateChanged(int simState) {
    }

    @Override
    public void onSimInfoChanged(SimInfo simInfo) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.unlock_btn) {
            onUnlockButtonClick();
            DeviceUtils.hideSoftInput(context, unlockButton);
        } else if (id == R.id.local_unlock_close) {
            finish();
        }
    }

    /**
     * When the statement dialog is shown, the unlock runs only after its positive button, through
     * onClick(DialogInterface, int). prepareForUnlock is skipped on that path.
     */
    public final void onUnlockButtonClick() {
        // The statement dialog is shown before the first limited unlock attempt
        if (isUnlockLimited && remainingUnlockCount == maxUnlockCount) {
            showUnlockStatementDialog();
        } else {
            prepareForUnlock();
            unlockPhone();
        }
    }

    public final void unlockPhone() {
        Logger.d(TAG, "unlockPhone");
        String code = codeInput.getText().toString();
        // An online unlock needs a network. Without one, only a toast appears, and no progress
        // dialog or timeout is started.
        if (!isOfflineUnlock) {
            if (!DeviceUtils.isNetworkAvailable(context)) {
                showToast(R.string.network_unavailable, Toast.LENGTH_LONG);
            } else {
                showUnlockPhoneDialog();
                UnlockManager.getInstance(context).unlockOnline(code);
            }
        } else {
            // Example: a special operator entering a 7-character code gets the length toast, and
            // nothing is sent.
            if (isSpecialOperator && code.length() < 8) {
                showToast(R.string.unlock_code_length_invalid, Toast.LENGTH_LONG);
            } else {
                if (isSpecialOperator && operatorType == 0) {
                    Intent unlockIntent = new Intent();
                    unlockIntent.setClass(context, UnLockASuccessActivity.class);
                    ActivityUtils.startActivitySafely(context, unlockIntent);
                    finish();
                } else {
                    Logger.d(TAG, "start notify modem do unlock device");
                    // The modem request is sent first. The dialog that follows posts the 15 s
                    // timeout that bounds the wait for onLocalUnlockComplete.
                    TelephonyHelper.getInstance(context).notifyModemUnlock(code);
                    showUnlockPhoneDialog();
                }
            }
        }
    }

    public final void showUnlockPhoneDialog() {
        Logger.d(TAG, "showUnlockPhoneDialog");
        // A dialog already showing means a request is in flight. Returning here also avoids
        // posting a second timeout.
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.d(TAG, "dialog isShowing");
            return;
        } else {
            if (isOfflineUnlock) {
                // The timeouts are 15 s offline and 65 s online, and either one fires as a failure
                // with result code 0. While isWaitingOfflineResult is set, the handler accepts an
                // offline failure.
                isWaitingOfflineResult = true;
                handler.sendEmptyMessageDelayed(
                        UnlockHandler.EVENT_DISMISS_PROGRESS_OFFLINE_DIALOG, 15000);
            } else {
                handler.sendEmptyMessageDelayed(UnlockHandler.EVENT_DISMISS_PROGRESS_DIALOG,
                        65000);
            }
            // The dialog is built once per request and cannot be cancelled, so the user waits for
            // a result or the timeout.
            if (progressDialog == null) {
                String progressMsg = getString(R.string.unlocking);
                progressDialog = new UnlockProgressDialog(context);
                progressDialog.setTitle(progressMsg);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        }
    }

    /**
     * Removing both timeout messages keeps a later timeout from reporting a failure after a real
     * result. Clearing the flag makes the handler ignore any further offline failure.
     */
    public final void dismissUnlockPhoneDialog() {
        Logger.d(TAG, "dismissUnlockPhoneDialog");
        if (handler.hasMessages(UnlockHandler.EVENT_DISMISS_PROGRESS_DIALOG)) {
            handler.removeMessages(UnlockHandler.EVENT_DISMISS_PROGRESS_DIALOG);
        }
        if (handler.hasMessages(UnlockHandler.EVENT_DISMISS_PROGRESS_OFFLINE_DIALOG)) {
            handler.removeMessages(UnlockHandler.EVENT_DISMISS_PROGRESS_OFFLINE_DIALOG);
        }
        if (isWaitingOfflineResult) {
            isWaitingOfflineResult = false;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null forces a new dialog to be built for the next request.
            progressDialog = null;
        }
    }

    @Override
    public void onFeedbackComplete(int resultCode, int resultType) {
        Logger.d(TAG, "onFeedbackComplete:" + "resultCode " + resultCode + " resultType "
                + resultType);
        // Example: resultType 6 matches and is forwarded, while resultType 5 returns with no
        // effect.
        boolean isResultType = Arrays.stream(RESULT_TYPES)
                .anyMatch(type -> isSameResultType(resultType, type));
        if (!isResultType) {
            return;
        }
        int what = UnlockHandler.EVENT_ON_FEED_BACK_COMPLETE;
        // A pending message of this kind is replaced, so only the latest result within the 300 ms
        // delay is shown.
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
        // The result type is dropped here and sent as 0; the handler passes only the result code
        // on, through onUnlockResultType.
        sendResultDelayed(resultCode, what);
    }

    public static boolean isSameResultType(int resultType, int type) {
        return resultType == type;
    }

    @Override
    public void onLocalUnlockComplete(int resultCode, int resultType) {
        Logger.d(TAG, "onLocalUnlockComplete:" + resultCode + "," + resultType);
        int what = UnlockHandler.EVENT_ON_LOCAL_UNLOCK_COMPLETE;
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
        // Unlike feedback results, local results keep their result type in arg2 for
        // showUnlockResultByType.
        sendUnlockMessage(resultCode, resultType, what);
    }

    public final void sendResultDelayed(int resultCode, int what) {
        sendUnlockMessage(resultCode, 0, what);
    }

    /**
     * The result code and result type travel in arg1 and arg2 and are delivered on the handler
     * after UnlockHandler.DELAY_TIME (300 ms).
     */
    public final void sendUnlockMessage(int resultCode, int resultType, int what) {
        Message completeMsg = handler.obtainMessage();
        completeMsg.arg1 = resultCode;
        completeMsg.arg2 = resultType;
        completeMsg.what = what;
        handler.sendMessageDelayed(completeMsg, UnlockHandler.DELAY_TIME);
    }

    /**
     * True from the moment the offline progress dialog is shown until dismissUnlockPhoneDialog
     * runs. The handler shows offline failures only while it is set.
     */
    public boolean isWaitingOfflineResult = false;

    public final void onUnlockResultType(int resultCode) {
        showUnlockResultByType(resultCode, 0);
    }

    /**
     * Result code 1 means success and 0 means failure; any other code only dismisses the dialog.
     * The dialog is dismissed first, so no timeout is still pending when an outcome is handled.
     */
    public final void showUnlockResultByType(int resultCode, int resultType) {
        Logger.d(TAG, "startShowResult");
        dismissUnlockPhoneDialog();
        if (resultCode == 1) {
            if (isOfflineUnlock) {
                TelephonyHelper telephonyHelper = TelephonyHelper.getInstance(this.context);
                int offLineUnlockOperatorType = telephonyHelper.getOfflineUnlockOperatorType();
                // The operator type is read again here instead of using operatorType. Type 0 now
                // opens UnLockASuccessActivity, positive types get a success toast, and negative
                // types get neither.
                if (offLineUnlockOperatorType == 0) {
                    Logger.d(TAG, "start UnLockASuccessActivity " + " " + "offLineUnlockOperatorType :"
                            + offLineUnlockOperatorType);
                    Intent unlockIntent = new Intent();
                    unlockIntent.setClass(this.context, UnLockASuccessActivity.class);
                    ActivityUtils.startActivitySafely(this.context, unlockIntent);
                } else {
                    if (offLineUnlockOperatorType > 0) {
                        Logger.d(TAG, "start showToast  offLineUnlockOperatorType :"
                                + offLineUnlockOperatorType);
                        OfflineUnlockHelper.getInstance(getApplicationContext()).onOfflineUnlockSuccess();
                        showToast(R.string.unlock_success, Toast.LENGTH_LONG);
                    }
                }
                // After any offline success, the stored remaining count is reset to
                // LockPreferences.DEFAULT_UNLOCK_COUNT.
                LockPreferences.getInstance(this.context)
                        .setRemainingUnlockCount(LockPreferences.DEFAULT_UNLOCK_COUNT);
            } else {
                OnlineUnlockHelper.getInstance(this.context).onOnlineUnlockSuccess();
                showToast(R.string.unlock_success, Toast.LENGTH_LONG);
            }
            // Every success path finishes the activity.
            finish();
        } else if (resultCode == 0) {
            // An online failure only shows a toast; no attempt count changes.
            if (!isOfflineUnlock) {
                showToast(R.string.unlock_failed, Toast.LENGTH_LONG);
                return;
            }
            if (!isUnlockTimeNoLimited) {
                // Example: remaining 1 becomes 0, the limited dialog opens and the button is
                // disabled. Remaining 3 becomes 2, with a failure dialog for short-code operators
                // or a toast otherwise.
                remainingUnlockCount -= 1;
                if (remainingUnlockCount == 0) {
                    showUnlockLimitedDialog();
                    unlockButton.setEnabled(false);
                } else {
                    if (TelephonyHelper.getInstance(context)
                            .isShortCodeOperator(operatorType)) {
                        Logger.d(TAG, "showUnlockFailDialog");
                        showUnlockFailedDialog();
                    } else {
                        showToast(R.string.unlock_failed, Toast.LENGTH_LONG);
                    }
                }
                unlockTimesText.setText(getString(R.string.local_available_unlock_count,
                        remainingUnlockCount));
                // Limited unlocks get their count from TelephonyHelper, so only the non-limited
                // count is saved locally.
                if (!isUnlockLimited) {
                    LockPreferences.getInstance(context)
                            .setRemainingUnlockCount(remainingUnlockCount);
                }
            } else {
                // Unlimited unlocks do not count attempts. Result type 7 shows the code-error
                // toast.
                if (resultType == 7) {
                    showToast(R.string.unlock_code_error, Toast.LENGTH_LONG);
                } else {
                    TelephonyHelper telephonyHelper = TelephonyHelper.getInstance(this.context);
                    // If TelephonyHelper now reports type 0, the failure is handled as a success
                    // by calling this method again with code 1.
                    if (telephonyHelper.getOfflineUnlockOperatorType() == 0) {
                        Logger.d(TAG, "unlock_operation_error, but "
                                + "OperatorType = unlock");
                        showUnlockResultByType(1, 0);
                    } else {
                        showToast(R.string.unlock_operation_error, Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button starts the unlock. Other buttons of the dialogs from
        // showAlertDialog lead to no action here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            unlockPhone();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateUnlockButtonState(editable);
    }

    /**
     * Example, offline with attempts left: 10 characters disables the button and 16 enables it. On
     * a short-code operator, 6 characters enable it; with unlimited time, any non-empty text
     * enables it. Once offline attempts are used up, the button stays disabled whatever the text.
     */
    public final void updateUnlockButtonState(CharSequence charSequence) {
        if (isOfflineUnlock && remainingUnlockCount <= 0 && !isUnlockTimeNoLimited) {
            unlockButton.setEnabled(false);
            return;
        }
        if (!TextUtils.isEmpty(charSequence)) {
            int codeLength = charSequence.toString().length();
            if (codeLength >= 16) {
                unlockButton.setEnabled(true);
            } else {
                if (isUnlockTimeNoLimited && codeLength > 0) {
                    unlockButton.setEnabled(true);
                } else {
                    if (codeLength >= 6 && TelephonyHelper.getInstance(context)
                            .isShortCodeOperator(operatorType)) {
                        unlockButton.setEnabled(true);
                    } else {
                        unlockButton.setEnabled(false);
                    }
                }
            }
        } else {
            unlockButton.setEnabled(false);
        }
    }

    /**
     * Shown before the first limited attempt, with the statement text formatted using
     * maxUnlockCount.
     */
    public final void showUnlockStatementDialog() {
        showAlertDialog(getString(R.string.unlock_statement_title),
                getString(R.string.unlock_statement_content, maxUnlockCount), 16);
    }

    public final void showUnlockLimitedDialog() {
        // Uses maxUnlockCount for limited unlocks and 5 otherwise, the same count as onResume's
        // unavailable toast.
        int unlockCount = isUnlockLimited ? maxUnlockCount : 5;
        String message = getString(R.string.local_unavailable_unlock, unlockCount);
        showAlertDialog(getString(R.string.unlock_failed), message, 17);
    }

    public final void showUnlockFailedDialog() {
        String message = getString(R.string.unlock_failed);
        showAlertDialog(message, null, 17);
    }

    public final void showAlertDialog(String title, String message, int type) {
        // Type 16 asks for confirmation with cancel and unlock buttons, others only acknowledge
        boolean isConfirmDialog = type == 16;
        com.garberex.appcompat.dialog.app.a_2.a_3 builder = new com.garberex.appcompat.dialog.app.a_2.a_3(this.context);
        builder.m(title).f(message).v(isConfirmDialog ? android.R.string.cancel : R.string.got_it, this).q(false);
        if (isConfirmDialog) {
            builder.y(R.string.unlock, this);
        }
        Dialog dialog = builder.a();
        // Touching outside does not close the dialog, so the user must press one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The latest toast, which prepareForUnlock cancels before a new unlock starts.
     */
    public Toast toast;

    public final void showToast(int resId, int duration) {
        showToastText(getString(resId), duration);
    }

    public final void showToastText(String text, int duration) {
        toast = Toast.makeText(this, text, duration);
        toast.show();
    }

    public final void prepareForUnlock() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Each case calls the enclosing activity's methods. Both timeout events are handled as a
     * failure with result code 0.
     */
    public class UnlockHandler extends WeakRefHandler<LocalUnlockActivity> {
        public static final int EVENT_DISMISS_PROGRESS_DIALOG = 2;
        public static final int EVENT_ON_FEED_BACK_COMPLETE = 3;
        public static final int EVENT_ON_LOCAL_UNLOCK_COMPLETE = 4;
        public static final int EVENT_DISMISS_PROGRESS_OFFLINE_DIALOG = 5;

        /**
         * The delay in milliseconds that sendUnlockMessage applies to every result message.
         */
        private static final int DELAY_TIME = 300;

        public UnlockHandler(LocalUnlockActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, LocalUnlockActivity activity) {
            switch (msg.what) {
                case EVENT_DISMISS_PROGRESS_DIALOG:
                    Logger.d("SIM_LOCK_StaticHandler", "EVENT_DISMISS_PROGRESS_DIALOG");
                    onUnlockResultType(0);
                    break;
                case EVENT_ON_FEED_BACK_COMPLETE:
                    Logger.d("SIM_LOCK_StaticHandler", "EVENT_ON_FEED_BACK_COMPLETE");
                    onUnlockResultType(msg.arg1);
                    break;
                case EVENT_ON_LOCAL_UNLOCK_COMPLETE:
                    Logger.d("SIM_LOCK_StaticHandler", "EVENT_ON_LOCAL_UNLOCK_COMPLETE");
                    // Offline, a success is always shown, but a failure only while
                    // isWaitingOfflineResult is set, so a failure arriving after a timeout already
                    // reported one is not shown twice. Online, only failures are handled here, by
                    // dismissing the dialog and showing a toast.
                    if (isOfflineUnlock) {
                        if (isWaitingOfflineResult || msg.arg1 == 1) {
                            showUnlockResultByType(msg.arg1, msg.arg2);
                        }
                    } else {
                        if (msg.arg1 == 0) {
                            dismissUnlockPhoneDialog();
                            LocalUnlockActivity.this.showToast(R.string.unlock_failed, Toast.LENGTH_LONG);
                        }
                    }
                    break;
                case EVENT_DISMISS_PROGRESS_OFFLINE_DIALOG:
                    Logger.d("SIM_LOCK_StaticHandler", "EVENT_DISMISS_PROGRESS_OFFLINE_DIALOG");
                    onUnlockResultType(0);
                    break;
            }

        }
    }

}
