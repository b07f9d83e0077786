package com.coloros.lockassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The lock screen's long text under its title. It keeps the full text (the backup text) beside
 * what it shows.
 */
public class FolderTextView extends AppCompatTextView {
    private TextView titleView;
    private String backupText;

    public FolderTextView(Context context) {
        super(context);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The title view is only stored; setting it does not change this view's text.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Setting the backup text does not change the text shown; the caller sets that separately.
     */
    public void setBackupText(String backupText) {
        this.backupText = backupText;
    }
}
