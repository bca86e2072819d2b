/*
 * Crops a photo whose path comes from the intent extras or the saved state under "key". loadPhoto
 * decodes the file at roughly display size, applies its EXIF rotation and hands it to the
 * CropImageView, which onEnd locks to 1:1 while hiding the ratio bar. Ratio buttons highlight
 * themselves through three index-aligned lists and reload the photo at their aspect ratio.
 * Confirming shows a loading dialog and posts PhotoClipCropTask 500 ms later; on failure the
 * handler gets message 2222. Rotating turns the crop view 90 degrees and posts
 * PhotoClipRotationRunnable 200 ms later. onDestroy recycles the held bitmaps and the one the crop
 * view shows.
 */
package com.lanvolia.heart.activity.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.LoadingDialog;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.belveto.framework.controller.util.imp.BitmapUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_photo_clip)
public class PhotoClipAct extends PELMENEXBaseAct implements View.OnClickListener {
    @EWidget(id = R.id.view)
    private View statusBarView;
    @EWidget(id = R.id.leftImageView)
    private ImageView leftImage;
    @EWidget(id = R.id.rightImageView)
    private ImageView rightImage;
    @EWidget(id = R.id.cropImageView)
    CropImageView cropImage;
    @EWidget(id = R.id.roteImageView)
    ImageView rotateImage;
    @EWidget(id = R.id.llBiLi)
    private LinearLayout ratioLayout;
    @EWidget(id = R.id.tv_9_16)
    private TextView ratio9x16;
    @EWidget(id = R.id.tv_3_4)
    private TextView ratio3x4;
    @EWidget(id = R.id.tv_4_3)
    private TextView ratio4x3;
    @EWidget(id = R.id.tv_1_1)
    private TextView ratio1x1;
    @EWidget(id = R.id.tv_16_9)
    private TextView ratio16x9;
    /**
     * Written in initView and saved again in onSaveInstanceState, so a recreated screen reloads
     * the same file.
     */
    private String photoPath = "";
    /**
     * The decoded and rotated image shown for cropping; clipPhoto checks its size.
     */
    private android.graphics.Bitmap sourceBitmap;
    /**
     * The three lists share indexes in the order 9:16, 3:4, 1:1, 4:3, 16:9, so index i of each
     * icon list belongs to ratioViews[i].
     */
    private java.util.ArrayList<android.widget.TextView> ratioViews = new java.util.ArrayList<TextView>();
    private java.util.ArrayList<Integer> unselectedIcons = new java.util.ArrayList<Integer>();
    private java.util.ArrayList<Integer> selectedIcons = new java.util.ArrayList<Integer>();
    /**
     * Set by saveBitmap to the full path of the last file it tried to write.
     */
    String savedPath = "";
    String clipType = "";
    /**
     * Set when the photo file is absent; the clip and rotate buttons then only show a toast.
     */
    boolean photoMissing = false;
    LoadingDialog loadingDialog;

    /**
     * Receives message 2222 when clipPhoto fails.
     */
    Handler handler = new PhotoClipHandler(this);

    /**
     * Recycled in onDestroy if it holds a bitmap.
     */
    Bitmap clipBitmap;
    /**
     * Compares views by identity and uses the matching index for its icon. Example: tapping tv_4_3
     * (index 3) turns it red_light with icon_photo_clip_4_3_press, and the other four turn white
     * with their plain icons.
     */
    private void highlightRatio(TextView tv) {
        for (int i = 0; i < this.ratioViews.size(); i++) {
            TextView view = this.ratioViews.get(i);
            if (view == tv) {
                view.setTextColor(getResources().getColor(R.color.red_light));
                view.setCompoundDrawablesWithIntrinsicBounds(0, this.selectedIcons.get(i), 0, 0);
            } else {
                view.setTextColor(getResources().getColor(R.color.white));
                view.setCompoundDrawablesWithIntrinsicBounds(0, this.unselectedIcons.get(i), 0, 0);
            }
        }
    }

