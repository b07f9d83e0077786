/*
 * Stand-in for the maker's UI library pager adapter (COUI), which no registry serves: a plain
 * AndroidX FragmentStateAdapter.
 */
package com.garberex.appcompat.viewpager.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class COUIFragmentStateAdapter extends FragmentStateAdapter {
    public COUIFragmentStateAdapter(FragmentActivity activity) {
        super(activity);
    }
}
