package com.coloros.lockassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * The lock-info row of the last sync with the lock server; its summary is the sync time.
 */
public class CustTextButtonView extends Preference {

    /**
     * Only the XML constructor exists, so this row can only be inflated from preference XML.
     */
    public CustTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
