/*
 * Full-screen introduction made of three guide fragments in a ViewPager with three dot views;
 * onCreate switches the window to full screen before the base setup, and initView builds the pages
 * through onEnd.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvolia.heart.R;
import com.lanvolia.heart.fragment.guide.GuideOneFragment;
import com.lanvolia.heart.fragment.guide.GuideTreeFragment;
import com.lanvolia.heart.fragment.guide.GuideTwoFragment;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_guide)
public class GuideAct extends PELMENEXBaseAct {


    @EWidget(id = R.id.viewPager)
    private ViewPager viewPager;

    private int currentPage = 0;
    List<Fragment> fragments = null;
    List<View> dotViews = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fullScreen must be set before super.onCreate, because the base class reads it there to
        // turn off the translucent status bar and the bar tints. requestWindowFeature has to run
        // before any content is added to the window, so it also precedes super.onCreate.
        fullScreen = true;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }

    @Override
    public void handNotification(INotification notification) {

    }

    @Override
    public void handleException(SoftException softException) {

    }

    @Override
    public void initView(View view, Bundle arg2) {

        onEnd();
    }

    /**
     * Creates a fresh list of three fragments on each call but collects the dot views only once.
     * The pager adapter and the page listener are both given this activity, and the pager starts
     * on page 0.
     */
    public void onEnd() {
        fragments = new ArrayList<Fragment>();

        Fragment pageOne = GuideOneFragment.newInstance("guide01");
        Fragment pageTwo = GuideTwoFragment.newInstance("guide02");
        Fragment pageTree = GuideTreeFragment.newInstance("guide03");

        fragments.add(pageOne);
        fragments.add(pageTwo);
        fragments.add(pageTree);

        if (dotViews == null) {
            dotViews = new ArrayList<View>();
            dotViews.add(findViewById(R.id.v_dot0));
            dotViews.add(findViewById(R.id.v_dot1));
            dotViews.add(findViewById(R.id.v_dot2));
        }

        viewPager.setAdapter(new GuidePagerAdapter(this, getSupportFragmentManager()));

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

    }

    @Override
    public String[] listNotificationInterests() {
        return new String[0];
    }



}
