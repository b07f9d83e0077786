package c3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * Activity helpers shared by the lock screens, their dialog hosts and the receivers.
 */
public final class ActivityUtils {
    private static final String TAG = "SIM_LOCK_ActivityUtils";

    private ActivityUtils() {
    }

    /**
     * Lays the screen out at the device's own density and the default font size, whatever the
     * user's display settings.
     */
    public static void init(Activity activity) {
        Resources res = activity.getResources();
        // Works on a copy, so the resources change only through updateConfiguration below.
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = 1f;
        // The stable device density replaces any display-size setting the user chose.
        config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        // Call before views are inflated; views inflated earlier keep the old metrics.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void adapt(Activity activity) {
        init(activity);
    }

    /**
     * Starts the activity, in a new task when the context is no activity (a receiver's); an intent
     * that no activity takes is logged and dropped.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // startActivity from a context that is not an activity throws without
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no activity for " + intent);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        startActivitySafely(context, intent);
    }

    /**
     * An activity that only hosts a dialog: no title, a see-through window and no transition.
     */
    public static void setupDialogActivity(Activity activity) {
        // requestWindowFeature must come before setContentView, so call this early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setTranslucent(true);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero for both animations removes the opening transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void setupActivity(Activity activity) {
        setupDialogActivity(activity);
    }
}