    /**
     * Runs from initView before the ratio lists are filled, so it only sets up the crop view and
     * loads the photo.
     */
    public void onEnd() {
        cropImage.setFixedAspectRatio(true);
        cropImage.setAspectRatio(1, 1);
        ratioLayout.setVisibility(View.GONE);
        cropImage.setGuidelines(2);
        loadPhoto(this.photoPath);
    }

    @Override
    public void handleException(SoftException e) {

    }

    @Override
    public void handNotification(INotification arg0) {

    }

    @Override
    public void registNotifications() {

    }

    /**
     * An empty array, so this screen subscribes to no notification names.
     */
    @Override
    public String[] listNotificationInterests() {
        return new String[0];
    }

    @Override
    public void removeNotifications() {


    }

    /**
     * Both values are cut to int before use, and the whole photo is decoded again. Example:
     * setRatio(16, 9) becomes setAspectRatio(16, 9) and then calls loadPhoto(photoPath).
     */
    public void setRatio(float ratioX, float ratioY) {
        cropImage.setAspectRatio((int) ratioX, (int) ratioY);
        loadPhoto(this.photoPath);
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated screen uses the path written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("key");
        } else {
            photoPath = getIntent().getExtras().getString("key");
        }
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        onEnd();
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        rotateImage.setOnClickListener(this);
        ratio16x9.setOnClickListener(this);
        ratio1x1.setOnClickListener(this);
        ratio3x4.setOnClickListener(this);
        ratio4x3.setOnClickListener(this);
        ratio9x16.setOnClickListener(this);
        ratioViews.add(ratio9x16);
        ratioViews.add(ratio3x4);
        ratioViews.add(ratio1x1);
        ratioViews.add(ratio4x3);
        ratioViews.add(ratio16x9);
        unselectedIcons.add(R.drawable.icon_photo_clip_9_16);
        unselectedIcons.add(R.drawable.icon_photo_clip_3_4);
        unselectedIcons.add(R.drawable.icon_photo_clip_1_1);
        unselectedIcons.add(R.drawable.icon_photo_clip_4_3);
        unselectedIcons.add(R.drawable.icon_photo_clip_16_9);

        selectedIcons.add(R.drawable.icon_photo_clip_9_16_press);
        selectedIcons.add(R.drawable.icon_photo_clip_3_4_press);
        selectedIcons.add(R.drawable.icon_photo_clip_1_1_press);
        selectedIcons.add(R.drawable.icon_photo_clip_4_3_press);
        selectedIcons.add(R.drawable.icon_photo_clip_16_9_press);

