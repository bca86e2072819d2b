/*
 * Shows the first guide page by inflating a fixed layout; it keeps no state and wires no
 * listeners, so every instance made through newInstance looks the same.
 */
package com.lanvolia.heart.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvolia.heart.R;

public class GuideOneFragment extends Fragment {
    /**
     * 实例化
     */
    public static GuideOneFragment newInstance(String param1) {
        GuideOneFragment fragment = new GuideOneFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_viewpage01,
                container, false);
        return view;

    }

}
