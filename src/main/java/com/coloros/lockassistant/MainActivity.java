/*
 * Shows a layout whose text view, when tapped, asks UnlockManager to unlock with
 * StatisticsReporter's default record, shows a toast and closes the activity.
 */
package com.coloros.lockassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import d2.UnlockManager;

import com.coloros.lockassistant.statistics.StatisticsReporter;

import c3.Logger;

public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SIM_LOCK_MainActivity";
    public TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTextView = findViewById(R.id.textview);
        // If the layout lacks the text view, no listener is set and taps do nothing.
        if (null != mTextView) {
            mTextView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textview) {
            Logger.info(TAG, "start query");
            UnlockManager.getInstance(MainActivity.this).unlock(StatisticsReporter.INSTANCE.getDefaultRecord());
            Toast.makeText(this, "Querying, exit the current activity!", Toast.LENGTH_LONG).show();
            // The activity closes right after starting the unlock, without waiting for its result.
            finish();
        }
    }
}
