/*
 * Lets the user pick an image from the gallery or take one with the camera, optionally crops it or
 * shows it on a confirmation screen, and hands the final file to an OnImageChooseListener. A
 * caller starts with selectPhoto or takePhoto. These reset state, store the ImgConfig with its
 * current request code, and launch an intent through the fragment if one was given, otherwise
 * through the activity. The host must forward its onActivityResult calls here. That method
 * branches on request code and result: it rotates camera shots by their EXIF orientation, launches
 * the crop action, or calls backData, which may downsample and rescale into a new file under
 * BASE_PATH before notifying the listener. mTempFile/mTempUri keep the camera output target and
 * mResultFile/mResultUri keep the crop or picked result between calls.
 */
package org.belveto.framework.controller.util.imp.imgGet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.belveto.framework.controller.util.imp.UniqueStrCreator;
import org.belveto.framework.controller.util.imp.log.LogConfig;
import org.belveto.framework.controller.util.imp.log.Logs;

public class ImageIntentHelper {
	/**
	 * Camera output target set by startCamera. onActivityResult reads it when the capture result
	 * carries no intent data.
	 */
	private Uri mTempUri;
	
	/**
	 * The same capture target as a File, deleted on the cancel paths and after a cropped capture
	 * is confirmed.
	 */
	private File mTempFile;
	
	/**
	 * Result waiting for delivery: the crop output file or the picked or captured image.
	 * handResult falls back to it when the returned intent has no resolvable file, then clears it.
	 */
	private File mResultFile;
	
	private Uri mResultUri;
	
	/**
	 * Configuration of the current request, set only by selectPhoto or takePhoto. onActivityResult
	 * dereferences it, so one of those must have run first.
	 */
	private ImgConfig mConfig;
	
	private static final String NO_MEDIA_NAME = ".nomedia";
	
	/**
	 * Scratch directory on external storage where every file created here is placed;
	 * clearDirectory empties it.
	 */
	private static final String BASE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "image_tmp";
	
	private static final String SCHEME_CONTENT = "content";
	
	private static final String SCHEME_FILE = "file";
    
	/**
	 * Activity launched by toConfim when the config asks for confirmation. While it is null,
	 * results go straight to backData.
	 */
	private Class<? extends ConfimActivity> mConfimClass;
	
	
	private OnImageChooseListener mChooseListener;
	
	private Activity mActivity;
	
	/**
	 * When set, intents start from the fragment so that results come back to the fragment's
	 * onActivityResult.
	 */
	private Fragment mFragment;
	
	public ImageIntentHelper(Activity activity) {
		
		mActivity = activity;
		
	}
	
	/**
	 * The activity is still needed in the fragment case for PackageManager queries and content
	 * resolver lookups.
	 */
	public ImageIntentHelper(Fragment fragment,Activity activity) {
		mFragment = fragment;
		
		mActivity = activity;
	}
	
