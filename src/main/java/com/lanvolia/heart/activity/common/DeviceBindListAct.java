/*
 * Lists wristbands passed in the intent or saved state and binds the one the user taps. A tap sets
 * the binding flag, shows a spinner dialog and posts a BindNotifyTask after 500 ms.
 * RES_PROJECT_PUBLIC type 1048599 closes the dialog and the screen. Type 1048596 adds a newly
 * reported band unless one with an equal c() is already listed. resetBindingFlag reopens taps and
 * posts a ScanNotifyTask after 1000 ms.
 */
package com.lanvolia.heart.activity.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.DeviceBindAdapter;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.ArrayList;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_device_bind_list)
public class DeviceBindListAct extends PELMENEXBaseAct implements AdapterView.OnItemClickListener{
    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.listView)
    private ListView listView;
    private DeviceBindAdapter adapter;
    private ArrayList<WristBand> bandList;
    /**
     * Blocks a second bind while one is in progress. onItemClick sets it, and only
     * resetBindingFlag clears it.
     */
    private boolean binding = false;
    private ProgressDialog bindingDialog;

    @Override
    public void registNotifications() {
    }

    @Override
    public void removeNotifications() {
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void handNotification(INotification notification) {
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048599:
                    onEnd();
                    break;
                case 1048596:
                    addBoundBand(notification);
                    break;
            }
        }
    }

    /**
     * Dismisses the dialog only if it is showing, then finishes. getBindingDialog creates the
     * dialog if none exists yet.
     */
    private void onEnd()
    {
        if (getBindingDialog() != null && getBindingDialog().isShowing())
        {
            getBindingDialog().dismiss();
        }
        finish();
    }


    private void bindWristBand(WristBand selectedBand){
        // Looper.myLooper() is the calling thread's looper; onItemClick calls this on the UI
        // thread.
        Handler handler = new Handler(Looper.myLooper());
        BindNotifyTask task = new BindNotifyTask(DeviceBindListAct.this,selectedBand);
        handler.postDelayed(task,500);
    }

    /**
     * Ignores any object that is not a WristBand. Duplicates are judged by equal c() values, and
     * the adapter is notified after every valid notification, even when nothing was added.
     */
    public void addBoundBand (INotification notification) {
        if (notification.getObj() != null && notification.getObj() instanceof WristBand){
            WristBand wristBand = (WristBand)notification.getObj();
            boolean duplicate = false;
            for (WristBand w : bandList) {
                if(wristBand.c().equals(w.c())){
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate){
                bandList.add(wristBand);
            }



            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The dialog is created once and reused. It is cancelable, so the user can close it.
     */
    private ProgressDialog getBindingDialog(){
        if (bindingDialog == null){

            bindingDialog = new ProgressDialog(this);
            bindingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bindingDialog.setTitle(R.string.app_name);
            bindingDialog.setMessage(getResources().getString(R.string.binding_device));
            bindingDialog.setIndeterminate(false);
            bindingDialog.setCancelable(true);
        }
        return bindingDialog;
    }

    @Override
    public void handleException(SoftException e) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null){
            // The saved list takes priority over the intent. A missing list in either case becomes
            // an empty list, so later code uses bandList without null checks.
            bandList = (ArrayList<WristBand>)savedInstanceState.getSerializable("list");
            if (bandList == null){
                bandList = new ArrayList<>();
            }
        } else {
            bandList = (ArrayList<WristBand>)this.getIntent().getSerializableExtra("list");
            if (bandList == null){
                bandList = new ArrayList<>();
            }
        }
        titleView.setText(R.string.more_device);
        adapter = new DeviceBindAdapter(this,bandList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(new FinishClickListener(this));
    }

    final void resetBindingFlag(){
        binding = false;
        Handler handler = new Handler(Looper.myLooper());
        ScanNotifyTask task = new ScanNotifyTask(DeviceBindListAct.this);
        handler.postDelayed(task,1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The band is read before the flag check, so the position must be within bandList even
        // during a bind.
        WristBand selectedBand = bandList.get(position);
        if (!binding) {
            binding = true;
            // A dialog cannot be shown on a finishing activity, so the dialog is skipped in that
            // case while binding still goes ahead.
            if (!isFinishing()) {
                getBindingDialog().show();
            }
            bindWristBand(selectedBand);
        } else {
            showToast(R.string.is_binding);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty list is not saved; initView then replaces the missing value with an empty list.
        if (bandList.size() >0)
            outState.putSerializable("list",bandList);
    }
}
