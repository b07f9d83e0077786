/*
 * Shows a screen for entering a PIN on an on-screen numeric keyboard and hands the typed text to
 * PinViewModel through submitPin. In onCreate the base class first creates the view model, then
 * the layout is set, the toolbar and views are wired (initViews ends by calling
 * viewModel.onViewsReady), and six LiveData streams are observed, each driving one handler that
 * updates text, visibility, focus, the loading dialog or closes the activity. The loading dialog
 * is built lazily, hidden when progress turns off, and dismissed and released in onPause.
 */
package com.coloros.lockassistant.pin.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import util.DeviceUtils;
import c3.LockScreenUtil;
import c3.Logger;

import com.coloros.lockassistant.ViewIds;
import com.coloros.lockassistant.LayoutIds;
import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.pin.base.BaseViewModelActivity;
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout;
import com.garberex.appcompat.lockview.COUINumericKeyboard;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

import d5.ActivityStack;

import pinmodel.PinViewModel;

import dialog.LoadingDialogBuilder;

/**
 * Activity for entering a PIN with a numeric keyboard.
 */

public class EditPinActivity extends BaseViewModelActivity<PinViewModel> {

    private static final String TAG = "SIM_LOCK_EditPinActivity";

    public COUILockScreenPwdInputLayout pinInputLayout;

    /**
     * Numeric keyboard used to enter the PIN.
     */
    public COUINumericKeyboard numericKeyboard = null;

    public TextView noticeText;

    /**
     * Stays null until showLoadingDialog first needs it; dismissLoadingDialog resets it to null so
     * the next show builds a new dialog.
     */
    public Dialog mLoadingDlg;

    public COUIToolbar toolbar;

    public AppBarLayout appBarLayout;


    /**
     * Registers the activity with ActivityStack and pads the app bar's top by the status bar
     * height so the toolbar sits below it.
     */
    public final void initToolbar() {
        ActivityStack.getInstance().addActivity(this);
        LockScreenUtil.initWindow(this);
        appBarLayout = findViewById(ViewIds.app_bar_layout);
        int statusBar = LockScreenUtil.getStatusBarHeight(this);
        appBarLayout.setPadding(0, statusBar, 0, 0);
        toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringIds.edit_pin_title);
        setSupportActionBar(toolbar);
        // Needs the setSupportActionBar call above; before it getSupportActionBar has no
        // toolbar-backed bar. The up arrow stays off, matching the disabled back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        pinInputLayout = findViewById(ViewIds.pin_input_layout);
        numericKeyboard = findViewById(ViewIds.numeric_keyboard);
        noticeText = findViewById(ViewIds.notice_text);
        TextView helpText = findViewById(ViewIds.help_text);
        helpText.setOnClickListener(v -> onHelpClicked(v));
        numericKeyboard.setEnabled(true);
        numericKeyboard.setRightStyle(numericKeyboard.c);
        numericKeyboard.setOnClickItemListener(new COUINumericKeyboard.OnClickItemListener() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                pinInputLayout.K();
            }

