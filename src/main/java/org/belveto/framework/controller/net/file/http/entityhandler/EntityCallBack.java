/*
 * Callback receiving the total size, the bytes transferred so far and a finished flag.
 */
package org.belveto.framework.controller.net.file.http.entityhandler;

/**
 * 
 * @description 文件下载回调接口
 */
public interface EntityCallBack {
	public abstract void callBack(long length,long back,boolean down);
}
