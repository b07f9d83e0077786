package com.coloros.lockassistant;

/**
 * View and menu item ids the code looks up. Names in two cases are one view.
 */
public final class ViewIds {
    /**
     * No instances; the class only holds constants.
     */
    private ViewIds() {
    }

    /**
     * appBar and app_bar_layout hold the same id, so either name finds the one view. Each
     * camel-case name below pairs with its snake-case name the same way.
     */
    public static final int appBar = R.id.app_bar_layout;
    public static final int app_bar_layout = R.id.app_bar_layout;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int btn_unlock = R.id.btn_unlock;
    public static final int button_list = R.id.button_list;
    /**
     * A menu item id whose resource name, action_close, differs from the field's name.
     */
    public static final int closeItem = R.id.action_close;
    public static final int codeEditText = R.id.code_edit_text;
    public static final int code_edit_text = R.id.code_edit_text;
    public static final int content_text = R.id.content_text;
    public static final int emergency_button = R.id.emergency_button;
    public static final int emergency_call_btn = R.id.emergency_call_btn;
    public static final int emergency_call_item = R.id.emergency_call_item;
    public static final int exit_button = R.id.exit_button;
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int help_text = R.id.help_text;
    public static final int lock_message = R.id.lock_message;
    public static final int mobile_data_item = R.id.mobile_data_item;
    public static final int mobile_data_switch = R.id.mobile_data_switch;
    public static final int notice_text = R.id.notice_text;
    public static final int numeric_keyboard = R.id.numeric_keyboard;
    public static final int pin_input_layout = R.id.pin_input_layout;
    public static final int retry_hint = R.id.retry_hint;
    public static final int settings_btn = R.id.settings_btn;
    public static final int time_text = R.id.time_text;
    public static final int tipsTextView = R.id.tips_text_view;
    public static final int tips_text_view = R.id.tips_text_view;
    public static final int title_text = R.id.title_text;
    public static final int toolbar = R.id.toolbar;
    /**
     * unlockBtn, unlockButton and unlock_btn are three names for one id, so a view found by one is
     * found by the others.
     */
    public static final int unlockBtn = R.id.unlock_btn;
    public static final int unlockButton = R.id.unlock_btn;
    public static final int unlockHint = R.id.unlock_hint;
    public static final int unlock_btn = R.id.unlock_btn;
    public static final int unlock_code_input = R.id.unlock_code_input;
    public static final int unlock_hint = R.id.unlock_hint;
    public static final int wifi_text = R.id.wifi_text;
    public static final int wlan_settings_item = R.id.wlan_settings_item;
    public static final int wlan_switch = R.id.wlan_switch;
    public static final int wlan_switch_item = R.id.wlan_switch_item;
    public static final int wlan_tip_text = R.id.wlan_tip_text;
}