            // Receives a number and passes its decimal text to the input layout.
            @Override
            public void c(int number) {
                pinInputLayout.B(String.valueOf(number));
            }
        });
        pinInputLayout.setNextIcOnClickListener(pin -> onNextClicked(pin));
        pinInputLayout.getInputView().setPasswordType(1);
        pinInputLayout.J();
        numericKeyboard.setVisibility(View.VISIBLE);
        // Keeps the system soft keyboard from opening when the edit text gains focus, so digits
        // come from numericKeyboard.
        pinInputLayout.getInputView().getEditText().setShowSoftInputOnFocus(false);
        numericKeyboard.setFocusable(true);
        numericKeyboard.setFocusableInTouchMode(true);
        numericKeyboard.requestFocus();
        // Runs after all views and listeners are in place; values it sets still reach the handlers
        // observed later in onCreate, because LiveData hands its latest value to an observer once
        // that observer becomes active.
        viewModel.onViewsReady();
    }

    @Override
    public Class<PinViewModel> getViewModelClass() {
        return PinViewModel.class;
    }

    /**
     * Back is swallowed without calling super, so the screen closes only when the finish stream
     * posts true.
     */
    @Override
    public void onBackPressed() {
        // disable
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the base onCreate creates viewModel, which everything below reads.
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate .....");
        setContentView(LayoutIds.activity_edit_pin);
        initToolbar();
        initViews();
        observeLiveData(viewModel.notice, this::showNotice);
        observeLiveData(viewModel.finish, this::handleFinish);
        observeLiveData(viewModel.clearInput, this::clearInput);
        observeLiveData(viewModel.pinVisible, this::setPinVisible);
        observeLiveData(viewModel.inputFocus, this::requestInputFocus);
        observeLiveData(viewModel.progressShow, this::handleProgress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing rather than hiding releases the dialog window while paused; a later progress
        // event rebuilds it.
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        pinInputLayout.getInputView().getEditText().setFocusable(true);
        pinInputLayout.getInputView().getEditText().setFocusableInTouchMode(true);
        pinInputLayout.getInputView().getEditText().requestFocus();
        viewModel.onResume();
    }

    public final void onHelpClicked(View view) {
        DeviceUtils.openHelp(getApplicationContext());
    }

    public final void onNextClicked(String pin) {
        // The pin argument is ignored; the text is read straight from the edit text.
        viewModel.submitPin(pinInputLayout.getInputView().getEditText().getText());
    }

    public final void showNotice(String notice) {
        // Reads the current value of viewModel.notice rather than the argument; when called by the
        // observer both are the same.
        noticeText.setText(viewModel.notice.getValue());
        Logger.log(TAG, "mNoticeText = " + notice);
    }

    public final void handleFinish(Boolean finish) {
        // Values posted to these Boolean streams must be non-null, since each handler unboxes them
        // in its test.
        if (finish) {
            finish();
        }
        Logger.log(TAG, "finish = " + finish);
    }

    public final void clearInput(Boolean clear) {
        if (clear) {
            pinInputLayout.getInputView().getEditText().setText("");
        }
        Logger.log(TAG, "clear = " + clear);
    }

    public final void setPinVisible(Boolean visible) {
        if (visible) {
            pinInputLayout.setVisibility(View.VISIBLE);
            numericKeyboard.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the input and keyboard take no space while hidden.
            pinInputLayout.setVisibility(View.GONE);
            numericKeyboard.setVisibility(View.GONE);
        }
        Logger.log(TAG, "visible = " + visible);
    }

    public final void requestInputFocus(Boolean focus) {
        if (focus) {
            pinInputLayout.requestFocus();
        }
        Logger.log(TAG, "focus = " + focus);
    }

    public final void handleProgress(Boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
        }
        Logger.log(TAG, "lockProgressshow = " + show);
    }

    public final void showLoadingDialog() {
        if (mLoadingDlg == null) {
            mLoadingDlg = createLoadingDialog(getString(StringIds.loading_message));
        }
        // Skips show when already visible, so repeated true progress events leave a single dialog
        // on screen.
        if (!mLoadingDlg.isShowing()) {
            mLoadingDlg.show();
        }
    }

    public final void hideLoadingDialog() {
        if (mLoadingDlg != null) {
            // Hide keeps the instance for reuse by the next showLoadingDialog.
            mLoadingDlg.hide();
        }
    }

    public final void dismissLoadingDialog() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }

    public final Dialog createLoadingDialog(String message) {
        Dialog progDialog = new LoadingDialogBuilder(this, message).create();
        // An empty BitmapDrawable replaces the window's default background, and with
        // setCancelable(false) the dialog goes away only through handleProgress(false) or onPause.
        progDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        progDialog.setCancelable(false);
        return progDialog;
    }
}
