/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per entry in list order. The
 * list is stored by reference, so its size and contents set the page count and each page's
 * fragment. Titles come from the base class, which returns null.
 */
package com.game.whale.smart.cleaner.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private Context context;

    public MyPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments){
        super(fm);
        this.context=context;
        this.fragments=fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }
}
