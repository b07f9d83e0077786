/*
 * Stand-in for the maker's UI library tab/pager link (COUI), which no registry serves: it wraps
 * material's final TabLayoutMediator over the ViewPager2 that COUIViewPager2 holds.
 */
package com.garberex.appcompat.tablayout;

import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.tabs.TabLayoutMediator;

public class COUITabLayoutMediator {
    private final TabLayoutMediator mediator;

    public COUITabLayoutMediator(COUITabLayout tabLayout, COUIViewPager2 viewPager,
            TabLayoutMediator.TabConfigurationStrategy strategy) {
        mediator = new TabLayoutMediator(tabLayout, (ViewPager2) viewPager.getChildAt(0), strategy);
    }

    public void attach() {
        mediator.attach();
    }
}
