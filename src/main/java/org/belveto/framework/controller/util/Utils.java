/*
 * Converts dp values to pixels by multiplying by the display density; dip2px rounds by adding 0.5
 * and truncating, while dp2Px uses Math.round.
 */
package org.belveto.framework.controller.util;

import android.content.Context;

public class Utils {
	/** 
     * 根据手机的分辨率dip 的单位 转成px(像素) 
     */  
    public static int dip2px(Context context, int dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
    public static int dp2Px(Context context, int dp){
		int px = Math.round(context.getResources().getDisplayMetrics().density * dp);
		return px;
	}
}
