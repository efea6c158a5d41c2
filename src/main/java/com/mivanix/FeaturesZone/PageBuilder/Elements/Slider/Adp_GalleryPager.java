/*
 * Feeds a ViewPager one fragment per page from a list filled through addFragment; getItem hands
 * back the same stored instance every time.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.Slider;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of a slider or gallery, one fragment each, in the order added. */
public class Adp_GalleryPager extends FragmentStatePagerAdapter {
    /**
     * Holds strong references to every page for the adapter's lifetime; add pages before the
     * adapter is set on the pager, or getCount changes under it.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public Adp_GalleryPager(FragmentManager fm) {
        // With this behaviour only the visible page reaches the resumed state, and the other pages
        // stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
