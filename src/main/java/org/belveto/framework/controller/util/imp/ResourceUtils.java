/*
 * Reads a text file from the app's assets or raw resources into one string. Returns null when the
 * context or name is missing or when reading fails.
 */
package org.belveto.framework.controller.util.imp;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.belveto.framework.controller.util.imp.log.Logs;

public class ResourceUtils {

	/**
	 * 从assets中读取文件
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String geFileFromAssets(Context context, String fileName) {
		if ((context == null) || (FrameWorkStringUtils.isEmpty(fileName)))
			return null;

		StringBuilder builder = new StringBuilder("");
		try {
			InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			BufferedReader bufferedReader = new BufferedReader(reader);
			// readLine strips line terminators and nothing re-adds them, so lines are
			// concatenated; a file with lines "a" and "b" yields "ab".
			while (true) {
				String str = bufferedReader.readLine();
				if (str == null)
					break;
				builder.append(str);
			}
			String result = builder.toString();
			return result;
		} catch (IOException e) {
			// Only IOException, such as a missing asset, is caught; it is logged and the method
			// falls through to return null.
			Logs.logE(e);
		}
		return null;
	}

	public static String geFileFromRaw(Context context, int resId) {
		if (context == null)
			return null;

		StringBuilder file = new StringBuilder();
		try {
			// An unknown resId raises a runtime exception rather than an IOException, so that
			// failure is not caught here.
			InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(resId));
			BufferedReader bufferedReader = new BufferedReader(reader);
			while (true) {
				String temp = bufferedReader.readLine();
				if (temp == null)
					break;
				file.append(temp);
			}
			return file.toString();
		} catch (IOException e) {
			Logs.logE(e);
		}
		return null;
	}
}
