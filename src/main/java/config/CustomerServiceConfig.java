package config;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.lockassistant.R;

import c3.LockPreferences;

/**
 * The customer services a locked device may call, as the lock server last gave them: the
 * operator's (primary) and the device maker's (secondary), under the server's field names.
 */
public class CustomerServiceConfig {
    private final Context context;
    private final LockPreferences prefs;

    private CustomerServiceConfig(Context context) {
        // Only the application context is held, so a passed-in activity is not kept alive.
        this.context = context.getApplicationContext();
        prefs = LockPreferences.getInstance(context);
    }

    public static CustomerServiceConfig getInstance(Context context) {
        // A new instance on each call. Every getter reads prefs again, so values are never stale.
        return new CustomerServiceConfig(context);
    }

    /**
     * Only the operator's service is offered: it has a number and the maker's has none.
     */
    public boolean isSingleService() {
        return !isServiceUnavailable() && TextUtils.isEmpty(getSecondaryNumber());
    }

    /**
     * Without the operator's number there is no service to call.
     */
    public boolean isServiceUnavailable() {
        return TextUtils.isEmpty(getPrimaryNumber());
    }

    public String getPrimaryName() {
        return name("operatorCsName", R.string.operator_customer_service);
    }

    public String getPrimaryNumber() {
        return prefs.getString("operatorCsNumber");
    }

    public String getSecondaryName() {
        return name("oppoCsName", R.string.maker_customer_service);
    }

    public String getSecondaryNumber() {
        return prefs.getString("oppoCsNumber");
    }

    private String name(String key, int defaultName) {
        String name = prefs.getString(key);
        // A null or empty stored name falls back to the localized default.
        return TextUtils.isEmpty(name) ? context.getString(defaultName) : name;
    }
}
