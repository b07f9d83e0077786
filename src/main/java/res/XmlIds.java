package res;

/**
 * Preference screens of the lock-info pages.
 */
public final class XmlIds {
    private XmlIds() {
    }

    /**
     * These are ids of preference XML screens, passed to the preference-fragment loaders.
     */
    public static final int lockInfoHelpPreferences = R.xml.lock_info_help_preferences;
    public static final int lockInfoPreferences = R.xml.lock_info_preferences;
}
