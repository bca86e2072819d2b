/*
 * Profile screen showing the nickname, the avatar and a summary of the day's activity; it also
 * lets the user replace the avatar and share a screenshot. Each time it resumes or becomes
 * visible, it sends "CMD_MY_DATA", which registNotifications binds to SportSummaryCmd. A
 * "RES_MY_DATA" notification carrying a map fills the progress, distance, sleep and count fields.
 * Camera and gallery results are handed to PhotoClipAct. A "RES_PROJECT_PUBLIC" notification of
 * type 1048627 carries an avatar path, which is displayed and saved into the stored session.
 */
package com.lanvolia.heart.fragment.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.PhotoClipAct;
import com.lanvolia.heart.activity.common.UserInfoAct;
import com.lanvolia.heart.command.SportSummaryCmd;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.IosDialog;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;

import org.belveto.framework.controller.net.bitmap.FinalBitmap;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_me)
public class MeFragment extends PELMENEXBaseFragment implements View.OnClickListener {

	@EWidget(id = R.id.ivHead)
	private ImageView ivHead;
	@EWidget(id = R.id.me_btn_share)
	private Button mbBtnShare;
	@EWidget(id = R.id.tvRealName)
	private TextView tvRealName;
	@EWidget(id = R.id.tvRight)
	private ImageView tvRight;
	@EWidget(id = R.id.tvTargetValue)
	private TextView yingZhi;
	@EWidget(id = R.id.tvDistanceValue)
	private TextView goLenght;
	@EWidget(id = R.id.tvSleepValue)
	private TextView tvSleep;
	@EWidget(id = R.id.tvAleadyTargetValue)
	private TextView aleadyTargetCount;
	@EWidget(id = R.id.tvLianXuValue)
	private TextView lianXuCount;
	@EWidget(id = R.id.layoutHead)
	private RelativeLayout layoutHead;

	/**
	 * Both fb and mSecondDisplayConfig are created in initView, and updateHeadImage uses them, so
	 * that path relies on initView having run first.
	 */
	private FinalBitmap fb = null;
	/**
	 * Built lazily by getPhotoDialog and then reused, so its two option listeners are attached
	 * only once.
	 */
	private IosDialog dialog = null;

	private BitmapDisplayConfig mSecondDisplayConfig = null;


