/*
 * Lists the saved bracelet devices from BraceletDeviceDao and lets the user switch, delete or
 * re-bind them. Tapping a device other than the session's current one opens a confirm dialog
 * through confirmBind, while tapping the current one opens SettingAct. bindDevice announces the
 * choice, swaps the enable flags in the DAO and stores the new session. A swipe action reaches
 * onItemClick2, which deletes the device unless it is in use or the last one. refreshDeviceList
 * re-reads the DAO into the shown list; it runs on resume, when the fragment becomes visible and
 * on one public notification type.
 */
package com.lanvolia.heart.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.QRCodeActivity;
import com.lanvolia.heart.activity.common.SettingAct;
import com.lanvolia.heart.adapter.DeviceAdapter;
import com.lanvolia.heart.adapter.TargetSettingAdapter;
import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.ui.SwipeListView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.FloatingAlertManager;
import com.lanvolia.heart.util.MessageDialog;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_bracelet_device_list)
public class BraceletDeviceListFragment extends PELMENEXBaseFragment
        implements OnClickListener, OnItemClickListener, TargetSettingAdapter.OnItemClickListener {
    @EWidget(id = R.id.title)
    private TextView titleText;
    @EWidget(id = R.id.ivScanCode)
    private ImageView scanCodeView;
    @EWidget(id = R.id.tvRight)
    private ImageView alignButton;
    @EWidget(id = R.id.listView)
    private SwipeListView deviceListView;
    /**
     * refreshDeviceList refills this list in place, and the adapter is built with this same list.
     */
    private List<TbV3BraceletDeviceModel> deviceList;
    private DeviceAdapter deviceAdapter;

    /**
     * Child of the header row, shown only when the DAO returns no devices.
     */
    private LinearLayout emptyHeaderLayout;

    /**
     * Created lazily by getDialog2 and reused for both the bind and the re-bind prompts; each
     * prompt replaces its message and its confirm listener.
     */
    private MessageDialog dialog;


    /**
     * Asks before binding, but only when the device has a Bluetooth id. The message names the
     * device or falls back to the unknown label, and BraceletRemoveListener handles the confirm.
     * Without an id, a MAC error toast is shown instead.
     */
    private void confirmBind(final TbV3BraceletDeviceModel device) {
        if (!BraceletUtils.isEmptyString(device.getBluetoothDeviceId())) {
            getDialog2().setMessage(getString(R.string.bind_device_by_address,
                    BraceletUtils.defaultIfEmpty(device.getBluetoothDeviceName(), getString(R.string.unknow))));
            getDialog2().setOnConfirmListener(new BraceletRemoveListener(this, device));
            showDialogSafely(getDialog2());
        } else {
            showToast(R.string.bracelet_mac_error);
        }
    }

    /**
     * Must run before any refresh, because it creates deviceList, the adapter and the empty header
     * that refreshDeviceList relies on. The adapter also receives the swipe width and this
     * fragment as a listener.
     */
    private void setupViews() {
        alignButton.setOnClickListener(this);
        scanCodeView.setOnClickListener(this);
        titleText.setText(R.string.device_name);
        deviceList = new ArrayList<TbV3BraceletDeviceModel>();
        deviceAdapter = new DeviceAdapter(deviceList, getActivity(), deviceListView.getRightViewWidth(), this);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ui_error, null);
        emptyHeaderLayout = (LinearLayout) headerView.findViewById(R.id.header_childone);
        // The header takes the first list row; onItemClick reads rows through getItemAtPosition,
        // which accounts for it.
        deviceListView.addHeaderView(headerView);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
    }

    /**
     * Announces the new device with public command type 1048597. If the session's current device
     * is stored, it sets that device's enable flag to "0" and the new one's to "1", then reloads
     * the list. If the current device is not found, the flags stay as they are, but the session
     * still switches to the new id and name. The session is written to shared preferences only
     * while the fragment has an activity.
     */
    void bindDevice(final TbV3BraceletDeviceModel device) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("device_id", device.getBluetoothDeviceId());
        data.put("device_name", device.getBluetoothDeviceName());
        sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
                1048597, data));
        Session session = MelsaviaMyApplication.getInstance().getSession();
        TbV3BraceletDeviceModel currentBind = BraceletDeviceDao.getInstance().findByDeviceId(
                String.valueOf(session.getUid()), session.getBluetoothDeviceId());
        if (currentBind != null) {
            currentBind.setEnable(String.valueOf(0));
            BraceletDeviceDao.getInstance().update(String.valueOf(session.getUid()),
                    session.getBluetoothDeviceId(),
                    currentBind);
            TbV3BraceletDeviceModel newBind = BraceletDeviceDao.getInstance().findByDeviceId(
                    String.valueOf(session.getUid()),
                    device.getBluetoothDeviceId());
            if (newBind != null) {
                newBind.setEnable(String.valueOf(1));
                BraceletDeviceDao.getInstance().update(String.valueOf(session.getUid()),
                        device.getBluetoothDeviceId(), newBind);
            }
            refreshDeviceList();
        }
        session.setBluetoothDeviceId(device.getBluetoothDeviceId());
        session.setBluetoothDeviceName(device.getBluetoothDeviceName());
        MelsaviaMyApplication.getInstance().setSession(session);
        if (getActivity() != null) {
            SharedPrefUtil.putObject(getActivity(), "PARAM_SESSION", session);
        }
    }

    /**
     * Sends public command type 1048618 with no data.
     */
    final void sendRefreshCommand() {
        sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
                1048618, null));
    }

    /**
     * Deletes from the DAO, then re-reads the whole list so the view matches storage.
     */
    private void deleteDevice(final TbV3BraceletDeviceModel device) {
        BraceletDeviceDao.getInstance().delete(device);
        refreshDeviceList();
    }

    /**
     * Clears and refills the same list instance, so the adapter sees the change after
     * notifyDataSetChanged; a null or empty DAO result shows the empty header.
     */
    private void refreshDeviceList() {
        if (deviceList.size() > 0) {
            deviceList.clear();
        }
        List<TbV3BraceletDeviceModel> tmpList = BraceletDeviceDao.getInstance()
                .findAll();
        if (tmpList != null && tmpList.size() > 0) {
            deviceList.addAll(tmpList);
            emptyHeaderLayout.setVisibility(View.GONE);
        } else {
            emptyHeaderLayout.setVisibility(View.VISIBLE);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when no dialog exists yet and the fragment has no activity.
     */
    final MessageDialog getDialog2() {
        if (dialog == null && getActivity() != null) {
            dialog = new MessageDialog(getActivity());
        }
        return dialog;
    }

    /**
     * The QR screen starts in a new task, and the floating alert is removed after launching it.
     */
    private void openQrCode() {
        Intent qrIntent = new Intent(getActivity(), QRCodeActivity.class);
        qrIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(qrIntent);
        FloatingAlertManager.getInstance().removeAlertView();
    }

    /**
     * Uses the shared dialog; confirming goes to BraceletDisconnectListener.
     */
    private void showAlignBindDialog() {
        getDialog2().setMessage(getResources().getString(R.string.is_aglin_bind_device));
        getDialog2().setOnConfirmListener(new BraceletDisconnectListener(this));
        showDialogSafely(getDialog2());
    }

    /**
     * Deletes the swiped device after closing the swipe menu. It refuses a device whose enable
     * value parses to 1 (with 0 as the fallback), and it refuses the last remaining device.
     * Positions outside deviceList are ignored.
     */
    @Override
    public void onItemClick2(View view, int position) {
        if (position >= 0 && position < deviceList.size()) {
            deviceListView.hideRightView();
            TbV3BraceletDeviceModel device = deviceList.get(position);
            if (BraceletUtils.parseIntOr(device.getEnable(), 0) == 1) {
                showToast(R.string.not_delete_using_device);
                return;
            } else if (deviceList.size() == 1) {
                showToast(R.string.not_delete_last_device);
                return;
            }
            deleteDevice(device);
        }
    }

    @Override
    public void handNotification(INotification notification) {
        // Type 1048594 writes the current device record back unchanged, then re-reads the list.
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048594:
                    Session session = MelsaviaMyApplication.getInstance().getSession();
                    TbV3BraceletDeviceModel currentBind = BraceletDeviceDao.getInstance().findByDeviceId(
                            String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                    if (currentBind != null) {
                        BraceletDeviceDao.getInstance().update(String.valueOf(session.getUid()),
                                session.getBluetoothDeviceId(),
                                currentBind);
                    }
                    refreshDeviceList();
                    break;
            }

        }
    }


    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        setupViews();
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                showAlignBindDialog();
                break;

            case R.id.ivScanCode:
                openQrCode();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes only when the fragment is shown again, not when it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshDeviceList();
        }
    }

    /**
     * Binds only when the tapped device differs from the session's current id; tapping the current
     * device opens SettingAct. The null check covers rows that have no device, such as the header.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TbV3BraceletDeviceModel device = (TbV3BraceletDeviceModel) deviceListView
                .getItemAtPosition(position);
        if (device != null && !MelsaviaMyApplication.getInstance().getSession()
                .getBluetoothDeviceId().equals(device.getBluetoothDeviceId())) {
            confirmBind(device);
        } else if (device != null) {
            changeView(SettingAct.class);
        }
    }

    /**
     * Refreshes at once, and also schedules BraceletListRefreshTask on the main looper one second
     * later.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).postDelayed(new BraceletListRefreshTask(this), 1000);
        refreshDeviceList();
    }

}
