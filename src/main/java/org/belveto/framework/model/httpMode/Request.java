/*
 * Base for outgoing requests, holding the completion listener, the originating notification, the
 * mediator name used to route the result, and a pipe index. HttpRequest and SocketRequest fill
 * these fields in their constructors.
 */
package org.belveto.framework.model.httpMode;

import org.belveto.framework.controller.net.http.complet.CompletListener;
import org.belveto.framework.model.controlMode.interf.INotification;

public class Request {
	// 联网监听器
	protected CompletListener mListener;
	// 通告对象
	protected INotification notification;
	// 对应的外观的名字
	protected String mediatorName;
	// 联网管道的索引
	protected int pipIndex;

	public String getFaceName() {
		return mediatorName;
	}

	public INotification getNotification() {
		return notification;
	}

	public int getPipIndex() {
		return pipIndex;
	}

	public CompletListener getmListener() {
		return mListener;
	}

	public void setFaceName(String faceName) {
		this.mediatorName = faceName;
	}

	/**
	 * 设置通告对象；外观名字为空时取通告中的界面名字
	 * 
	 * @param notification
	 */
	public void setNotification(INotification notification) {
		this.notification = notification;
		// A name that is already set wins; the notification supplies one only when the current
		// name is null or blank, e.g. "  " trims to length 0 and is replaced.
		if (notification != null && (mediatorName == null || mediatorName.trim().length() < 1)) {
			mediatorName = notification.getMediatorName();
		}
	}

	/**
	 * 设置联网管道的索引
	 * 
	 * @param pipIndex
	 */
	public void setPipIndex(int pipIndex) {
		this.pipIndex = pipIndex;
	}

	public void setmListener(CompletListener mListener) {
		this.mListener = mListener;
	}

}
