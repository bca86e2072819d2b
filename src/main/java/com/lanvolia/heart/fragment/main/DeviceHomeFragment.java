/*
 * Drives the device home screen: it shows whether a bracelet is bound and connected, with its
 * name, firmware version, last sync time, battery level and image. It also lets the user open
 * settings, target setting and the mirror screen, toggle the drink reminder, or start the bind
 * prompt. RES_PROJECT_PUBLIC notifications reach handNotification, which first recomputes the
 * shared connected flag from the stored isbind preference and the Bluetooth state, then refreshes
 * the panel and dispatches on the notification type. onResume and onHiddenChanged send refresh
 * requests through sendNotification and re-read the drink setting, whose current value lives in
 * the switch view's tag for toggleDrink to flip.
 */
package com.lanvolia.heart.fragment.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DFUAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.MirrorActivity;
import com.lanvolia.heart.activity.common.SettingAct;
import com.lanvolia.heart.activity.common.TargetSetting;
import com.lanvolia.heart.adapter.TargetSettingAdapter;
import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.FloatingAlertManager;
import com.lanvolia.heart.util.MessageDialog;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.model.Power;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.net.bitmap.FinalBitmap;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_device)
public class DeviceHomeFragment extends PELMENEXBaseFragment implements View.OnClickListener,
    TargetSettingAdapter.OnItemClickListener
{

    /**
     * Recomputed at the start of every handNotification call and read by refreshDeviceInfo to
     * decide whether the last sync time is shown; it starts true, so a stored sync time can appear
     * before the first notification arrives.
     */
    public Boolean connected = true;
    public String placeholder = "";
    private FinalBitmap bitmapUtils;
    private BitmapDisplayConfig bitmapConfig = null;
    @EWidget(id = R.id.device_head)
    private ImageView deviceHead;
    @EWidget(id = R.id.tv_blength)
    private TextView batteryBar;
    @EWidget(id = R.id.color1)
    private TextView color1Text;
    @EWidget(id = R.id.color2)
    private TextView color2Text;
    @EWidget(id = R.id.color3)
    private TextView color3Text;
    @EWidget(id = R.id.color4)
    private TextView color4Text;
    @EWidget(id = R.id.device_tip)
    TextView deviceTip;
    @EWidget(id = R.id.connect_state)
    private ImageView connectStateIcon;
    @EWidget(id = R.id.device_name)
    private TextView deviceName;
    @EWidget(id = R.id.device_time)
    private TextView deviceTime;
    @EWidget(id = R.id.device_version)
    private TextView deviceVersion;
    @EWidget(id = R.id.App_version)
    private TextView appVersion;
    @EWidget(id = R.id.device_battery)
    private TextView deviceBattery;
    @EWidget(id = R.id.device_setting)
    private RelativeLayout deviceSetting;
    @EWidget(id = R.id.target_setting)
    private RelativeLayout targetSetting;
    @EWidget(id = R.id.smart_camera)
    private RelativeLayout smartCamera;
    @EWidget(id = R.id.tv_new_bind)
    private TextView newBindText;
    @EWidget(id = R.id.device_info)
    LinearLayout deviceInfo;
    @EWidget(id = R.id.drinkCheckBox)
    private TextView drinkSwitch;
    private List<TbV3BraceletDeviceModel> deviceModelList;
    private LinearLayout headerView;
    private MessageDialog loadingDialog;
    /**
     * Starts true and is cleared once the firmware update screen opens, so onDeviceConnected
     * launches that screen at most once per fragment instance.
     */
    boolean dfuPrompted = true;
    long lastUpdateTime = 0l;
    int notifyCount = 0;
    boolean syncing = false;

    /**
     * Applies one text colour to all four colour labels; handNotification uses it to switch
     * between the connected colour and the gray disconnected look.
     */
    private void setColors(int color)
    {
        color1Text.setTextColor(color);
        color2Text.setTextColor(color);
        color3Text.setTextColor(color);
        color4Text.setTextColor(color);
    }

    /**
     * Changes only the width inside the view's existing layout params, so the view must already
     * have params from its layout.
     */
    private void setTextViewWidth(TextView textview, int width)
    {
        ViewGroup.LayoutParams layout = textview.getLayoutParams();
        layout.width = width;
        textview.setLayoutParams(layout);
    }

    /**
     * Flips the stored DRINK setting for the current device, using the switch's tag as the current
     * value, then re-reads the setting to pick the image so the image shows what was actually
     * stored. The tag must already hold a Boolean, which refreshDrinkSwitch sets; for example a
     * tag of true stores false, shows the off image and leaves the tag false.
     */
    private void toggleDrink(View v)
    {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        Boolean dv = (Boolean) v.getTag();
        switch (v.getId())
        {
            case R.id.drinkCheckBox :
                SettingsJsonHelper.putSetting(getActivity(), session.getBluetoothDeviceId(), "DRINK",
                    !dv);

                if (SettingsJsonHelper.getSettingBoolean(getActivity(),
                    session.getBluetoothDeviceId(), "DRINK", false))
                {
                    drinkSwitch.setBackgroundResource(R.drawable.ic_switch_on1);
                }
                else
                {
                    drinkSwitch.setBackgroundResource(R.drawable.ic_switch_off1);
                }
                break;
            default :
                break;

        }
        // Keeps the tag in step with the value just stored, so the next click flips it back.
        v.setTag(!dv);
    }

    /**
     * Starts the auto-connect task on a new thread on every call, passing the model even when it
     * is null; the notification object must be a BluetoothDeviceModel or null, or the cast throws.
     */
    private void onDeviceConnected(INotification notification)
    {
        BluetoothDeviceModel model = (BluetoothDeviceModel) notification.getObj();
        new Thread(new DeviceAutoConnectTask(DeviceHomeFragment.this, model)).start();

        if (model != null)
        {
            // For this device model and SDK version, open the firmware update
            // screen once.
            if (model.getDeviceModel().equals("I5+5")
                && SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance().getApplicationContext(),
                    "sdk_version", 0) == 2)
            {
                if (dfuPrompted)
                {
                    Intent i = new Intent(getActivity(), DFUAct.class);
                    startActivity(i);
                    // Clearing the flag right after the launch stops later connect notifications
                    // from opening the firmware update screen again.
                    dfuPrompted = false;
                }
            }
        }
    }

    /**
     * Rebuilds the device image, the tip or info visibility and the sync time line from the
     * session. It relies on bitmapUtils and bitmapConfig created in initView, and on the connected
     * flag as last set by handNotification.
     */
    private void refreshDeviceInfo()
    {

        Session session = MelsaviaMyApplication.getInstance().getSession();
        // A null or empty image path falls back to the built-in circle drawable instead of going
        // through the bitmap loader.
        if (session.getDeviceImagePath() == null || "".equals(session.getDeviceImagePath()))
        {
            deviceHead.setImageResource(R.drawable.device_big_circle);
        }
        else
        {
            bitmapUtils.display(deviceHead,
                BraceletUtils.defaultIfEmpty(session.getDeviceImagePath(), ""), bitmapConfig);
        }

        // A device name equal to the unknown-name string counts as no device: the tip shows and
        // the info block hides.
        if (session.getBluetoothDeviceName().equals(getResources().getString(R.string.unknow)))
        {
            deviceTip.setVisibility(View.VISIBLE);
            deviceInfo.setVisibility(View.GONE);
        }
        else
        {
            deviceTip.setVisibility(View.GONE);
            deviceInfo.setVisibility(View.VISIBLE);
        }

        // The stored LastSyncTime is appended only while connected; when disconnected, or when
        // nothing is stored, the label shows just its title.
        if (connected)
        {
            String sync_time = SharedPrefUtil.getString2(
                MelsaviaMyApplication.getInstance().getApplicationContext(), "LastSyncTime", "");
            if(sync_time.equals("")){
                deviceTime.setText(getResources().getString(R.string.synchronization_time_1));
            }else{
                deviceTime.setText(getResources().getString(R.string.synchronization_time_1) +sync_time);
            }
        }
        else
        {
            deviceTime.setText(getResources().getString(R.string.synchronization_time_1));
        }
    }

    /**
     * When Bluetooth is connected it first asks for fresh device data with a CMD_PROJECT_PUBLIC
     * notification. It then sets the switch image and tag from the stored DRINK setting, which
     * defaults to false; toggleDrink later reads that tag.
     */
    private void refreshDrinkSwitch()
    {
        Session session = MelsaviaMyApplication.getInstance().getSession();

        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect())
        {
            sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048618, null));
        }

        boolean on = SettingsJsonHelper.getSettingBoolean(getActivity(),
            session.getBluetoothDeviceId(), "DRINK", false);
        if (on)
        {
            drinkSwitch.setBackgroundResource(R.drawable.ic_switch_on1);
        }
        else
        {
            drinkSwitch.setBackgroundResource(R.drawable.ic_switch_off1);
        }
        drinkSwitch.setTag(on);
    }

    private void resetState()
    {
    }

    /**
     * Appends the installed package's versionName to the title; if the package lookup fails, the
     * stack trace is printed and the label keeps its layout text.
     */
    private void setAppVersion()
    {
         PackageManager manager = getActivity().getPackageManager();
         PackageInfo info = null;
         try {
         info = manager.getPackageInfo(getActivity().getPackageName(), 0);

         appVersion.setText(this.getString(R.string.app_version_title)+info.versionName);
         } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         }
    }

    /**
     * Creates the dialog on first use and then reuses it; it returns null if no dialog exists yet
     * and the fragment has no activity.
     */
    final MessageDialog getLoadingDialog()
    {
        if (loadingDialog == null && getActivity() != null)
            loadingDialog = new MessageDialog(getActivity());
        return loadingDialog;
    }

    @Override
    public void onItemClick2(View view, int position)
    {
    }

    /**
     * Reuses the shared dialog, replacing its message and confirm listener each time, so the
     * confirm button acts for the latest prompt.
     */
    private void showAlignDialog()
    {
        getLoadingDialog().setMessage(getResources().getString(R.string.is_aglin_bind_device));

        getLoadingDialog().setConfirmListener(new DeviceDisconnectClickListener(this));

        showDialogSafely(getLoadingDialog());
    }

    /**
     * Clears the in-memory connected state and the stored isbind flag, so the next
     * handNotification pass shows the gray add-device look. Only when BraceletUtils reports
     * MediaTek hardware are the further calls below made.
     */
    final void disconnectDevice()
    {
        MelsaviaMyApplication.getInstance().getBluetoothState().setConnect(false);
        SharedPrefUtil.putBoolean2(getActivity(), "isbind", false);
        if (BraceletUtils.isMediatekDevice())
        {
            Log.d("dddddd", "disConnect: " + com.mediatek.wearable.g.a().h() + "----"
                            + com.mediatek.wearable.g.a().i() +"-----");
            if (com.mediatek.wearable.g.a().h() || com.mediatek.wearable.g.a().i())
            {
                com.mediatek.wearable.g.a().c();
            }
        }
    }

    /**
     * Opens the target setting screen; no dialog is shown.
     */
    public void getDialog()
    {


        Intent int1 = new Intent(getActivity(), TargetSetting.class);
        startActivity(int1);
    }

    /**
     * Starts the mirror screen in a new task, then removes the floating alert view.
     */
    public void openMirror(){
        Intent intent = new Intent(getActivity(), MirrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        FloatingAlertManager.getInstance().removeAlertView();
    }

    /**
     * The connection look is settled first: bound and connected gives the connected icon and
     * colour with the unbind label, bound but disconnected keeps the unbind label in gray, and
     * unbound shows the add-device label in gray. Only after that is the notification itself
     * handled.
     */
    @Override
    public void handNotification(INotification notification)
    {

        if (SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false))
        {
            if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect())
            {
                connectStateIcon.setImageResource(R.drawable.home_img_connection);
                newBindText.setText(R.string.unbind_device);
                setColors(getResources().getColor(R.color.edittext_new));
                connected = true;
            }
            else
            {
                connectStateIcon.setImageResource(R.drawable.home_img_disconnect);
                newBindText.setText(R.string.unbind_device);
                setColors(getResources().getColor(R.color.gray_device));
                connected = false;
            }
        }
        else
        {
            connectStateIcon.setImageResource(R.drawable.home_img_disconnect);
            newBindText.setText(R.string.add_device);
            setColors(getResources().getColor(R.color.gray_device));
            connected = false;
        }

        // Rechecks the same bound-and-connected state that set connected above, together with the
        // notification name.
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())
            && MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()
             && SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false))
        {
            refreshDeviceInfo();
            switch (notification.getType())
            {
                case 1048594 :

                    Session session = MelsaviaMyApplication.getInstance().getSession();
                    // deviceModel can be null if no record matches this uid and device. It is
                    // checked before use below.
                    TbV3BraceletDeviceModel deviceModel = BraceletDeviceDao.getInstance().findByDeviceId(String.valueOf(session.getUid()),session.getBluetoothDeviceId());
                    resetState();

                    // Name and version are shown only while connected; when no record was found,
                    // the previously stored deviceVersion is still displayed.
                    if(connected){
                        deviceName.setText(session.getBluetoothDeviceName());
                        Log.d("hinteen", "handNotification: "+session.getBluetoothDeviceName());
                        if(deviceModel != null){
                            SharedPrefUtil.putString2(getActivity(), "deviceVersion", deviceModel.getBluetoothDeviceVersion());
                        }
                        deviceVersion.setText(getResources().getString(R.string.pelmenex_version)+":" +
                                SharedPrefUtil.getString2(getActivity(), "deviceVersion", ""));
                    }

                    // The auto-connect task and the firmware prompt run only with network access;
                    // the notification object is passed on as the device model.
                    if (NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance()))
                    {
                        onDeviceConnected(notification);
                    }

                    break;
                case 1048599 :

                    // Shows the battery level already stored under power; nothing is read from the
                    // notification here.
                    deviceBattery.setText(SharedPrefUtil.getInt2(getActivity(), "power", 0) + "%");

                    // Bar width is the stored percentage passed through ScreenUtil.dpToPxValue and
                    // divided by seven, with 1 as the floor: if that call returns 140 for 70%, the
                    // bar is 20 wide, and any result below 14 gives width 1.
                    setTextViewWidth(batteryBar,ScreenUtil.dpToPxValue(getActivity(),
                            SharedPrefUtil.getInt2(getActivity(), "power", 0)) / 7 > 1 ? ScreenUtil
                            .dpToPxValue(getActivity(), SharedPrefUtil.getInt2(getActivity(), "power",
                                    0)) / 7 :1);


                    deviceVersion.setText(getResources().getString(R.string.pelmenex_version)+":" +
                            SharedPrefUtil.getString2(getActivity(), "deviceVersion", ""));
                    break;
                case 1048640:
                    if(notification.getObj() instanceof Power)
                    {
                        if(notification.getObj() != null)
                        {
                            // A Power payload's key code is stored as the new power value, then
                            // the label and bar are redrawn with the same width formula as above.
                            Power msg = (Power)notification.getObj();
                            SharedPrefUtil.putInt2(getActivity(), "power",msg.getKeyCode());
                            deviceBattery.setText(SharedPrefUtil.getInt2(getActivity(), "power", 0) + "%");

                            setTextViewWidth(batteryBar,ScreenUtil.dpToPxValue(getActivity(),
                                    SharedPrefUtil.getInt2(getActivity(), "power", 0)) / 7 > 1 ? ScreenUtil
                                    .dpToPxValue(getActivity(), SharedPrefUtil.getInt2(getActivity(), "power",
                                            0)) / 7 :1 );
                        }
                    }
                    break;
                default :
                    break;
            }
        }else if(!connected && SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false))
       {
            // Together the two else branches run whenever connected is false, bound or not, so a
            // disconnected screen still gets its image, tip and sync line refreshed.
            refreshDeviceInfo();
        }else if(!connected && !SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false))
        {
            refreshDeviceInfo();
        }
    }

    /**
     * Binds the listeners, sets the initial disconnected icon and add-device label, and builds the
     * image loader that later refreshes depend on. The tip is forced visible when the session has
     * no device id; otherwise visibility stays as the layout sets it until refreshDeviceInfo runs.
     */
    @Override
    public void initView(View mainView, Bundle savedInstanceState)
    {
        Session session = MelsaviaMyApplication.getInstance().getSession();

        if(session.getBluetoothDeviceId() == null || session.getBluetoothDeviceId().equals(""))
        {
            deviceTip.setVisibility(View.VISIBLE);
            deviceInfo.setVisibility(View.GONE);
        }

        deviceName.setText(session.getBluetoothDeviceName());
        connectStateIcon.setImageResource(R.drawable.home_img_disconnect);
        newBindText.setText(R.string.add_device);
        deviceSetting.setOnClickListener(this);
        targetSetting.setOnClickListener(this);
        smartCamera.setOnClickListener(this);
        newBindText.setOnClickListener(this);
        deviceModelList = new ArrayList<>();
        drinkSwitch.setOnClickListener(this);
        bitmapUtils = FinalBitmap.create(getActivity());
        bitmapConfig = bitmapUtils.loadDefautConfig();
        // The loader is set to 200 by 200 images with a corner value of 200 for the device head
        // image.
        bitmapConfig.setBitmapHeight(200);
        bitmapConfig.setBitmapWidth(200);
        bitmapConfig.setCornerPx(200);


       headerView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.ui_error, null).findViewById(R.id.header_childone);
        setAppVersion();
        // The device head image gets its own listener instead of the shared onClick.
        deviceHead.setOnClickListener(new TestModeClickListener(this));
    }

    @Override
    public String[] listNotificationInterests()
    {
        // RES_PROJECT_PUBLIC is the only name this fragment asks to receive.
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.device_setting :
                changeView(SettingAct.class);
                break;
            case R.id.target_setting :
                getDialog();
                break;
            case R.id.drinkCheckBox :
                // The drink toggle is refused with a toast when checkBluetoothReady reports false,
                // so the stored setting and tag change only after that check passes.
                if (!checkBluetoothReady())
                {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                toggleDrink(v);
                break;
            case R.id.smart_camera:
                openMirror();
               break;
            case R.id.tv_new_bind :
                // The bind label opens the same confirm prompt whether it currently reads add
                // device or unbind device.
                showAlignDialog();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Coming back into view re-reads the drink setting and then redraws the device panel with
        // the last known connected flag.
        if (!hidden)
        {
            resetState();
            refreshDrinkSwitch();
            refreshDeviceInfo();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshDrinkSwitch();
        resetState();

        // Each resume refreshes the drink switch and then sends a CMD_PROJECT_PUBLIC request with
        // an empty mediator name.
        sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048632, null));

    }

}
