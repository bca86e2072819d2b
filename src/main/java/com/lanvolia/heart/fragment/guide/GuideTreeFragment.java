/*
 * Shows the last guide page and ends the guide. onCreateView inflates the layout and makes the
 * fragment the button's click listener. onClick then starts GuideSexSettingAct and finishes the
 * host activity.
 */
package com.lanvolia.heart.fragment.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.setting.GuideSexSettingAct;

public class GuideTreeFragment extends Fragment implements OnClickListener {

    private Button nextButton;

    /**
     * 实例化
     */
    public static GuideTreeFragment newInstance(String param1) {
        GuideTreeFragment fragment = new GuideTreeFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager03,
                container, false);
        // The button is looked up inside the freshly inflated view, so this has to happen before
        // the view is returned; the fragment itself receives the click.
        nextButton = (Button)view.findViewById(R.id.button);
        nextButton.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                startActivity( new Intent(getActivity(),GuideSexSettingAct.class));
                // Finishing the host after starting the next screen removes the guide from the
                // back stack, so Back from the setting screen does not return here.
                getActivity().finish();
            default:
                break;
        }

    }
}
