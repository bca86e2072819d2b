/*
 * Base screen for confirming a file given as the launching intent's data Uri. onCreate sets the
 * subclass layout and keeps the Uri. It then calls init before loadFile, so setup done in init is
 * ready when the file loads. confim returns the same Uri with RESULT_OK, while cancel and the back
 * key return code 4004.
 */
package org.belveto.framework.controller.util.imp.imgGet;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.io.File;

/**
 * 文件确认页面基类
 */
public abstract class ConfimActivity extends FragmentActivity {
	private static final String SCHEME_FILE = "file";
	private static final String SCHEME_CONTENT = "content";

	private Uri mUri;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(loadLayoutResource());

		Intent intent = this.getIntent();
		mUri = intent.getData();

		init(savedInstanceState);
		loadFile(mUri);
	}

	public abstract int loadLayoutResource();
	public abstract void init(Bundle savedInstanceState); // 等同于onCreate中执行init方法

	public abstract void loadFile(Uri uri);
	public void confim() {
		Intent intent = new Intent();
		intent.setData(mUri);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void cancel() {
		// 取消时返回的结果码
		setResult(4004);
		finish();
	}

	@Override public void onBackPressed() {
		cancel();
		super.onBackPressed();
	}

	public static File getFile(Activity context, Uri srcUri){
		File file = null;
		if(srcUri != null) {
			// File Uris map straight to their path, and any other scheme is queried for the
			// MediaStore DATA column; the result is null for a null Uri, no row or a null path.
			if(SCHEME_FILE.equalsIgnoreCase(srcUri.getScheme()))
			file = new File(srcUri.getPath());
			else {
				Cursor cursor = null;
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = context.getContentResolver().query(srcUri, proj, null, null, null);
					if(cursor != null && cursor.moveToFirst()) {
						String path = cursor.getString(0);
						if(path != null) file = new File(path);
					}
				} finally {
					if(cursor != null) cursor.close();
				}
			}
		}
		return file;
	}
}