        // Read from the intent extra "cliptype" after everything else is set up.
        clipType = getIntent().getStringExtra("cliptype");
    }

    /**
     * The display's width and height bound the decoded size. The EXIF angle becomes a rotation
     * matrix that createBitmap applies, so the crop view shows the photo upright. An empty path
     * leaves the crop view unchanged.
     */
    public void loadPhoto(String path) {

        WindowManager wm = (WindowManager) MelsaviaMyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        int height = wm.getDefaultDisplay().getHeight();

        int angle = ScreenUtil.getExifRotation(path);

        Matrix matrix = new Matrix();

        matrix.postRotate(angle);



        if (!BraceletUtils.isEmptyString(path)) {
            try {
                File photoFile = new File(path);
                // A missing file shows a toast, sets photoMissing and returns before any decode.
                if (photoFile == null || !photoFile.exists()) {
                    showToast(R.string.no_photo);
                    photoMissing = true;
                    return;
                }
                System.gc();
                Bitmap bitmap = BitmapUtils.readBitmap(path, width, height);
                sourceBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError error) {
                if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                    this.sourceBitmap.recycle();
                    this.sourceBitmap = null;
                }
                Bitmap bitmap = BitmapUtils.readBitmap(path, width, height);
                sourceBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (sourceBitmap != null) {
                cropImage.setImageBitmap(sourceBitmap);
            }
        }
    }

    /**
     * 描述：保存图片到sd卡中
     *
     * @param bitmap
     * @return boolean
     */
    public boolean saveBitmap(android.graphics.Bitmap bitmap) {

        boolean isSuccess = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Random random = new Random();
            String fileName = random.nextInt(1000000) + ".jpg";
            savedPath = Environment.getExternalStorageDirectory().getPath() + File.separator + fileName;
            try {
                if (BitmapUtils.saveBitmapToImg(bitmap, savedPath, 100)) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.photo_clip_clip_failure);
            }
        } else {
            showToast(R.string.photo_clip_not_sd_card_text);
        }

        return isSuccess;
    }


    /**
     * Needs sourceBitmap from loadPhoto, and rejects images under 44 pixels on either side.
     * Example: a 40 by 300 bitmap only shows the toast.
     */
    public void clipPhoto() {
        if (sourceBitmap.getWidth() < 44 || sourceBitmap.getHeight() < 44) {
            Toast.makeText(this, R.string.not_small_picture, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // One dialog is created and reused across clips.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(PhotoClipAct.this);
            }
            loadingDialog.setMessage(R.string.photo_clip_cliping);
            // Showing a dialog for a finishing activity is skipped.
            if (!PhotoClipAct.this.isFinishing()) {
                loadingDialog.show();
            }

            // The 500 ms delay on the main looper lets the dialog appear before PhotoClipCropTask
            // runs.
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new PhotoClipCropTask(this), 500);
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            // Message 2222 tells PhotoClipHandler that the clip failed.
            handler.obtainMessage(2222).sendToTarget();
        }

    }

    /**
     * Each tap adds 90 degrees in the crop view and shows the pressed icon.
     * PhotoClipRotationRunnable runs 200 ms later on the calling thread's looper.
     */
    public void rotatePhoto() {
        rotateImage.setImageResource(R.drawable.icon_photo_clip_rotation_press);
        new android.os.Handler(android.os.Looper.myLooper()).postDelayed(new PhotoClipRotationRunnable(this), 200);
        cropImage.rotateImage(90);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImageView:
                finish();
                break;
            case R.id.rightImageView:
                // A missing photo blocks clipping and rotating; the ratio buttons stay active.
                if (!photoMissing)
                    clipPhoto();
                else
                    showToast(R.string.no_photo);
                break;
            case R.id.roteImageView:

                if (!photoMissing)
                    rotatePhoto();
                else
                    showToast(R.string.no_photo);
                break;
            case R.id.tv_9_16:
                highlightRatio((TextView) v);
                setRatio(9, 16);
                break;
            case R.id.tv_3_4:
                highlightRatio((TextView) v);
                setRatio(3, 4);
                break;
            case R.id.tv_4_3:
                highlightRatio((TextView) v);
                setRatio(4, 3);
                break;
            case R.id.tv_1_1:
                highlightRatio((TextView) v);
                setRatio(1, 1);
                break;
            case R.id.tv_16_9:
                highlightRatio((TextView) v);
                setRatio(16, 9);
                break;
        }
    }

    /**
     * Frees the source bitmap, the clipped bitmap and the bitmap inside the cropper's image view,
     * each only if it is not already recycled. Then it dismisses the dialog, drops the lists and
     * calls super last.
     */
    @Override
    protected void onDestroy() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (clipBitmap != null && !clipBitmap.isRecycled()) {
            clipBitmap.recycle();
            clipBitmap = null;
        }

        // Reaches the cropper library's inner ImageView by its own id to get the drawable it
        // currently shows.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) cropImage.findViewById(com.edmodo.cropper.R.id.ImageView_image)).getDrawable();
        if (shown instanceof android.graphics.drawable.BitmapDrawable && !((android.graphics.drawable.BitmapDrawable) shown).getBitmap().isRecycled()) {
            ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().recycle();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ratioViews.clear();
        unselectedIcons.clear();
        selectedIcons.clear();
        ratioViews = null;
        unselectedIcons = null;
        selectedIcons = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        // The path is written only when it is not empty, under the same "key" that initView reads.
        if (!BraceletUtils.isEmptyString(photoPath)) {
            outState.putString("key", photoPath);
        }
        super.onSaveInstanceState(outState);

    }
}
