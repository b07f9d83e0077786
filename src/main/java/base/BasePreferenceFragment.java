package base;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the lock assistant's preference pages. A page names its title for the screen that hosts
 * it, and may load its preferences elsewhere than in onCreatePreferences.
 */
public class BasePreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Left empty so a page can add its preferences where it chooses.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Empty by default; a page overrides this to name its title.
     */
    public String getTitle() {
        return "";
    }
}
