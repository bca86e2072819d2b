/*
 * Shows the second guide page by inflating a fixed layout; it keeps no state, and unlike the other
 * guide pages its factory is typed to return a plain Fragment.
 */
package com.lanvolia.heart.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvolia.heart.R;

public class GuideTwoFragment extends Fragment {
    /**
     * 实例化
     */
    public static Fragment newInstance(String param1) {
        GuideTwoFragment fragment = new GuideTwoFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container only supplies layout parameters; the view is not attached to it here.
        View view = inflater.inflate(R.layout.fragment_viewpage02,
                container, false);
        return view;
    }
}
