package k2;

import android.graphics.drawable.Drawable;

/**
 * An installed app that stays usable while the device is locked: its package, label and icon.
 */
public class AppInfo {
    private final String packageName;
    private final CharSequence label;
    private final Drawable icon;

    /**
     * The fields are set once, and the drawable is kept as given rather than copied.
     */
    public AppInfo(String packageName, CharSequence label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