	/**
	 * Delivers f to the listener, first re-encoding it into a new scratch file when compression is
	 * on. Any exception falls back to delivering the original f. Returns without notifying when f
	 * is missing or BASE_PATH cannot be made a directory.
	 */
	private void backData(ImgConfig cfg,File f) {
		if(f==null||!f.exists()) {
			return ;
		}
		
		//创建文件目录
        File tmpDir = new File(BASE_PATH);
        tmpDir.mkdirs();
        if(!tmpDir.isDirectory()) {
        	return ;
        }
        
        if(cfg.isCompress()) {
        	// Both bounds must be set (not DEFAULT_NULL) for rescaling; otherwise only the sample
        	// size decides.
        	if(cfg.getMaxWidth()!=ImgConfig.DEFAULT_NULL&&cfg.getMaxHeight()!=ImgConfig.DEFAULT_NULL) {
        		try {
        			
        			Bitmap bitmap = readBitmap(f.getAbsolutePath(), cfg.getInSampleSize());
        			// The smaller of the two ratios makes the image fit inside both bounds with
        			// its aspect kept. For bounds 640x640 and a 1280x960 bitmap, the ratios are
        			// 0.5 and 0.667, so it becomes 640x480. A 320x240 bitmap gives ratios 2.0 and
        			// 2.667 and is scaled up to 640x480.
        			float scaleByWidth = mConfig.getMaxWidth()
        					* 1.0f / bitmap.getWidth();
        			float scaleByHeight = mConfig.getMaxHeight()
        					* 1.0f / bitmap.getHeight();
        			float percentage = scaleByWidth > scaleByHeight ? scaleByHeight
        					: scaleByWidth;
        			int width = (int) (percentage * bitmap.getWidth());
        			int height = (int) (percentage * bitmap.getHeight());
        			// scale the image
        			Bitmap bitmap0 = Bitmap.createScaledBitmap(bitmap, width,
        					height, true);
        			if (bitmap0 != null) {
        				File saveFile=null;
        				try {
        					if (mConfig.getSaveFormatType() == FromatType.PNG) {
        						saveFile=createImageFile(tmpDir,".png");
        					}else {
        						saveFile=createImageFile(tmpDir,".jpg");
        					}
        				} catch (Exception e) {
        					if (saveFile!=null&&saveFile.exists()) {
        						saveFile.delete();
        					}
        					saveFile=null;
        					if (LogConfig.Debug) {
        						Logs.logE(e);
        					}
        				}
        				// saveFile stays null only when creating the file threw; then the
        				// untouched original is delivered.
        				if(saveFile!=null) {
        					// 创建图片文件
        					FileOutputStream out = new FileOutputStream(saveFile);
        					if (mConfig.getSaveFormatType() == FromatType.PNG) {
        						bitmap0.compress(CompressFormat.PNG, 100, out);
        					} else {
        						bitmap0.compress(CompressFormat.JPEG, 100, out);
        					}
        					mChooseListener.imageChoosed(cfg, saveFile);

        					// The original is deleted only when it shares the new file's
        					// directory, meaning it was itself a scratch file under BASE_PATH (a
        					// capture or crop output). Gallery images elsewhere are kept.
        					if (saveFile != null && saveFile.exists()
        							&& saveFile.getParentFile().getAbsolutePath()
        									.equals(f.getParentFile().getAbsolutePath())) {
        						f.delete();
        					}
        					
        					// 使用完毕后释放资源
        					if (bitmap0 != null && !bitmap0.isRecycled()) {
        						bitmap0.recycle();
        						bitmap0 = null;
        					}
        				}else {
        					mChooseListener.imageChoosed(cfg, f);
        				}
        			} else {
        				mChooseListener.imageChoosed(cfg, f);
        			}
        		} catch (Exception e) {
        			if (LogConfig.Debug) {
						Logs.logE(e);
					}
        			mChooseListener.imageChoosed(cfg, f);
        		}
        	}else if(cfg.getInSampleSize()>1) {
        		try {
        			Bitmap bitmap = readBitmap(f.getAbsolutePath(), cfg.getInSampleSize());
        			if (bitmap!=null) {
        				File saveFile=null;
        				try {
        					if (mConfig.getSaveFormatType() == FromatType.PNG) {
        						saveFile=createImageFile(tmpDir,".png");
        					}else {
        						saveFile=createImageFile(tmpDir,".jpg");
        					}
        					
        				} catch (Exception e) {
        					if (saveFile!=null&&saveFile.exists()) {
        						saveFile.delete();
        					}
        					saveFile=null;
        					if (LogConfig.Debug) {
        						Logs.logE(e);
        					}
        					// If the output file can't be created, the original is delivered and
        					// no re-encode is attempted.
        					mChooseListener.imageChoosed(cfg, f);
        					return ;
        				}
        				
        				// 创建图片文件
        				FileOutputStream out = new FileOutputStream(saveFile);
        				if (mConfig.getSaveFormatType() == FromatType.PNG) {
        					bitmap.compress(CompressFormat.PNG, 100, out);
        				} else {
        					bitmap.compress(CompressFormat.JPEG, 100, out);
        				}
        				mChooseListener.imageChoosed(cfg, saveFile);
        				if (saveFile != null && saveFile.exists()
								&& saveFile.getParentFile().getAbsolutePath()
										.equals(f.getParentFile().getAbsolutePath())) {
							f.delete();
						}
        				// 使用完毕后释放资源
        				if (bitmap != null && !bitmap.isRecycled()) {
        					bitmap.recycle();
        					bitmap = null;
        				}
        			}else {
        				mChooseListener.imageChoosed(cfg, f);
        			}
        		} catch (Exception e) {
        			if (LogConfig.Debug) {
						Logs.logE(e);
					}
        			mChooseListener.imageChoosed(cfg, f);
        		}
        	}else {
        		// Compression is on but there is nothing to shrink, so the original is passed
        		// through.
        		mChooseListener.imageChoosed(cfg, f);
        	}
        }else {
        	mChooseListener.imageChoosed(cfg, f);
        }
	}

