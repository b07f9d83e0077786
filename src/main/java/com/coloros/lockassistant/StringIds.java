package com.coloros.lockassistant;

/**
 * String resource ids the lock screens, dialogs, receivers and workers use.
 */
public final class StringIds {
    private StringIds() {
    }

    /**
     * These are string resource ids, resolved in the current locale through getString.
     */
    public static final int AUTO_LOCK_PROGRESS = R.string.auto_lock_progress;
    public static final int LOCK_FAILED = R.string.lock_failed;
    public static final int LOCK_SUCCESS = R.string.lock_success;
    public static final int OFFLINE_CHECK_MESSAGE = R.string.offline_check_message;
    public static final int ROTATION_PROGRESS = R.string.rotation_progress;
    public static final int back_to_sim_lock_title = R.string.back_to_sim_lock_title;
    public static final int btn_dialog_caution_to_know = R.string.btn_dialog_caution_to_know;
    public static final int call_in_progress = R.string.call_in_progress;
    public static final int check_sim_card_message = R.string.check_sim_card_message;
    public static final int common_hint = R.string.common_hint;
    public static final int connect_code_request = R.string.connect_code_request;
    public static final int customer_service = R.string.customer_service;
    public static final int default_content = R.string.default_content;
    public static final int default_title = R.string.default_title;
    public static final int device_bind_message = R.string.device_bind_message;
    public static final int dialogConfirm = R.string.dialog_confirm;
    public static final int dialogDismiss = R.string.dialog_dismiss;
    public static final int dialog_ok = R.string.dialog_ok;
    public static final int edit_pin_title = R.string.edit_pin_title;
    public static final int emergency_call = R.string.emergency_call;
    public static final int fk_locked_message = R.string.fk_locked_message;
    public static final int fk_upgrade_plan_message = R.string.fk_upgrade_plan_message;
    public static final int fk_upgrade_plan_title = R.string.fk_upgrade_plan_title;
    public static final int hint = R.string.hint;
    public static final int hint_with_comma = R.string.hint_with_comma;
    public static final int imei_title = R.string.imei_title;
    public static final int input_unlock_code = R.string.input_unlock_code;
    public static final int loading_message = R.string.loading_message;
    public static final int lock_notify_title = R.string.lock_notify_title;
    public static final int missing_sim_message = R.string.missing_sim_message;
    public static final int missing_sim_warning_message = R.string.missing_sim_warning_message;
    public static final int missing_sim_warning_title = R.string.missing_sim_warning_title;
    public static final int miui_unlock_request_code_long = R.string.miui_unlock_request_code_long;
    public static final int networkTip = R.string.network_tip;
    public static final int network_lock_message = R.string.network_lock_message;
    public static final int network_lock_retry_hint = R.string.network_lock_retry_hint;
    public static final int network_lock_sim_message = R.string.network_lock_sim_message;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int no_attempts = R.string.no_attempts;
    public static final int notify_default_message = R.string.notify_default_message;
    public static final int notify_default_title = R.string.notify_default_title;
    public static final int offline_remove = R.string.offline_remove;
    public static final int offline_unlock_label = R.string.offline_unlock_label;
    public static final int offline_unlock_tips = R.string.offline_unlock_tips;
    public static final int operation_failed = R.string.operation_failed;
    public static final int prompt_message = R.string.prompt_message;
    public static final int prompt_title = R.string.prompt_title;
    public static final int remainingUnlockTimes = R.string.remaining_unlock_times;
    public static final int request_failed = R.string.request_failed;
    public static final int restrictTip = R.string.restrict_tip;
    public static final int retryChangedToast = R.string.retry_changed_toast;
    public static final int retry_unlock_exceed = R.string.retry_unlock_exceed;
    public static final int ruim_psd_unlock_hint = R.string.ruim_psd_unlock_hint;
    public static final int sim_locked_message = R.string.sim_locked_message;
    public static final int specialDevLockMessage = R.string.special_dev_lock_message;
    public static final int toastMessage = R.string.toast_message;
    public static final int toolbarTitle = R.string.toolbar_title;
    public static final int unlockCodeUsed = R.string.unlock_code_used;
    /**
     * unlockFailed and unlock_failed are the same resource, R.string.unlock_failed.
     */
    public static final int unlockFailed = R.string.unlock_failed;
    public static final int unlockLimitMessage = R.string.unlock_limit_message;
    public static final int unlockLockedOutMessage = R.string.unlock_locked_out_message;
    public static final int unlockLockedOutTitle = R.string.unlock_locked_out_title;
    public static final int unlock_error = R.string.unlock_error;
    public static final int unlock_failed = R.string.unlock_failed;
    public static final int unlock_success = R.string.unlock_success;
    public static final int unlocking = R.string.unlocking;
    public static final int using_in_safe_environment = R.string.using_in_safe_environment;
    public static final int whiteListAppTitle = R.string.white_list_app_title;
    public static final int white_list = R.string.white_list;
    public static final int commendFailed = R.string.commend_failed;
    public static final int commendInit = R.string.commend_init;
    public static final int commendStart = R.string.commend_start;
    public static final int commendStop = R.string.commend_stop;
    public static final int commendSuccessFailed = R.string.commend_success_failed;
    public static final int commendSuccessRetry = R.string.commend_success_retry;
    public static final int commendSuccessSuccess = R.string.commend_success_success;
    public static final int commendSuccessWaiting = R.string.commend_success_waiting;
    public static final int commendUnknown = R.string.commend_unknown;
    public static final int debugDisabled = R.string.debug_disabled;
    public static final int debugEnabled = R.string.debug_enabled;
    public static final int lockInfoTitle = R.string.lock_info_title;
    public static final int pushActive = R.string.push_active;
    public static final int pushInactive = R.string.push_inactive;
    public static final int simStatusDeactivated = R.string.sim_status_deactivated;
    public static final int simStatusLocked = R.string.sim_status_locked;
    public static final int simStatusTerminated = R.string.sim_status_terminated;
    public static final int simStatusUnknown = R.string.sim_status_unknown;
    public static final int simStatusUnlocked = R.string.sim_status_unlocked;
}
