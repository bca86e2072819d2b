/*
 * Keeps one floating alert view and its window settings for the whole app. getInstance creates the
 * single manager and caches the system WindowManager. getAlertView builds an AlertMsgView on
 * demand and writes its placement into the LayoutParams held by MelsaviaMyApplication.
 * removeAlertView detaches the view from the window and drops it, so the next getAlertView builds
 * a fresh one.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.AlertMsgView;

import org.belveto.framework.controller.util.imp.log.Logs;

/**
 * 浮悬框管理类 <br>
 * 
 */
public class FloatingAlertManager {

	private static FloatingAlertManager instance;// 单例
	private AlertMsgView alertView;// 自定义控件引用
	private static WindowManager windowManager;// 窗口管理引用
	private boolean isShowing = false;// 是否已显示

	private FloatingAlertManager() {
	}

	/**
	 * 单例模式获取悬浮框 提示 单例对象
	 */
	public static synchronized FloatingAlertManager getInstance() {
		if (instance == null) {
			windowManager = (WindowManager) MelsaviaMyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			instance = new FloatingAlertManager();
		}
		return instance;
	}

	public void removeAlertView() {
		// Goes through getAlertView, so when no view is cached a new one is built; it has no
		// parent, so nothing is removed and isShowing stays as it was.
		alertView = getAlertView();
		if (alertView.getParent() != null) {
			windowManager.removeView(alertView);
			alertView = null;
			Logs.logPint(this.getClass().getName(), "悬浮框被移除了");
			isShowing = false;
		}
	}

	/**
	 * 初始化悬浮框 获取 红色提示 控件
	 */
	public AlertMsgView getAlertView() {
		if (alertView == null)
			alertView = new AlertMsgView(MelsaviaMyApplication.getInstance());
		// These fields live on the application's shared LayoutParams, so every call rewrites them:
		// a full-width band 80 dp tall, 44 dp below the top-left corner, at 85% opacity.
		MelsaviaMyApplication.getInstance().getLayoutParams().x = 0;
		MelsaviaMyApplication.getInstance().getLayoutParams().y = DensityUtil.dpToPx(44.0f, MelsaviaMyApplication.getInstance());
		MelsaviaMyApplication.getInstance().getLayoutParams().height = DensityUtil.dpToPx(80.0f, MelsaviaMyApplication.getInstance());
		MelsaviaMyApplication.getInstance().getLayoutParams().alpha = 0.85f;
		MelsaviaMyApplication.getInstance().getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
		MelsaviaMyApplication.getInstance().getLayoutParams().gravity = Gravity.LEFT | Gravity.TOP;
		if (Build.VERSION.SDK_INT >= 19) {
			MelsaviaMyApplication.getInstance().getLayoutParams().type = WindowManager.LayoutParams.TYPE_TOAST;// 4.4及以上
		} else {
			MelsaviaMyApplication.getInstance().getLayoutParams().type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		MelsaviaMyApplication.getInstance().getLayoutParams().flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		MelsaviaMyApplication.getInstance().getLayoutParams().gravity = Gravity.LEFT | Gravity.TOP; // 与x,y定义位置
		MelsaviaMyApplication.getInstance().getLayoutParams().windowAnimations = R.style.anim_view;
		return alertView;
	}
}
