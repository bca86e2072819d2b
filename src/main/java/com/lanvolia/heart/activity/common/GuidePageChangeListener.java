/*
 * Keeps GuideAct's three dot indicators in step with the selected guide page. The dots are hidden
 * on position 2 and shown on every other position. Position 0 or 1 also gives its own dot a
 * focused drawable and the other two dots the normal one. Only onPageSelected acts; both scroll
 * callbacks are empty.
 */
package com.lanvolia.heart.activity.common;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvolia.heart.R;

/**
 * 引导页面滑动监听器
 * 控制底部点导航的显示和隐藏
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    
    private final GuideAct activity;
    
    GuidePageChangeListener(GuideAct act) {
        activity = act;
    }
    
    /**
     * 根据当前页面位置更新点导航
     *
     * @param position 当前页面位置
     */
    @Override
    public void onPageSelected(int position) {
        // Indexes 0 to 2 are read directly, so dotViews must hold at least three views or this
        // throws.
        if (position == 2) { // 设置点导航是否隐藏
            // 第三个引导页面不显示点导航
            activity.dotViews.get(0).setVisibility(View.GONE);
            activity.dotViews.get(1).setVisibility(View.GONE);
            activity.dotViews.get(2).setVisibility(View.GONE);
        } else {
            // The dots are shown again on every position except 2, because otherwise they would
            // stay hidden after leaving that page; for example, swiping back from 2 to 1 makes all
            // three visible and focuses the second.
            activity.dotViews.get(0).setVisibility(View.VISIBLE);
            activity.dotViews.get(1).setVisibility(View.VISIBLE);
            activity.dotViews.get(2).setVisibility(View.VISIBLE);

            // 设置点导航选中效果 第一页
            if (position == 0) {
                // 切换图片来选中第一个点导航按钮
                activity.dotViews.get(0).setBackgroundResource(R.drawable.dot_focused_green);
                // Positions 0 and 1 use different focused drawables, so each of the first two
                // pages has its own highlight.
                activity.dotViews.get(1).setBackgroundResource(R.drawable.dot_normal);
                activity.dotViews.get(2).setBackgroundResource(R.drawable.dot_normal);
            }
            // 设置点导航选中效果 第二页
            else if (position == 1) {
                // 切换图片来选中第二个点导航按钮
                activity.dotViews.get(0).setBackgroundResource(R.drawable.dot_normal);
                // A position above 2 shows the dots without changing any background, so the
                // previous highlight stays.
                activity.dotViews.get(1).setBackgroundResource(R.drawable.dot_focused_flue);
                activity.dotViews.get(2).setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }
    
    /**
     * 页面正在滑动时调用
     *
     * @param position 当前页面位置
     * @param positionOffset 滑动偏移量
     * @param positionOffsetPixels 滑动偏移像素值
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    /**
     * 页面滚动状态改变时调用
     *
     * @param state 滑动状态
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
