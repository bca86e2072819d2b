/*
 * Lets the user rename the currently connected bracelet and choose its picture, then saves both to
 * the stored device record and the session. initView sets up the image loader and calls onEnd,
 * which shows the session's image (or a default drawable) and the stored name for the session's
 * uid and device id. Tapping the image opens a dialog offering camera or gallery; either result is
 * handed to PhotoClipAct. A path arriving later in a RES_PROJECT_PUBLIC notification of type
 * 1048639 becomes imagePath and is displayed. Saving writes a new record through the DAO, updates
 * and persists the session, then closes the screen.
 */
package com.lanvolia.heart.activity.common;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.IosDialog;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.io.File;

import org.belveto.framework.controller.net.bitmap.FinalBitmap;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 设置设备名称和图像
 */
@ELayout(Layout = R.layout.activity_device_bind_name)
public class DeviceBindNameAct extends PELMENEXBaseAct implements View.OnClickListener {
	@EWidget(id = R.id.goBack)
	private ImageView backButton;
	@EWidget(id = R.id.title)
	private TextView titleView;
	@EWidget(id = R.id.iv_device)
	private ImageView deviceImage;
	@EWidget(id = R.id.etDeviceName)
	private EditText nameEdit;
	@EWidget(id = R.id.tvRight)
	private TextView saveView;
	/**
	 * Created in initView, so initView must run before onEnd or applyImageNotification uses it.
	 */
	private FinalBitmap bitmapLoader;

	private IosDialog photoDialog = null;
	private BitmapDisplayConfig displayConfig = null;
	/**
	 * Stays empty until a notification supplies a path; saveDevice reads empty as "keep the
	 * session's current image".
	 */
	String imagePath = "";

	/**
	 * Loads the image from the session path when it is non-empty, else the default circle
	 * drawable. Loads the name from the stored record keyed by the session uid and Bluetooth
	 * device id, or clears the field when no record exists.
	 */
	private void onEnd() {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		TbV3BraceletDeviceModel tbBraceletDeviceModel = BraceletDeviceDao.getInstance().findByDeviceId(String.valueOf(session.getUid()), session.getBluetoothDeviceId());
		if (!session.getDeviceImagePath().isEmpty()) {
			bitmapLoader.display(deviceImage, BraceletUtils.defaultIfEmpty(session.getDeviceImagePath(), ""), displayConfig);
		} else {
			deviceImage.setImageResource(R.drawable.device_big_circle);
		}
		if (tbBraceletDeviceModel != null) {
			nameEdit.setText(tbBraceletDeviceModel.getBluetoothDeviceName());
		} else {
			nameEdit.setText("");
		}
	}

	@Override
	public void handNotification(INotification paramINotification) {
		// Only RES_PROJECT_PUBLIC notifications of type 1048639 are acted on; every other name or
		// type is ignored.
		if ("RES_PROJECT_PUBLIC".equals(paramINotification.getName())) {
			switch (paramINotification.getType()) {
			case 1048639:
				applyImageNotification(paramINotification);
				break;
			}
		}
	}

	/**
	 * 图片处理
	 * 
	 * @param paramINotification
	 */
	private void applyImageNotification(INotification paramINotification) {
		// A null object or an empty string leaves both the displayed image and imagePath
		// unchanged.
		if (paramINotification.getObj() == null || BraceletUtils.isEmptyString(paramINotification.getObj().toString())) {
			return;
		}
		imagePath = paramINotification.getObj().toString();
		bitmapLoader.display(deviceImage, BraceletUtils.defaultIfEmpty(imagePath, ""), displayConfig);
	}

	@Override
	public void initView(View v, Bundle savedInstanceState) {
		titleView.setText(R.string.replace_device_title);
		backButton.setOnClickListener(this);
		saveView.setText(R.string.save);
		saveView.setOnClickListener(this);
		saveView.setVisibility(View.VISIBLE);
		deviceImage.setOnClickListener(this);
		// Each later display call reuses this one config, so every image shown here is decoded at
		// 200 by 200.
		bitmapLoader = FinalBitmap.create(this);
		displayConfig = bitmapLoader.loadDefautConfig();
		displayConfig.setBitmapHeight(200);
		displayConfig.setBitmapWidth(200);
		displayConfig.setCornerPx(200);
		onEnd();
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_PROJECT_PUBLIC" };
	}

	/**
	 * Built once and reused; both dialog items send their clicks to this activity's onClick
	 * through the make_photo and chosen_photo ids.
	 */
	private IosDialog getPhotoDialog() {
		if (photoDialog == null) {
			photoDialog = new IosDialog(this, R.layout.ui_ios_dialog);
			Window dialogWindow = photoDialog.getWindow();
			TextView takePhoto = (TextView) dialogWindow.findViewById(R.id.make_photo);
			takePhoto.setOnClickListener(this);
			TextView chosenPhoto = (TextView) dialogWindow.findViewById(R.id.chosen_photo);
			chosenPhoto.setOnClickListener(this);
		}
		return photoDialog;
	}

	private void pickFromGallery() {
		try {
			Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);
			pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 4661 routes the result to handlePickedImage in onActivityResult.
			startActivityForResult(pickPhotoIntent, 4661);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is dismissed whether or not the picker could be started.
		dismissDialogSafely(getPhotoDialog());
	}

