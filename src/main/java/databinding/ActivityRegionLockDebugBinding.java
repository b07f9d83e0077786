package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.garberex.appcompat.tablayout.COUITabLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.appbar.AppBarLayout;

import app.zalladex.task.R;

/**
 * View binding of layout activity_region_lock_debug.
 */
public final class ActivityRegionLockDebugBinding {
    private final View root;
    public final AppBarLayout appBarLayout;
    public final COUIToolbar toolbar4;
    public final COUITabLayout tabLayout;
    public final COUIViewPager2 viewPager;

    private ActivityRegionLockDebugBinding(View root) {
        this.root = root;
        // findViewById gives null for an id the layout lacks, so any of these fields can be null.
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        toolbar4 = root.findViewById(R.id.toolbar4);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
    }

    public static ActivityRegionLockDebugBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's own layout_ attributes are not
        // applied.
        return new ActivityRegionLockDebugBinding(inflater.inflate(R.layout.activity_region_lock_debug, null, false));
    }

    public View getRoot() {
        return root;
    }
}