	/**
	 * 按配置的保存格式在指定目录中创建图片文件
	 * @param f
	 * @return
	 * @throws IOException
	 */
	private File createImageFile(File f)
            throws IOException {
		// The suffix follows the configured save format, so mConfig must already be set.
		if (mConfig.getSaveFormatType() == FromatType.PNG) {
			return createImageFile(f, ".png");
		} else {
			return createImageFile(f, ".jpg");
		}
    }

	/**
	 * 创建一个指定后缀名的图片文件，.nomedia已经建立
	 * @param dir
	 * @param suffix
	 * @return
	 * @throws IOException
	 */
	private static File createImageFile(File dir,String suffix)
            throws IOException {

		if (dir == null) {
			throw new IOException("dir not exist");
		}
		String imageFileName = UniqueStrCreator
				.createUniqueString('T');

		File image = new File(dir.getAbsolutePath() + File.separator
				+ imageFileName + suffix);
		// A leftover file with the same name is removed so that createNewFile starts from an empty
		// file.
		if (image.exists()) {
			image.delete();
		}
		image.createNewFile();

		// Makes sure a .nomedia entry exists beside the image, created with mkdirs when absent.
		File f = new File(dir.getAbsoluteFile() + File.separator
				+ NO_MEDIA_NAME);
		if (!f.exists()) {
			f.mkdirs();
		}
		return image;

	}
	
