package c3;

import android.app.Activity;
import android.app.StatusBarManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import utils.StatusBarUtils;

/**
 * Window set-up of the lock screens: shown over the keyguard, and the status bar kept from being
 * pulled down while a lock screen is in front.
 */
public final class LockScreenUtil {
    private LockScreenUtil() {
    }

    /**
     * Shows the activity over the keyguard and turns the screen on for it.
     */
    public static void setupLockScreen(Activity activity) {
        // These activity calls cover the activity. setupWindow also sets the window flag, which a
        // dialog's window needs on its own.
        activity.setShowWhenLocked(true);
        activity.setTurnScreenOn(true);
        setupWindow(activity.getWindow());
    }

    public static void setupActivity(Activity activity) {
        setupLockScreen(activity);
    }

    public static void setupLockActivity(Activity activity) {
        setupLockScreen(activity);
    }

    public static void initWindow(Activity activity) {
        setupLockScreen(activity);
    }

    /**
     * Applies the lock-screen set-up again; a context that is no activity has no window to set.
     */
    public static void apply(Context context) {
        // A receiver's or service's context is skipped, not cast.
        if (context instanceof Activity) {
            setupLockScreen((Activity) context);
        }
    }

    /**
     * Hides the status bar for this window only.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Draws the content under a transparent status bar; callers pad their top bar by
     * getStatusBarHeight.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This replaces every system UI flag set earlier on the decor view. LAYOUT_STABLE keeps
        // the insets fixed as bars show and hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * StatusBarManager.disable: 65536 (DISABLE_EXPAND) keeps the status bar from being pulled
     * down, 0 gives it back.
     */
    public static void setFlags(Context context, int flags) {
        // Needs the STATUS_BAR permission. Each call sets the whole flag set, so one disable is
        // undone only by passing 0.
        context.getSystemService(StatusBarManager.class).disable(flags);
    }

    public static void setDisableFlags(Context context, int flags) {
        setFlags(context, flags);
    }

    /**
     * A lock screen's or its dialog's window is shown over the keyguard.
     */
    public static void setupWindow(Window window) {
        // The window is null before it exists or after it is gone, and is then skipped.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    public static void applyWindowStyle(Window window) {
        setupWindow(window);
    }

    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtils.getStatusBarHeight(activity);
    }
}
