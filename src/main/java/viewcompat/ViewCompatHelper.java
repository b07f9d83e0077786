package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * View calls that differ between platform versions, through AndroidX's ViewCompat.
 */
public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    public static void setNestedScrollingEnabled(View view, boolean enabled) {
        // ViewCompat picks the right call for each platform version.
        ViewCompat.setNestedScrollingEnabled(view, enabled);
    }
}
