/*
 * Shows a full-screen terms page whose title and body come from NetworkUtils, and records
 * acceptance when the accept button is pressed. Back presses are ignored, so the accept button is
 * the page's own way out. While the page is visible, a disable-flag value is applied through
 * LockScreenUtil, and it is reset to 0 when the page stops.
 */
package com.coloros.lockassistant.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.coloros.lockassistant.R;

import util.DeviceUtils;
import c3.LockScreenUtil;
import c3.Logger;
import c3.NetworkUtils;

public class FlipkartTermsActivity extends BaseLockActivity {
    private static final String TAG = "SIM_LOCK_FlipkartTermsActivity";
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flipkart_terms_layout);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LockScreenUtil.applyWindowStyle(window);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // back navigation is ignored on this screen
    }

    private void initViews() {
        TextView titleView =  findViewById(R.id.title_tv);
        TextView titleDetailView =  findViewById(R.id.title_detail);
        TextView textView = findViewById(R.id.content_tv);
        Button accept = findViewById(R.id.finish_btn);

        final String title = NetworkUtils.getTermsTitle();
        final String content = NetworkUtils.getTermsContent();
        if (!TextUtils.isEmpty(title)) {
            // Splits on every hyphen: "A-B" puts A in the title and B in the detail. A title with
            // no hyphen fills the title view and hides the detail. An empty title leaves both
            // views as the layout sets them.
            String[] titles = title.split("-"); // two-stage title
            if (titles.length < 2) {
                titleView.setText(title);
                titleDetailView.setVisibility(View.GONE);
            } else {
                titleView.setText(titles[0]);
                titleDetailView.setText(titles[1]);
            }
        }
        textView.setText(content);

        accept.setOnClickListener(v ->  {
            Logger.debug(TAG,"click accept button");
            // Stores -1 as both the accept status and the accept version, and 1 as the terms
            // accept state, before closing.
            NetworkUtils.setAcceptStatus(FlipkartTermsActivity.this, -1);
            NetworkUtils.setAcceptVersion(FlipkartTermsActivity.this, -1);
            DeviceUtils.setTermsAcceptState(FlipkartTermsActivity.this, 1);
            finish();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        // 65536 is applied while the page is visible, and onStop passes 0 to clear it.
        LockScreenUtil.setDisableFlags(this, 65536);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        LockScreenUtil.setDisableFlags(this, 0);
    }
}
