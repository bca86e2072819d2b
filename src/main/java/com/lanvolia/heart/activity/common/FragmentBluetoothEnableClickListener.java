/*
 * Click handler for a fragment that closes the fragment's dialog and then starts the system
 * Bluetooth enable request through the fragment.
 */
package com.lanvolia.heart.activity.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

/**
 * Fragment蓝牙开启按钮点击监听器
 * 请求开启蓝牙
 */
class FragmentBluetoothEnableClickListener implements View.OnClickListener {
    
    private final PELMENEXBaseFragment fragment;
    
    FragmentBluetoothEnableClickListener(PELMENEXBaseFragment frag) {
        this.fragment = frag;
    }
    
    /**
     * 蓝牙开启按钮点击事件处理
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // The dialog is left alone when the fragment has no host activity or that activity is
        // finishing; the enable intent below is started in every case.
        if (fragment.getActivity() != null) {
            if (!fragment.getActivity().isFinishing()) {
                if (fragment.getDialog().isShowing()) {
                    fragment.getDialog().dismiss();
                }
            }
        }
        // 请求开启蓝牙
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        fragment.startActivity(intent);
    }
}
