/*
 * Fragment version of the device-bind click: it closes the fragment's dialog, sends command
 * 1048612 when Bluetooth reports a connection, and opens DeviceBindNewAct.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.view.View;

import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * Fragment设备绑定按钮点击监听器
 * 如果蓝牙已连接则先发送通知，再跳转设备绑定页面
 */
class FragmentDeviceBindClickListener implements View.OnClickListener {
    
    private final PELMENEXBaseFragment fragment;
    
    FragmentDeviceBindClickListener(PELMENEXBaseFragment frag) {
        this.fragment = frag;
    }
    
    /**
     * 绑定按钮点击事件处理
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Dismissing the dialog needs an attached host activity that is not finishing.
        if (fragment.getActivity() != null) {
            if (!fragment.getActivity().isFinishing()) {
                if (fragment.getDialog().isShowing()) {
                    fragment.getDialog().dismiss();
                }
            }
        }
        // The attachment check is repeated because both the intent's context and startActivity
        // rely on the host activity; when the fragment is detached, the click does nothing
        // further.
        if (fragment.getActivity() != null) {
            // 如果已经连接，先发送通知
            if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
                fragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", fragment.mediatorName, 1048612, null));
            }
            // 跳转设备绑定页面
            Intent intent = new Intent(fragment.getActivity(), DeviceBindNewAct.class);
            fragment.startActivity(intent);
        }
    }
}
