/*
 * Parses an XML resource once per init() call. It sets a static flag when a wearable-config start
 * tag is found and logs each text node under the last start tag seen. A parse error clears the
 * flag, and the parser is closed either way.
 */
package com.lanvolia.heart.util.dw038update;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the wearable configuration (res/xml/wearable_config) at start-up; isReady() tells whether
 * it was read.
 */
public final class WearableHelper {

	private static boolean ready = false;

	private WearableHelper() {
	}

	public static void init(Context context, int configRes) {
		// The flag is reset first, so a repeat init() that never reaches the tag reports not
		// ready.
		ready = false;
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(configRes);
			// Holds the latest start tag, so text is logged under the element it most likely
			// belongs to; text before any tag is skipped.
			String tag = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("wearable-config".equals(tag)) {
						// The tag can appear at any depth; finding it anywhere in the document is
						// enough.
						ready = true;
					}
				} else if (event == XmlPullParser.TEXT && tag != null) {
					Log.d("AppManager/WearableHelper", tag + " = " + parser.getText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// An error part-way through clears a flag that may already have been set by an earlier
			// tag.
			ready = false;
			e.printStackTrace();
		} finally {
			if (parser != null) {
				// Closing in finally releases the parser on both the success and error paths.
				parser.close();
			}
		}
	}

	public static boolean isReady() {
		return ready;
	}
}