	/**
	 * Launches the system crop action on uri and writes the cropped output to a new scratch file.
	 * That file's path is kept in mResultFile/mResultUri, which handResult reads. The result comes
	 * back under CONFIM_CODE, the same code the confirmation screen uses, so the CONFIM_CODE
	 * branches of onActivityResult handle both. Returns quietly when the scratch file can't be
	 * created.
	 */
	private void cropImage(Uri uri) {
		// Enum name of the CompressFormat, JPEG unless PNG is configured, passed as the
		// outputFormat extra.
		String saveFormat=CompressFormat.JPEG.toString();
		// 创建文件目录
		File tmpDir = new File(BASE_PATH);
		tmpDir.mkdirs();
		if (!tmpDir.isDirectory()) {
			return;
		}

		File saveFile = null;
		try {
			if (mConfig.getSaveFormatType() == FromatType.PNG) {
				saveFile = createImageFile(tmpDir, ".png");
				saveFormat=CompressFormat.PNG.toString();
			} else {
				saveFile = createImageFile(tmpDir, ".jpg");
			}
		} catch (Exception e) {
			return;
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect ratio and output size both come from the crop size, 640x640 by default.
		intent.putExtra("aspectX", mConfig.getCropWidth());
		intent.putExtra("aspectY", mConfig.getCropHeight());
		intent.putExtra("outputX", mConfig.getCropWidth());
		intent.putExtra("outputY", mConfig.getCropHeight());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", saveFormat);
		// The crop output is taken from the EXTRA_OUTPUT file remembered in mResultFile, not from
		// intent extras.
		intent.putExtra("return-data", false);

		mResultFile = saveFile;
		mResultUri = Uri.fromFile(saveFile);
		startActivityForResult(intent, ImgConfig.CONFIM_CODE);
	}
	
	/**
	 * Deletes every file below file recursively. A directory is removed only when it was already
	 * empty when listed, so non-empty directories, including the root, remain with their files
	 * gone.
	 */
	private void deletDirctor(File file) {
		File[] fs = file.listFiles();
		if(fs == null) {
			return;
		}
		if(fs.length<1) {
			file.delete();
		}
		for (int i = 0; i < fs.length; i++) {
			if (fs[i].isFile()) {
				fs[i].delete();
			} else if (fs[i].isDirectory()) {
				deletDirctor(fs[i]);
			}
		}
	}
 	
	/**
	 * Resolves a uri to a File. file-scheme uris map directly to their path. Any other scheme is
	 * queried through the content resolver for the MediaStore DATA column of the first row.
	 * Returns null for a null uri, a null or empty cursor, or a null path.
	 */
	private static File getFile(Activity c, Uri uri) {
		File file = null;
		if (uri != null) {
			if (SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
				file = new File(uri.getPath());
			} else {
				Cursor cursor = null;
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = c.getContentResolver().query(uri, proj, null,
							null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String filePath = cursor.getString(0);
						if (filePath != null) {
							file = new File(filePath);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return file;
	}
	
	/**
	 * Finishes a crop or confirm round trip. A file resolved from the returned intent's data takes
	 * precedence over the remembered mResultFile, and nothing is delivered without a listener. The
	 * result fields are cleared in every case so that the next request starts empty.
	 */
	private void handResult(int request, int result, Intent data) {
		File resultFile=null;
		if (data != null) {
			Uri resultUri = data.getData();
			if (resultUri != null) {
				resultFile = getFile(mActivity, resultUri);
			}
			if (resultFile != null&&mChooseListener!=null) {
				backData(mConfig, resultFile);
			} else if (mResultFile != null&&mChooseListener!=null) {
				backData(mConfig, mResultFile);
			}
		}else {
			if (mResultFile != null&&mChooseListener!=null) {
				backData(mConfig, mResultFile);
			}
		}
		mResultFile=null;
		mResultUri=null;
	}
	
	/**
	 * True when at least one activity resolves the action with the default-only match flag.
	 */
	private boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
	}
	
	/**
	 * Throws when external storage isn't mounted; selectPhoto catches and logs this.
	 */
	private void pickImageInternal(int requestCode) throws Exception{
		if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            throw new Exception("please check the sd card");
        }
		Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Decodes path with the sample size clamped to at least 1 and RGB_565 pixels. A 4000x3000 file
	 * at sample size 2 decodes to 2000x1500. Returns null when opening or decoding throws.
	 */
	private Bitmap readBitmap(String path, int inSampleSize) {
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		FileInputStream stream = null;
		BitmapFactory.Options opts = null;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = inSampleSize;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap bitmap = null;
		try {
			stream = new FileInputStream(new File(path));
			bitmap = BitmapFactory.decodeStream(stream, null, opts);
		} catch (Exception e) {

		}

		return bitmap;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	@SuppressLint("NewApi")
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped. Normal, mirrored and unknown
			// orientations, and any read error, leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			if(LogConfig.Debug) {
				Logs.logE(e);
			}
		}
		return degree;
	}
	
	/**
	 * Clears both the capture target and the result pair without deleting any files.
	 */
	private void reset() {
		mTempFile=null;
		mTempUri=null;
		mResultFile=null;
		mResultUri=null;
	}
	
	/**
	 * Rewrites resultFile in place, rotated by its EXIF degree, as PNG when the path ends in .png
	 * and JPEG otherwise. Does nothing for a missing file or a degree of 0.
	 */
	private void rotateBitmap(File resultFile) {
		if(resultFile==null||!resultFile.exists()) {
			return ;
		}
		int degree=readPictureDegree(resultFile.getAbsolutePath());
		if(degree==0) {
			return ;
		}
		Matrix m=new Matrix();
		m.postRotate(degree);
		FileOutputStream out=null;
		try {
			Bitmap bitmap=readBitmap(resultFile.getAbsolutePath(), mConfig.getInSampleSize());
			//旋转图片 动作 
			Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,true); 
			try {
				out = new FileOutputStream(resultFile);
			} catch (Exception e) {
				if (LogConfig.Debug) {
					Logs.logE(e);
				}
			}
			if(out!=null) {
				if (resultFile.getAbsolutePath().endsWith(".png")) {
					bitmap2.compress(CompressFormat.PNG, 100, out);
				} else {
					bitmap2.compress(CompressFormat.JPEG, 100, out);
				}
			}
			// The rewritten file already carries the sampling, so the sample size is reset to 1.
			// Through setInSampleSize this also turns compression on.
			mConfig.setInSampleSize(1);
			bitmap2.recycle(); 
		}catch(OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			try {
				// A single retry after running out of memory, decoding with a sample size 2
				// larger: for example 2 becomes 4.
				Bitmap bitmap=readBitmap(resultFile.getAbsolutePath(), mConfig.getInSampleSize()+2);
				Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,true); 
				out=null;
				try {
					out = new FileOutputStream(resultFile);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if(out!=null) {
					if (resultFile.getAbsolutePath().endsWith(".png")) {
						bitmap2.compress(CompressFormat.PNG, 100, out);
					} else {
						bitmap2.compress(CompressFormat.JPEG, 100, out);
					}
				}
				mConfig.setInSampleSize(1);
				bitmap2.recycle(); 
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Creates a scratch file and starts the camera with EXTRA_OUTPUT pointing at it, remembering
	 * it as mTempFile/mTempUri. Returns quietly when there is neither host, no camera activity, or
	 * no directory. Throws when external storage isn't mounted.
	 */
	private void startCamera() throws Exception {
		if (mActivity == null && mFragment == null) {
			return;
		}
		if (!isIntentAvailable(mActivity,MediaStore.ACTION_IMAGE_CAPTURE)) {
			return;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			throw new Exception("please check the sd card");
		}
		
		// 创建文件目录
		File tmpDir = new File(BASE_PATH);
        tmpDir.mkdirs();
        if(!tmpDir.isDirectory()) {
        	return;
        }
        File saveFile=null;
        try {
        	saveFile=createImageFile(tmpDir);
            Uri uri = Uri.fromFile(saveFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mTempUri = uri;
            mTempFile = saveFile;

            startActivityForResult(intent, ImgConfig.REQUEST_TAKEPHOTO);
        } catch (Exception e) {
        	// If building or launching the intent fails, the scratch file is deleted and the
        	// target fields are cleared.
        	if (saveFile!=null) {
				saveFile.delete();
			}
            mTempFile = null;
            mTempUri = null;
        }
        
		
	}
	
	/**
	 * Opens the confirmation activity with the image uri as data under CONFIM_CODE, through the
	 * fragment when present.
	 */
	private void toConfim(Uri data) {
		if(mFragment!=null) {
			Intent intent=new Intent(mFragment.getActivity(), mConfimClass);
			intent.setData(data);
			mFragment.startActivityForResult(intent, ImgConfig.CONFIM_CODE);
		}else if(mActivity!=null) {
			Intent intent=new Intent(mActivity, mConfimClass);
			intent.setData(data);
			mActivity.startActivityForResult(intent, ImgConfig.CONFIM_CODE);
		}
	}
	
	//*********************public*************
	
	public void clearDirectory() {
		// Empties the scratch directory and makes sure it exists again afterwards.
		File tmpDir = new File(BASE_PATH);
		if(tmpDir.exists()&&tmpDir.isDirectory()) {
			deletDirctor(tmpDir);
		}
		tmpDir.mkdirs();
	}
	/**
	 * Must receive every result the host gets, with mConfig set by an earlier selectPhoto or
	 * takePhoto. CONFIM_CODE covers both the crop activity and the confirmation screen.
	 */
	public void onActivityResult(int request, int result, Intent data) {
		if (request == ImgConfig.CONFIM_CODE
				&& result == Activity.RESULT_OK) {
			// Once a crop of a camera shot is accepted, the uncropped capture is no longer needed.
			if (mConfig.isIsCrop()
					&& mConfig.getCurrentRequestCode() == ImgConfig.REQUEST_TAKEPHOTO) {
				if (mTempFile != null && mTempFile.exists()) {
					mTempFile.delete();
				}
				mTempFile = null;
				mTempUri = null;
			}
			handResult(request, result, data);
		}else if(request == ImgConfig.CONFIM_CODE
				&& result == ImgConfig.CANCEL_CODE) {
			// CANCEL_CODE from the confirmation screen discards the capture, and the result too
			// for a camera request. A gallery pick with needRestart reopens the gallery.
			if(mTempFile != null && mTempFile.exists()) { 
				mTempFile.delete();
			}
			mTempFile = null;
			mTempUri = null;
			if (mResultFile != null && mResultFile.exists()
					&& mConfig.getCurrentRequestCode() == ImgConfig.REQUEST_TAKEPHOTO) {
				mResultFile.delete();
			}
			mResultFile=null;
			mResultUri=null;
			if(mConfig.getCurrentRequestCode()==ImgConfig.REQUEST_SELECT_PHOTO
					&&mConfig.isNeedRestart()) {
				selectPhoto(mConfig);
			}
		} else if(request == ImgConfig.REQUEST_TAKEPHOTO
				&& result == Activity.RESULT_CANCELED) {
			//reset action
			if (mTempFile != null && mTempFile.exists()) {
				// Camera cancelled: the capture target file is unused and is removed.
				mTempFile.delete();
			}
			mTempFile = null;
			mTempUri = null;
			if (mResultFile != null && mResultFile.exists()) {
				mResultFile.delete();
			}
			mResultFile=null;
			mResultUri=null;
		}else if(request == ImgConfig.CONFIM_CODE
				&& result == Activity.RESULT_CANCELED) {
			//reset action
			if (mTempFile != null && mTempFile.exists()) {
				// The result file counts as scratch when it came from cropping or the camera and
				// is deleted then. A plain gallery pick is the user's own image and is kept.
				mTempFile.delete();
			}
			if (mResultFile != null && mResultFile.exists()
					&& (mConfig.isIsCrop()
							|| mConfig.getCurrentRequestCode() == ImgConfig.REQUEST_TAKEPHOTO)) {
				mResultFile.delete();
			}
			
			mTempUri=null;
			mResultUri=null;
			if(mConfig.getCurrentRequestCode()==ImgConfig.REQUEST_SELECT_PHOTO
					&&mConfig.isNeedRestart()) {
				selectPhoto(mConfig);
			}
		} else if (request == ImgConfig.REQUEST_SELECT_PHOTO
				&& result == Activity.RESULT_OK) {
			// With cropping on, only a non-empty regular file is passed to the crop action.
			if (mConfig.isIsCrop()) {
				if (null != data) {
					Uri uri = data.getData();
					File file = getFile(mActivity, uri);
					if (file != null && file.isFile()
							&& file.length() != 0) {

						cropImage(Uri.fromFile(file));
					}
				}
			} else {
				if(data!=null) {
					// Kept in the fields so that handResult can fall back to them after the
					// confirmation round trip.
					mResultUri=data.getData();
					mResultFile=getFile(mActivity, mResultUri);
					if(mConfig.isNeedConfim()&&mResultUri!=null&&mConfimClass!=null) {
						toConfim(mResultUri);
					}else {
						if (mResultFile != null&&mChooseListener!=null) {
							backData(mConfig, mResultFile);
						}
					}
				}
				
			}
		} else if (request == ImgConfig.REQUEST_TAKEPHOTO
				&& result == Activity.RESULT_OK) {
			if(mConfig.isIsCrop()) {
				if(data!=null) {
					Uri uri=data.getData();
					File resultFile=getFile(mActivity, uri);
					// Rotation is applied before cropping so that the crop action receives an
					// upright image.
					rotateBitmap(resultFile);
					if (resultFile != null && resultFile.isFile()
							&& resultFile.length() != 0) {
						cropImage(Uri.fromFile(resultFile));
					}
				}else if(mTempUri!=null) {
					rotateBitmap(mTempFile);
					cropImage(mTempUri);
				}
			}else {
				// Without intent data the photo went to the EXTRA_OUTPUT target, so the capture
				// file becomes the result.
				if(data==null) {
					mResultUri=mTempUri;
					mResultFile=mTempFile;
				}else {
					mResultUri=data.getData();
					mResultFile=getFile(mActivity, mResultUri);
				}
				rotateBitmap(mResultFile);
				if(mConfig.isNeedConfim()&&mResultUri!=null&&mConfimClass!=null) {
					toConfim(mResultUri);
				}else {
					if (mResultFile!=null&&mChooseListener!=null) {
						backData(mConfig, mResultFile);
					}
				}
			}
		}
	}
	/**
	 * 从系统相册启动选择图片   (此方法已经检测SD卡)
	 */
	public void selectPhoto(ImgConfig cfg) {
		// The passed config is stored and modified, not copied: its current request code is
		// overwritten. Launch errors are only logged in debug builds.
		reset();
		mConfig=cfg;
		mConfig.setCurrentRequestCode(ImgConfig.REQUEST_SELECT_PHOTO) ;
		try {
			pickImageInternal(ImgConfig.REQUEST_SELECT_PHOTO);
		} catch (Exception e) {
			if (LogConfig.Debug) {
				Logs.logE(e);
			}
		}
	}
	
	/**
	 * 从系统相册启动选择图片   (此方法已经检测SD卡)
	 */
	public void selectPhoto(boolean isCrop) {
		// Uses a default config in which only the crop flag varies.
		selectPhoto(ImgConfig.initImgCfg().IsCrop(isCrop));
	}
	/**
	 * 此类的确认界面类会保存
	 * @param clz
	 */
	public void setConfimActivity(Class<? extends ConfimActivity> clz) {
		mConfimClass=clz;
	}
	
	public void setOnImageChooseListener(OnImageChooseListener l) {
		mChooseListener=l;
	}
	
	/**
	 * Routes through the fragment when present so that the result reaches the fragment rather than
	 * only the activity.
	 */
	protected void startActivityForResult(Intent intent, int requestCode) {
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, requestCode);
		} else {
			mActivity.startActivityForResult(intent, requestCode);
		}

	}

	/**
	 * 启动系统相机，该方法已检测SD卡
	 */
	public void takePhoto(ImgConfig cfg) {
		// Like selectPhoto, this stores and modifies cfg, and launch errors are only logged.
		reset();
		mConfig=cfg;
		mConfig.setCurrentRequestCode(ImgConfig.REQUEST_TAKEPHOTO);
		try {
			startCamera();
		} catch (Exception e) {
			if (LogConfig.Debug) {
				Logs.logE(e);
			}
		}
	}
	
	/**
	 * 启动系统相机，该方法已检测SD卡
	 */
	public void takePhoto(boolean isCrop) {
		takePhoto(ImgConfig.initImgCfg().IsCrop(isCrop));
	}
}
