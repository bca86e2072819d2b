/*
 * Lets the user view and edit the profile kept in the session: nickname, gender, age, height,
 * weight, sleep target and head image, plus links to feedback and authorization screens. Each
 * profile row starts an edit screen with request codes 0 to 5. onActivityResult updates the
 * matching view, stores height and weight as metric strings in SharedPrefUtil, and sends a device
 * sync command when connected. After that, saveUserInfo writes the views and stored values back
 * into the Session and persists it as PARAM_SESSION. The photo dialog sends a camera shot (4660)
 * or a gallery pick (4661) to PhotoClipAct. The resulting head image URL arrives later as a
 * RES_PROJECT_PUBLIC notification of type 1048627.
 */
package com.lanvolia.heart.activity.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.setting.FeedBackAct;
import com.lanvolia.heart.activity.setting.GuideAgeSettingAct;
import com.lanvolia.heart.activity.setting.GuideDoneSettingAct;
import com.lanvolia.heart.activity.setting.GuideHeightSettingAct;
import com.lanvolia.heart.activity.setting.GuideSexSettingAct;
import com.lanvolia.heart.activity.setting.GuideWeightSettingAct;
import com.lanvolia.heart.activity.setting.UserNameAct;
import com.lanvolia.heart.command.UpdateUserInfoCmd;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.IosDialog;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.connection.BleGattManager;

import java.io.File;
import java.util.HashMap;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.net.bitmap.FinalBitmap;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_user_info)
public class UserInfoAct extends PELMENEXBaseAct implements View.OnClickListener {

    /**
     * The title.
     */
    @EWidget(id = R.id.title)
    private TextView titleView;

    /**
     * The right.
     */
    @EWidget(id = R.id.tvRight)
    private TextView rightView;
    /**
     * The go back.
     */
    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    @EWidget(id = R.id.ivIcon)
    private RelativeLayout iconLayout;
    @EWidget(id = R.id.ivHead)
    private ImageView headImage;
    @EWidget(id = R.id.ivName)
    private RelativeLayout nameLayout;
    @EWidget(id = R.id.ivGender)
    private RelativeLayout genderLayout;
    @EWidget(id = R.id.ivAge)
    private RelativeLayout ageLayout;
    @EWidget(id = R.id.ivHeight)
    private RelativeLayout heightLayout;
    @EWidget(id = R.id.ivWeight)
    private RelativeLayout weightLayout;
    @EWidget(id = R.id.ivSleepTerget)
    private RelativeLayout sleepLayout;
    @EWidget(id = R.id.tvNickName)
    private TextView nickNameView;
    @EWidget(id = R.id.tvSexName)
    private TextView sexView;
    /**
     * Holds "0" for man and "1" for woman, as set in onActivityResult. updateGenderView treats any
     * value other than "0" as woman.
     */
    private String gender;
    @EWidget(id = R.id.tvBirthdayName)
    private TextView birthdayView;
    @EWidget(id = R.id.tvHeightName)
    private TextView heightView;
    @EWidget(id = R.id.tvWeightName)
    private TextView weightView;
    @EWidget(id = R.id.tvSleepName)
    private TextView sleepView;
    @EWidget(id = R.id.feedback)
    private RelativeLayout feedbackLayout;
    @EWidget(id = R.id.authorization)
    private RelativeLayout authorizationLayout;
    @EWidget(id = R.id.agree)
    private TextView agreeView;
    /**
     * Created in initView; updateGenderView and handleHeadImage both need it, so neither may run
     * earlier.
     */
    private FinalBitmap finalBitmap;
    private IosDialog photoDialog = null;
    /**
     * Square 200 by 200 with a corner radius of 200, as set in initView. updateGenderView swaps
     * its load-fail bitmap by gender.
     */
    private BitmapDisplayConfig displayConfig = null;
    private Context context = this;
    /**
     * Sleep target in minutes, shown as hours and minutes. The default 480 shows as "8H0M". onEnd
     * replaces it only with a positive session value.
     */
    int targetSleep = 480;

    /**
     * Read once in initView from the "target_yingzhi" setting for the current device id. When
     * true, weight and height are shown in lb and in, but stored metric.
     */
    boolean imperialUnits = false;