	@Override
	public void onClick(View v) {
		// Serves both the screen's own views and the two options inside the photo dialog, because
		// getPhotoDialog registers this fragment as their listener.
		switch (v.getId()) {
		case R.id.ivHead:
			// The photo dialog is only shown while the host activity exists and is not finishing.
			if (getActivity() != null && !getActivity().isFinishing())
				getPhotoDialog().show();
			break;
		case R.id.tvRight:
			changeView(UserInfoAct.class);
			break;
		case R.id.make_photo:
			openCamera();
			break;
		case R.id.chosen_photo:
			openGallery();
			break;
		case R.id.me_btn_share:
			sharePictures();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleException(SoftException softException) {

	}

	@Override
	public String[] listNotificationInterests() {
		// Only these two names are delivered to handNotification.
		return new String[] { "RES_MY_DATA",
				"RES_PROJECT_PUBLIC" };
	}

	@Override
	public void handNotification(INotification l) {
		if ("RES_MY_DATA".equals(l.getName())) {
			handleMyData(l);
		} else if ("RES_PROJECT_PUBLIC".equals(l.getName())) {
			// Of the public channel, only type 1048627 is acted on; all other types fall through
			// to default and are ignored.
			switch (l.getType()) {
			case 1048627:
				updateHeadImage(l);
				break;
			default:
				break;
			}
		}
	}

	private void handleMyData(INotification l) {
		// The payload is read as a map with the keys totalSteps, totalDistance, todayKcal,
		// sleepTime, doneCount and lianXuCount. Each value's text is parsed with 0 as the given
		// default.
		if (null != l.getObj()) {
			HashMap<String, Object> map = (HashMap<String, Object>) l.getObj();
			if (null != map) {
				Session session = MelsaviaMyApplication.getInstance().getSession();
				boolean isUseEn = SettingsJsonHelper.isSettingEnabled(getActivity(),
						session.getBluetoothDeviceId(), "target_yingzhi");
				int targetStep = MelsaviaMyApplication.getInstance().getSession().getTargetSteps();
				double todayStep = BraceletUtils.parseDouble(map.get("totalSteps")
						.toString(), 0.0);
				// The percentage is truncated to an int. For example, 4500 steps against a 6000
				// target gives 4500/6000*100 = 75. Any value at or above the target is pinned to
				// 100, so 7000 steps shows 100% rather than 116%.
				int teget1 = (int) (todayStep / targetStep * 100);
				if (todayStep >= targetStep) {
					teget1 = 100;
				}
				yingZhi.setText(teget1 + "%");
				double length = BraceletUtils.parseDouble(map.get("totalDistance").toString(), 0.0);
				double kali = BraceletUtils.parseDouble(map.get("todayKcal").toString(), 0.0);
				double sleepTime = BraceletUtils.parseDouble(map.get("sleepTime").toString(), 0.0);
				int countYinzhi = BraceletUtils.parseInt(map.get("doneCount").toString(), 0);
				int lianxucount = BraceletUtils.parseInt(map.get("lianXuCount").toString(), 0);
				String tempTv0 = "";
				if (isUseEn) {
					// totalDistance is divided by 1000 before display, so 2500 becomes 2.5. In
					// this branch that figure then goes through convertToMiles.
					double kmDistance = length / 1000.0;
					String sNumber = BraceletUtils.convertToMiles(String.valueOf(kmDistance));
					double get = BraceletUtils.parseDouble(sNumber, 0.0);
					tempTv0 = BraceletUtils.formatDecimal((float) get, 0.0) + getString(R.string.unit_distance_km);
				} else {
					double kmDistance = length / 1000.0;
					tempTv0 = BraceletUtils.formatDecimal((float) kmDistance, 0.0) + getString(R.string.distance_km);
				}
				goLenght.setText(tempTv0);
				String tempTv = "0";
				// sleepTime is handled as minutes. The cast binds before / and %, so fractions are
				// dropped. For example, 135 becomes 2 hours and 15 minutes, while 45 shows only 45
				// minutes.
				if (sleepTime >= 60) {
					tempTv = (int) sleepTime / 60 + getString(R.string.time_hour_name)
							+ (int) sleepTime % 60 + getString(R.string.time_minute_name);
				} else {
					tempTv = (int) sleepTime % 60 + getString(R.string.time_minute_name);
				}
				tvSleep.setText(tempTv);
				aleadyTargetCount.setText(countYinzhi + "");
				lianXuCount.setText(lianxucount + "");
				// Run after each data refresh so the avatar falls back to a default when the
				// session has no image URL.
				getDialog();
			}
		}
	}

	/**
	 * Sets a default avatar only when the session URL is empty. Sex "0" picks me_head and any
	 * other non-null value picks me_head_girl. A null sex returns without changing the image.
	 */
	private void getDialog() {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		String sex = session.getSex();
		if (null == sex)
			return;
		if (sex.equals("0")) {
			String url = session.getUrl();
			if (BraceletUtils.isEmpty(url)) {
				ivHead.setImageResource(R.drawable.me_head);
			}
		} else {
			String url = session.getUrl();
			if (BraceletUtils.isEmpty(url)) {
				ivHead.setImageResource(R.drawable.me_head_girl);
			}
		}
	}

	private void updateHeadImage(INotification l) {
		// A null or empty path leaves both the displayed avatar and the session unchanged.
		if (null == l.getObj() || BraceletUtils.isEmpty(l.getObj().toString())) {
			return;
		}
		String path = l.getObj().toString();
		fb.display(ivHead, BraceletUtils.getImageUrl(path, ""), mSecondDisplayConfig);
		// Background resource 0 removes any background drawable behind the loaded avatar.
		ivHead.setBackgroundResource(0);

		Session session = MelsaviaMyApplication.getInstance().getSession();
		session.setUrl(path);
		// The updated session is written under "PARAM_SESSION", so the new avatar path survives
		// beyond the in-memory session.
		SharedPrefUtil.putObject(getActivity(), "PARAM_SESSION", session);
		AppCleaner cleaner = new AppCleaner();
		cleaner.recordActivity(getContext(), cleaner.actTypeTen);
	}

	@Override
	public void initView(View contentView, Bundle savedInstanceState) {
		ivHead.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		mbBtnShare.setOnClickListener(this);
		// One display config is built here: a 200 by 200 bitmap with corner value 200.
		// updateHeadImage reuses it, so avatars loaded at startup and after a change get the same
		// treatment.
		fb = FinalBitmap.create(getActivity());
		mSecondDisplayConfig = fb.loadDefautConfig();
		mSecondDisplayConfig.setBitmapHeight(200);
		mSecondDisplayConfig.setBitmapWidth(200);
		mSecondDisplayConfig.setCornerPx(200);
		String imageUrl = "";
		Session session = MelsaviaMyApplication.getInstance().getSession();
		imageUrl = session.getUrl();
		// The stored URL goes through getImageUrl with "" before display, the same conversion
		// updateHeadImage applies.
		imageUrl = BraceletUtils.getImageUrl(imageUrl, "");
		fb.display(ivHead, imageUrl, mSecondDisplayConfig);

		updateHeaderBackground();
	}

	private void updateHeaderBackground() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// The three ranges cover all 24 hours without overlap: 7 to 13 shows img_bike, 14 to 18
		// shows img_basket, and 19 to 6 shows img_night. For example, hour 14 gets the basket
		// image and hour 6 the night image.
		if (hour >= 7 && hour < 14) {
			layoutHead.setBackgroundResource(R.drawable.img_bike);
		} else if (hour >= 14 && hour < 19) {
			layoutHead.setBackgroundResource(R.drawable.img_basket);
		} else if (hour >= 19 || hour < 7) {
			layoutHead.setBackgroundResource(R.drawable.img_night);
		}
	}

	@Override
	public void registNotifications() {
		// refreshProfile sends "CMD_MY_DATA", and this binds that name to SportSummaryCmd;
		// removeNotifications unbinds the same name.
		registNotification("CMD_MY_DATA", new SportSummaryCmd());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_MY_DATA");
	}

	/**
	 * Rebuilds the path openCamera gave the camera, which is the "camera" cache directory plus
	 * userQuesLogo.jpg. The file is passed to PhotoClipAct under "key" only if it exists.
	 */
	private void openCapturedPhoto() {
		String fileName = BitmapUtils.getDiskCacheDir(getActivity(), "camera").getAbsolutePath()
				+ File.separator + "userQuesLogo.jpg";
		File imgFile = new File(fileName);
		if (imgFile == null || imgFile.exists()) {
			Intent mIntent = new Intent(getActivity(), PhotoClipAct.class);
			mIntent.putExtra("key", imgFile.getAbsolutePath());
			startActivity(mIntent);
		}
	}

	private void handlePickResult(Intent data) {
		ContentResolver resolver = getActivity().getContentResolver();
		if (data == null || resolver == null) {
			return;
		}
		if (data.getData() == null) {
			return;
		}
		// Asks the provider for the DATA column, which holds a file path for the picked image.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = resolver.query(data.getData(), filePathColumn, null, null, null);
		if (cursor != null) {
			// A provider without the data column gets the fallback query below.
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (columnIndex != -1) {
				if (cursor.moveToFirst()) {
					String path = cursor.getString(columnIndex);
					if (!BraceletUtils.isEmpty(path)) {
						Intent mIntent = new Intent(getActivity(), PhotoClipAct.class);
						mIntent.putExtra("key", path);
						startActivity(mIntent);
					}
				}
			} else {
				cursor.close();
				// The fallback re-queries all columns and takes column 1 of the first row as the
				// path.
				cursor = resolver.query(data.getData(), null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String path = cursor.getString(1);
						if (!BraceletUtils.isEmpty(path)) {
							Intent mIntent = new Intent(getActivity(), PhotoClipAct.class);
							mIntent.putExtra("key", path);
							startActivity(mIntent);
						}
					}
				}
			}
			// Closes whichever cursor is current, either the first one or the re-queried one.
			if (cursor != null) cursor.close();
		} else if (data.getData() != null && data.getData().getPath() != null) {
			Intent mIntent = new Intent(getActivity(), PhotoClipAct.class);
			mIntent.putExtra("key", data.getData().getPath());
			startActivity(mIntent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 4661 comes from openGallery and 4660 from openCamera.
		case 4661:
			handlePickResult(data);
			break;
		case 4660:
			openCapturedPhoto();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private IosDialog getPhotoDialog() {
		if (dialog == null) {
			// The dialog uses ui_ios_dialog, and its make_photo and chosen_photo entries route
			// back to onClick.
			dialog = new IosDialog(getActivity(), R.layout.ui_ios_dialog);
			Window window = dialog.getWindow();
			((TextView) window.findViewById(R.id.make_photo)).setOnClickListener(this);
			((TextView) window.findViewById(R.id.chosen_photo)).setOnClickListener(this);
		}
		return dialog;
	}

	private void openGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 4661);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissDialogSafely(getPhotoDialog());
	}

	private void openCamera() {
		try {
			String fileName = BitmapUtils.getDiskCacheDir(getActivity(), "camera")
					.getAbsolutePath() + File.separator;
			File fDir = new File(fileName);
			// The directory is created when missing so the camera has somewhere to write
			// userQuesLogo.jpg.
			if (!fDir.exists()) {
				fDir.mkdirs();
			}
			File file = new File(fDir, "userQuesLogo.jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// it in the intent; openCapturedPhoto reads it back after result 4660.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 4660);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissDialogSafely(getPhotoDialog());
	}

	private void refreshProfile() {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		// An empty nickname shows the please_input_nick_name prompt instead.
		if (BraceletUtils.isEmpty(session.getNick_name())) {
			tvRealName.setText(R.string.please_input_nick_name);
		} else {
			tvRealName.setText(session.getNick_name());
		}
		// Requests the day's summary under "CMD_MY_DATA", with the host activity as the payload.
		Notification l = new Notification("CMD_MY_DATA", mediatorName,
				getActivity(), null);
		sendNotification(l);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on resume and again in onHiddenChanged, because a fragment shown again after
		// being hidden does not get onResume.
		refreshProfile();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshProfile();
		}
	}

	private void sharePictures() {
		String filePath = null;
		// Takes the window's decor view from its drawing cache and writes it as a quality-100 PNG
		// named screenshot.png at the external storage root. If no bitmap comes back, nothing is
		// shared at all.
		View view = getActivity().getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			try {
				String sdCardPath = Environment.getExternalStorageDirectory().getPath();
				filePath = sdCardPath + File.separator + "screenshot.png";
				File file = new File(filePath);
				System.out.println(filePath);
				FileOutputStream os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
				os.close();
			} catch (Exception e) {
			} finally {
				// Runs even when writing fails. With no path the share is text/plain. With a path,
				// the image is attached only if the file exists, and subject and text are added in
				// every case.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				File localFile = null;
				String imagePath = filePath;
				if (imagePath == null || imagePath.equals("")) {
					shareIntent.setType("text/plain");
				} else {
					localFile = new File(imagePath);
					if (localFile != null && localFile.exists() && localFile.isFile()) {
						shareIntent.setType("image/png");
						Uri u = Uri.fromFile(localFile);
						shareIntent.putExtra(Intent.EXTRA_STREAM, u);
					}
				}
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(
						R.string.my_share));
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getActivity().getResources().getString(R.string.my_sport));
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (shareIntent != null) {
					startActivity(Intent.createChooser(shareIntent, getActivity().getResources()
							.getString(R.string.share)));
				}
			}
		}
	}
}
