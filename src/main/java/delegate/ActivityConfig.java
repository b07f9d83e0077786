package delegate;

/**
 * What a screen asks of its activity delegate: the status-bar style and the screen's own settings.
 * Each has a default, so a screen overrides only the ones it uses.
 */
public interface ActivityConfig {
    /**
     * 1 is the light status bar (ActivityStyler.applyNavigationStyle); other values leave it.
     */
    default int getStatusBarMode() {
        return 1;
    }

    /**
     * Swipe-back and navigation stay off unless a screen turns them on.
     */
    default boolean isSwipeBackEnabled() {
        return false;
    }

    default boolean isNavigationEnabled() {
        return false;
    }

    /**
     * Cancelable unless a screen overrides it.
     */
    default boolean isCancelable() {
        return true;
    }

    default int getUnlockType() {
        return 1;
    }

    default boolean isVerifyEnabled() {
        return true;
    }
}
