/*
 * Opens DFUAct from a PELMENEXBaseFragment on click; the intent is built from the fragment's host
 * activity and started through the fragment.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.view.View;

/**
 * DFU升级点击监听器
 * 跳转到DFU升级页面
 */
class DfuClickListener implements View.OnClickListener {
    
    private final PELMENEXBaseFragment fragment;
    
    DfuClickListener(PELMENEXBaseFragment frag) {
        this.fragment = frag;
    }
    
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // 跳转到DFU升级页面
        Intent intent = new Intent(fragment.getActivity(), DFUAct.class);
        // The fragment must be attached when clicked, because getActivity() supplies the intent's
        // context.
        fragment.startActivity(intent);
    }
}