	/**
	 * The camera writes to the fixed file DeviceLogo.jpg in the "camera" cache folder, so each
	 * capture overwrites the last. cropCapturedPhoto rebuilds the same path, so the two must stay
	 * in step.
	 */
	private void takePhoto() {
		try {
			File folderFile = BitmapUtils.getDiskCacheDir(this, "camera");
			File cameraFolder = new File(folderFile.getAbsolutePath() + File.separator);
			if (!cameraFolder.exists()) {
				cameraFolder.mkdirs();
			}
			File cameraFile = new File(cameraFolder, "DeviceLogo.jpg");
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(cameraIntent, 4660);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissDialogSafely(getPhotoDialog());
	}

	/**
	 * 保存设备
	 */
	private void saveDevice() {
		// The name is trimmed first, so a name of only spaces shows the prompt toast and nothing
		// is saved.
		if (BraceletUtils.isEmptyString(nameEdit.getText().toString().trim())) {
			showToast(R.string.add_device_name);
			return;
		}
		Session session = MelsaviaMyApplication.getInstance().getSession();
		// Starts from the session's name and device id, two empty strings, today's date as
		// yyyy-MM-dd, the uid and "1". The name is then overwritten with the edited text.
		TbV3BraceletDeviceModel tbBraceletDeviceModel = new TbV3BraceletDeviceModel(session.getBluetoothDeviceName(), session.getBluetoothDeviceId(), "", "",
				DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"), String.valueOf(session.getUid()), String.valueOf(1));
		// Path priority: a newly chosen imagePath, else the session's existing path, else no path
		// is set on the record.
		if (BraceletUtils.isEmptyString(imagePath)) {
			if (!BraceletUtils.isEmptyString(session.getDeviceImagePath())) {
				tbBraceletDeviceModel.setPath(session.getDeviceImagePath());
			}
		} else {
			tbBraceletDeviceModel.setPath(imagePath);
		}
		tbBraceletDeviceModel.setBluetoothDeviceName(nameEdit.getText().toString().trim());
		BraceletDeviceDao.getInstance().update(String.valueOf(session.getUid()), session.getBluetoothDeviceId(), tbBraceletDeviceModel);
		session.setBluetoothDeviceName(nameEdit.getText().toString().trim());
		// The session path is replaced only when a new image was picked in this screen.
		if (!BraceletUtils.isEmptyString(imagePath)) {
			session.setDeviceImagePath(imagePath);
		}
		// The session is persisted under "PARAM_SESSION" before finishing so the new name and
		// image survive a restart.
		SharedPrefUtil.putObject(this, "PARAM_SESSION", session);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.make_photo:
			takePhoto();
			break;
		case R.id.chosen_photo:
			pickFromGallery();
			break;
		case R.id.tvRight:
			saveDevice();
			break;
		case R.id.iv_device:
			// The dialog is shown only while the activity is not finishing, since a dialog shown
			// then would outlive its window.
			if (!isFinishing()) {
				getPhotoDialog().show();
			}
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked here, so a cancelled camera still reaches cropCapturedPhoto,
		// which acts only if the capture file exists.
		switch (requestCode) {
		case 4660:
			cropCapturedPhoto();
			break;
		case 4661:
			handlePickedImage(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves the picked Uri to a file path through the MediaStore DATA column. If the provider
	 * lacks that column, it queries all columns and reads index 1. A non-empty path opens
	 * PhotoClipAct with cliptype "DeviceBindName".
	 */
	private void handlePickedImage(Intent paramIntent) {
		ContentResolver resolver = MelsaviaMyApplication.getInstance().getContentResolver();
		if ((paramIntent == null) || (resolver == null) || (paramIntent.getData() == null)) {
			return;
		}
		String path = "";
		String[] columns = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = resolver.query(paramIntent.getData(), columns, null, null, null);
		if (cursor != null) {
			// A provider without the data column gets the fallback query below.
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
					if (!BraceletUtils.isEmptyString(path)) {
						Intent intent = new Intent(DeviceBindNameAct.this, PhotoClipAct.class);
						intent.putExtra("key", path);
						intent.putExtra("cliptype", "DeviceBindName");
						startActivity(intent);
					}
				}
			} else {
				cursor.close();
				cursor = resolver.query(paramIntent.getData(), null, null, null, null);
				if ((cursor != null) && (cursor.moveToFirst())) {
					path = cursor.getString(1);
					if (!BraceletUtils.isEmptyString(path)) {
						Intent intent = new Intent(DeviceBindNameAct.this, PhotoClipAct.class);
						intent.putExtra("key", path);
						intent.putExtra("cliptype", "DeviceBindName");
						startActivity(intent);
					}
				}
			}

			// Closes whichever cursor is current, the first one or the fallback query.
			if (cursor != null) cursor.close();
			return;
		}
		// Reached only when the query returned no cursor. The Uri's own path is passed to
		// PhotoClipAct without a cliptype extra.
		if ((paramIntent.getData() != null) && (paramIntent.getData().getPath() != null)) {
			Intent intent = new Intent(DeviceBindNameAct.this, PhotoClipAct.class);
			intent.putExtra("key", paramIntent.getData().getPath());
			startActivity(intent);
			return;
		}
	}

	/**
	 * 剪贴拍照后的图片
	 */
	private void cropCapturedPhoto() {
		// Must match the file name and folder used in takePhoto; nothing happens when no capture
		// file is present.
		String path = BitmapUtils.getDiskCacheDir(this, "camera").getAbsolutePath() + File.separator + "DeviceLogo.jpg";
		File file = new File(path);
		if (file != null && file.exists()) {
			Intent intent = new Intent(DeviceBindNameAct.this, PhotoClipAct.class);
			intent.putExtra("key", file.getAbsolutePath());
			intent.putExtra("cliptype", "DeviceBindName");
			startActivity(intent);
		}
	}
}
