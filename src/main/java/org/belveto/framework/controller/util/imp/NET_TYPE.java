package org.belveto.framework.controller.util.imp;

/**
 * Coarse connection state returned by NetUtils.checkNetMehod.
 */
public enum NET_TYPE {
	DISCONNECT,// 断开连接
	WIFI,// WIFI网络
	PHONE;// 手机网络
}