    @Override
    public void handNotification(INotification notification) {
        // RES_UPDATE_USER_INFO carries a result map; RES_PROJECT_PUBLIC is handled only for type
        // 1048627, and other types are dropped.
        if ("RES_UPDATE_USER_INFO".equals(notification.getName())) {
            handleUpdateResult(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            int protocal = notification.getType();
            switch (protocal) {
                case 1048627:
                    handleHeadImage(notification);
                    break;
            }
        }
    }

    @Override
    public void initView(View currentView, Bundle savedInstanceState) {
        
        Session session= MelsaviaMyApplication.getInstance().getSession();
        String colorTag=session.getBluetoothDeviceId();
        // Read before onEnd, because onEnd picks units from this flag.
        imperialUnits=SettingsJsonHelper.isSettingEnabled(this,colorTag,"target_yingzhi");
        titleView.setText(R.string.device_set);
        rightView.setText(R.string.save);
        rightView.setOnClickListener(this);
        // The save button is given a listener but hidden. The other exits go through
        // onActivityResult, which saves on each result.
        rightView.setVisibility(View.GONE);
        bindClickListeners();
        finalBitmap = FinalBitmap.create(UserInfoAct.this);// 初始化FinalBitmap模块
        // The config must exist before onEnd, because updateGenderView sets a bitmap on it.
        displayConfig = finalBitmap.loadDefautConfig();
        displayConfig.setBitmapHeight(200);
        displayConfig.setBitmapWidth(200);
        displayConfig.setCornerPx(200);
        onEnd();
    }


    /**
     * Fills the views from the session. Only the metric branch copies weight and height into
     * SharedPrefUtil; in imperial mode those keys keep their earlier values, and saveUserInfo
     * falls back to 165 and 70 if they were never written.
     */
    private void onEnd() {
        final Session session = MelsaviaMyApplication.getInstance().getSession();
        gender = session.getSex();
        nickNameView.setText(session.getNick_name());
        birthdayView.setText(session.getAge());
        // A stored 450 shows "7H30M". This line uses the raw session value even when it is not
        // positive, while targetSleep keeps 480 in that case.
        sleepView.setText(session.getTargetSleep() / 60 + "H" + session.getTargetSleep() % 60 + "M");
        if(session.getTargetSleep()>0){
            targetSleep = session.getTargetSleep();
        }

        if(imperialUnits) {
            // The weight string is parsed as a float, so a non-numeric stored weight throws
            // NumberFormatException here.
            weightView.setText(toPoundsText(session.getWeight()) + "lb");
            heightView.setText(toInchesText(session.getHeight()) + "in");
        }else{
            weightView.setText(session.getWeight() + "kg");
            heightView.setText(session.getHeight() + "cm");
            SharedPrefUtil.putString2(this,"tvWeightName", session.getWeight());
            SharedPrefUtil.putString2(this,"tvHeightName", session.getHeight());
        }
        updateGenderView(gender);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_UPDATE_USER_INFO", "RES_PROJECT_PUBLIC"};
    }

    /***************************以下代码为startActivityForResult回调*****************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // The request codes match the open*Edit methods (0 to 5) and the photo actions (4660
        // camera, 4661 gallery). For codes 0 to 5, a cancelled edit screen that returns no Intent
        // is ignored.
        if (data == null && requestCode >= 0 && requestCode <= 5) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Codes 0 to 5 always have a non-null Intent here. Photo codes can arrive with null data:
        // 4660 ignores it and handlePickedImage returns early.
        switch (requestCode) {
            case 0:
                String name = data.getStringExtra("name");
                nickNameView.setText(name);
                break;
            case 1:
                // A missing extra reads as 0, so it counts as man. For any other value this.gender
                // is left unchanged, yet updateGenderView still shows woman for it.
                int gender = data.getIntExtra("gender", 0);
                if (gender == 1) {
                    this.gender = "1";
                    sexView.setText(getResources().getString(R.string.woman));
                } else if (gender == 0) {
                    this.gender = "0";
                    sexView.setText(getResources().getString(R.string.man));
                }
                updateGenderView(gender + "");
                syncUserInfoToDevice();
                break;
            case 2:
                String age = data.getStringExtra("age");
                birthdayView.setText(BraceletUtils.extractFirstNumber(age));
                syncUserInfoToDevice();
                break;
            case 3:
                String hight = data.getStringExtra("hight");
                // Only the display is converted. The value stored at tvHeightName stays in
                // centimetres, so saveUserInfo always reads a metric height.
                if(imperialUnits){
                    heightView.setText(toInchesText(BraceletUtils.extractFirstNumber(hight)) + "in");

                }else {
                    heightView.setText(BraceletUtils.extractFirstNumber(hight) + "cm");

                }
                //cm
                SharedPrefUtil.putString2(this,"tvHeightName", BraceletUtils.extractFirstNumber(hight));
                syncUserInfoToDevice();
                break;
            case 4:
                String weight = data.getStringExtra("weight");
                if(imperialUnits){
                    weightView.setText(toPoundsText(BraceletUtils.extractFirstNumber(weight)) + "lb");
                }else {
                    weightView.setText(BraceletUtils.extractFirstNumber(weight) + "kg");

                }
                SharedPrefUtil.putString2(this,"tvWeightName", BraceletUtils.extractFirstNumber(weight));
                syncUserInfoToDevice();
                break;
            case 5:
                // A missing extra gives 0, which shows "0H0M" and is saved as the target.
                targetSleep = data.getIntExtra("sleep", 0);
                sleepView.setText(targetSleep / 60 + "H" + targetSleep % 60 + "M");
                syncUserInfoToDevice();
                break;
            case 4660:
                openCapturedPhoto();
                break;
            case 4661:
                handlePickedImage(data);
                break;
        }
        // Runs after every request code, photo ones included, so the session is written to storage
        // on each result.
        saveUserInfo();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /********************************************点击*******************************************************/

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tvRight:
                saveUserInfo();
                finish();
                break;
            case R.id.ivIcon://拍照或者相册
                // Skips showing the dialog while the activity is finishing, because a dialog
                // cannot be shown on a closing window.
                if (!isFinishing())
                    getPhotoDialog().show();
                break;
            case R.id.ivName://name
                openNameEdit();
                break;
            case R.id.ivGender: //gender
                openGenderEdit();
                break;
            case R.id.ivAge:  //age
                openAgeEdit();
                break;
            case R.id.ivHeight: //hight
                openHeightEdit();
                break;
            case R.id.ivWeight: //weight
                openWeightEdit();
                break;
            case R.id.ivSleepTerget: // 睡眠目标
                openSleepEdit();
                break;
            case R.id.feedback: // 用户反馈
                Intent feedback = new Intent(this, FeedBackAct.class);
                startActivity(feedback);
                break;
            case R.id.authorization://用户授权
                Intent authorization = new Intent(this, AuthorizationActivity.class);
                startActivity(authorization);
                break;
            // make_photo and chosen_photo live in the photo dialog; getPhotoDialog attaches this
            // listener to them.
            case R.id.make_photo://拍照
                takePhoto();
                break;
            case R.id.chosen_photo://相册
                pickPhotoFromGallery();
                break;
        }
    }

    @Override
    protected void onResume() {
        // The AUTHORIZATION flag, false by default, is read on each resume, so the label follows
        // changes made on other screens.
        if (agreeView != null)
            agreeView.setText(SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", false) ? getString(R.string.agreeAuthorization) : getString(R.string.disagreeAuthorization));
        super.onResume();
    }


    @Override
    public void registNotifications() {
        // Registered under the command name that the framework pairs with UpdateUserInfoCmd;
        // removeNotifications drops the same name.
        registNotification("CMD_UPDATE_USER_INFO", new UpdateUserInfoCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_UPDATE_USER_INFO");
    }

    /**
     * An empty or missing URL is ignored. Otherwise the image is displayed, the placeholder
     * background is cleared, and the URL is saved into the session and persisted. The change is
     * also recorded through AppCleaner with actTypeNine.
     */
    private void handleHeadImage(INotification notification) {

        if(notification.getObj()!=null) {
            if(!BraceletUtils.isEmptyString(notification.getObj().toString())) {
                String url = notification.getObj().toString();
                finalBitmap.display(headImage, BraceletUtils.defaultIfEmpty(url, ""), displayConfig);
                headImage.setBackgroundResource(0);
                Session session = MelsaviaMyApplication.getInstance().getSession();
                session.setUrl(url);
                SharedPrefUtil.putObject(this, "PARAM_SESSION", session);
                AppCleaner cleaner = new AppCleaner();
                cleaner.recordActivity(context, cleaner.actTypeNine);

            }
        }
    }

    /**
     * The object must be a map whose SUCCESS entry is a Boolean; a missing entry throws
     * NullPointerException on unboxing. On success the session is rebuilt from the views and
     * stored values, saved, and the screen closes.
     */
    private void handleUpdateResult(INotification notification) {
        HashMap<String, Object> result = (HashMap<String, Object>) notification
                .getObj();
        if ((Boolean) result.get("SUCCESS")) {
            Session session = MelsaviaMyApplication.getInstance().getSession();
            session.setBirth(birthdayView.getText().toString());
            // An absent key yields "165". If the stored text is empty, defaultIfEmpty supplies
            // "170" instead.
            session.setHeight(BraceletUtils.defaultIfEmpty(SharedPrefUtil.getString2(UserInfoAct.this,"tvHeightName","165"), "170"));

            session.setNick_name(nickNameView.getText().toString().trim());
            session.setSex("" + gender);
            // Weight falls back to "70" both when the key is absent and when the stored text is
            // empty.
            session.setWeight(BraceletUtils.defaultIfEmpty(SharedPrefUtil.getString2(this, "tvWeightName", "70"),"70"));
            SharedPrefUtil.putObject(UserInfoAct.this,
                    "PARAM_SESSION", session);
            MelsaviaMyApplication.getInstance().setSession(session);
            finish();
        } else {
            showToast(result.get("STATUS").toString());
        }
    }

    /**
     * Finds a file path for the picked image and opens PhotoClipAct with it. It first tries the
     * MediaStore DATA column, then the provider's full row, and when the query returns no cursor
     * it uses the URI path itself.
     */
    private void handlePickedImage(final Intent data) {
        final ContentResolver resolver = MelsaviaMyApplication.getInstance().getContentResolver();
        if (data == null || resolver == null)
            return;

        final Uri uri = data.getData();
        if (uri == null)
            return;

        final String[] pathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(uri, pathColumn, null, null, null);
        if (cursor != null) {
            // A provider without the data column gets the fallback query below.
            final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex != -1) {
                if (cursor.moveToFirst()) {
                    String filePath = cursor.getString(columnIndex);
                    if (!BraceletUtils.isEmptyString(filePath)) {
                        Intent i = new Intent(this, PhotoClipAct.class);
                        i.putExtra("key", filePath);
                        startActivity(i);
                    }
                }
            } else {
                cursor.close();
                // The first cursor is closed before being replaced, so only one cursor is open at
                // a time.
                cursor = resolver.query(data.getData(), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Reads column 1 of the provider's default projection.
                    String filePath = cursor.getString(1);
                    if (!BraceletUtils.isEmptyString(filePath)) {
                        Intent i = new Intent(this, PhotoClipAct.class);
                        i.putExtra("key", filePath);
                        startActivity(i);
                    }
                }
            }
            // Closes whichever cursor is current: the first one, or the re-query, which may be
            // null.
            if (cursor != null) cursor.close();
        } else if (data.getData() != null && data.getData().getPath() != null) {
            Intent i = new Intent(this, PhotoClipAct.class);
            i.putExtra("key", data.getData().getPath());
            startActivity(i);
        }
    }

    // 性别、头像手动更新
    private void updateGenderView(String gender) {
        String access = "";
        if (!gender.equals("0")) {
            access = getResources().getString(R.string.woman);
            displayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(MelsaviaMyApplication.getInstance().getResources(), R.drawable.me_head_gril));
        } else {
            access = getResources().getString(R.string.man);
            displayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(MelsaviaMyApplication.getInstance().getResources(), R.drawable.me_head));
        }
        sexView.setText(access);
        if (displayConfig == null) {
            displayConfig = finalBitmap.loadDefautConfig();
            displayConfig.setBitmapHeight(200);
            displayConfig.setBitmapWidth(200);
            displayConfig.setCornerPx(200);
        }
        String userIconPath = MelsaviaMyApplication.getInstance().getSession().getUrl();
        finalBitmap.display(headImage, BraceletUtils.defaultIfEmpty(userIconPath, ""), displayConfig);
    }

    /**
     * Multiplies kilograms by 2.2046226 and rounds with scale 2; 70 kg gives about 154.32.
     */
    private String toPoundsText(String weightKg) {
        float weight = Float.parseFloat(weightKg);
        weight = (float)(weight * 2.2046226);
        return "" + BraceletUtils.roundToScale(weight, 2, 0.0);
    }


    /**
     * Divides by 100 for metres, multiplies by 3.281 for feet, then by 12 for inches; 170 cm gives
     * about 66.93.
     */
    private String toInchesText(String heightCm) {
        float height = Float.parseFloat(heightCm);
        height = (float)(height / 100 * 3.281 * 12);

        return "" + BraceletUtils.roundToScale(height, 2, 0.0);
    }

    /**
     * rightView gets its listener in initView; the dialog's buttons get theirs in getPhotoDialog.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        authorizationLayout.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
    }

    /**
     * Copies the visible name and age, this.gender and the stored metric height and weight into
     * the session. The defaults are 165 and 70 when nothing was stored. The sleep target also goes
     * to the "target_stepses" key as a string before the session is persisted and set on the
     * application.
     */
    private void saveUserInfo() {
        Session s = MelsaviaMyApplication.getInstance().getSession();
        s.setNick_name(nickNameView.getText().toString());
        Log.d("8888", "updateUserInfo: " + gender);
        s.setSex(gender + "");
        s.setAge(birthdayView.getText().toString());
        s.setHeight(SharedPrefUtil.getString2(this, "tvHeightName", "165"));
        s.setWeight(SharedPrefUtil.getString2(this, "tvWeightName", "70"));

        s.setTargetSleep(targetSleep);
        SharedPrefUtil.putString2(this, "target_stepses", "" + targetSleep);
        SharedPrefUtil.putObject(this, "PARAM_SESSION", s);
        MelsaviaMyApplication.getInstance().setSession(s);
    }

    /**
     * Uses request code 0 and passes the current nickname under "from", so the edit screen can
     * start from it.
     */
    private void openNameEdit() {
        Intent intentname = new Intent(UserInfoAct.this, UserNameAct.class);
        intentname.putExtra("from", nickNameView.getText().toString());
        startActivityForResult(intentname, 0);
    }

    /**
     * Each open*Edit method uses its own request code (1 gender, 2 age, 3 height, 4 weight, 5
     * sleep) and marks the launch with "from" = "userInfo".
     */
    private void openGenderEdit() {
        Intent intentsex = new Intent(UserInfoAct.this, GuideSexSettingAct.class);
        intentsex.putExtra("from", "userInfo");
        startActivityForResult(intentsex, 1);
    }

    private void openAgeEdit() {
        Intent intentage = new Intent(UserInfoAct.this, GuideAgeSettingAct.class);
        intentage.putExtra("from", "userInfo");
        startActivityForResult(intentage, 2);
    }

    private void openHeightEdit() {
        Intent intentheight = new Intent(UserInfoAct.this, GuideHeightSettingAct.class);
        intentheight.putExtra("from", "userInfo");
        startActivityForResult(intentheight, 3);
    }

    private void openWeightEdit() {
        Intent intentweight = new Intent(UserInfoAct.this, GuideWeightSettingAct.class);
        intentweight.putExtra("from", "userInfo");
        startActivityForResult(intentweight, 4);
    }

    private void openSleepEdit() {
        Intent intentsleep = new Intent(UserInfoAct.this, GuideDoneSettingAct.class);
        intentsleep.putExtra("from", "userInfo");
        startActivityForResult(intentsleep, 5);
    }

    /******************拍照******************/
    private IosDialog getPhotoDialog() {
        // Built once and reused. The dialog buttons are wired only if the window exists at
        // creation time.
        if (photoDialog == null) {
            photoDialog = new IosDialog(this, R.layout.ui_ios_dialog);
            Window window = photoDialog.getWindow();
            if(window != null){
                TextView photoTv = (TextView) (window.findViewById(R.id.make_photo));
                photoTv.setOnClickListener(this);
                TextView libraryTv = (TextView) (window.findViewById(R.id.chosen_photo));
                libraryTv.setOnClickListener(this);
            }
        }

        return photoDialog;
    }

    /**
     * A failed launch is only printed; the dialog is dismissed in both cases.
     */
    private void pickPhotoFromGallery(){
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoPickerIntent, 4661);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissDialogSafely(getPhotoDialog());
    }

    private void takePhoto() {
        try {
            // This directory and the userQuesLogo.jpg name must match openCapturedPhoto, which
            // reads the camera result from the same path.
            File dirFile = new File(BitmapUtils.getDiskCacheDir(this, "camera").getAbsolutePath() + File.separator);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile, "userQuesLogo.jpg");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera app writes the photo to this file, not into the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 4660);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed whether or not the camera intent started.
        dismissDialogSafely(getPhotoDialog());
    }

    /**
     * Sends code 256 with an empty mediator name and body only while BleGattManager reports a
     * connection; otherwise the change stays local.
     */
    private void syncUserInfoToDevice() {
        boolean isConnected = BleGattManager.getExistingInstance().isConnected();
        if (isConnected) {
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 256, ""));
        }
    }

    /**
     * Opens the clip screen only if the capture file exists, so a cancelled camera run with no
     * file does nothing.
     */
    private void openCapturedPhoto() {
        String absolutePath = BitmapUtils.getDiskCacheDir(this, "camera").getAbsolutePath() + File.separator + "userQuesLogo.jpg";
        File f = new File(absolutePath);
        if (f.exists()){
            Intent i = new Intent(this, PhotoClipAct.class);
            i.putExtra("key", f.getAbsolutePath());
            startActivity(i);
        }
    }

}
