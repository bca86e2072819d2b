package org.belveto.framework.model.viewMode.imp;

/**
 * Lifecycle state kept by BaseActivity in mState.
 */
public enum ActState {
	/**
	 * 创建状态
	 */
	CREATE,
	/**
	 * 退出或停止状态
	 */
	STOP,
	/**
	 * 销毁状态
	 */
	DESTORY
}
