/*
 * Supplies GuideAct's fragment list to a ViewPager: each position returns the fragment at that
 * index, and the page count is the list size.
 */
package com.lanvolia.heart.activity.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 引导页面适配器
 * 管理ViewPager中的页面片段
 */
class GuidePagerAdapter extends FragmentPagerAdapter {
    
    private final GuideAct activity;
    
    GuidePagerAdapter(GuideAct act, FragmentManager fm) {
        super(fm);
        activity = act;
    }
    
    /**
     * 获取每个页面的片段
     */
    @Override
    public Fragment getItem(int position) {
        // 返回当前页面的片段
        return activity.fragments.get(position);
    }
    
    /**
     * 获取引导页面数量
     */
    @Override
    public int getCount() {
        // getItem and getCount read the same list, so pager positions stay in range while that
        // list is unchanged.
        return activity.fragments.size();
    }
}
