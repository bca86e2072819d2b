package org.belveto.framework.controller.util.imp;

/**
 * 类描述：判断apk来源
 *
 */
public enum APK_TYPE {
	/**系统应用**/
	APK_SYSTEM, 
	/**自定义应用**/
	APK_CUSTOM, 
	/**所有应用**/
	APK_ALL
}
