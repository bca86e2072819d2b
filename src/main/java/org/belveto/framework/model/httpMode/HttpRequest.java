/*
 * Describes one HTTP call: the URL, the method, optional headers and parameters, and a logging
 * switch. The listener, notification and mediator name come from Request. The constructors differ
 * in where the mediator name comes from, either passed in or read from a notification, and in
 * whether they set the method. Headers and parameters are created only by the add methods, so
 * their getters return null until something has been added.
 */
package org.belveto.framework.model.httpMode;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.controller.net.http.client.HTTP_TYPE;
import org.belveto.framework.controller.net.http.complet.CompletListener;
import org.belveto.framework.model.controlMode.interf.INotification;

public class HttpRequest extends Request {
	// 地址连接
	private String url;
	// 连接的方式
	private HTTP_TYPE type;
	/**
	 * Extra header fields; stays null until addHttpHeaderProperty is first called.
	 */
	private Map<String, String> httpHeaderProperty;
	// 要带的参数
	private Map<String, String> mParam;
	// 是否记录日志
	private boolean isRecoderLogs = true;

	/**
	 * Sets no method, so getType returns null unless setType is called later; the mediator name is
	 * set to null here.
	 */
	public HttpRequest(String url, CompletListener mListener) {
		super();
		this.url = url;
		this.mListener = mListener;
		this.mediatorName = null;
	}

	/**
	 * Defaults the method to GET.
	 */
	public HttpRequest(String url, CompletListener mListener, String faceName) {
		super();
		this.url = url;
		this.mListener = mListener;
		this.mediatorName = faceName;
		this.type = HTTP_TYPE.GET;
	}

	public HttpRequest(String url, CompletListener mListener, String faceName, HTTP_TYPE type) {
		super();
		this.url = url;
		this.mListener = mListener;
		this.mediatorName = faceName;
		this.type = type;
	}

	/**
	 * A null notification leaves both mediatorName and notification null; the method is also left
	 * unset by this constructor.
	 */
	public HttpRequest(String url, CompletListener mListener, INotification notification) {
		super();
		this.url = url;
		this.mListener = mListener;
		if (notification != null) {
			this.mediatorName = notification.getMediatorName();

			this.notification = notification;
		}
	}

	public HttpRequest(String url, CompletListener mListener, INotification notification, HTTP_TYPE type) {
		super();
		this.url = url;
		this.mListener = mListener;
		if (notification != null) {
			this.mediatorName = notification.getMediatorName();

			this.notification = notification;
		}
		this.type = type;
	}

	public void addHttpHeaderProperty(String key, String va) {

		if (httpHeaderProperty == null) {
			httpHeaderProperty = new HashMap<String, String>();
		}
		httpHeaderProperty.put(key, va);
	}

	/**
	 * Each primitive overload turns its value into text with String.valueOf and passes it to the
	 * String version, e.g. addParam("page", 2) stores "2" and addParam("ok", true) stores "true".
	 */
	public void addParam(String key, char va) {
		addParam(key, String.valueOf(va));
	}

	public void addParam(String key, double va) {
		addParam(key, String.valueOf(va));
	}

	public void addParam(String key, float va) {
		addParam(key, String.valueOf(va));
	}

	public void addParam(String key, int va) {
		addParam(key, String.valueOf(va));
	}

	public void addParam(String key, long va) {
		addParam(key, String.valueOf(va));
	}

	/**
	 * 为参数表添加值
	 * 
	 * @param key
	 * @param va
	 */
	public void addParam(String key, String va) {

		if (mParam == null) {
			mParam = new HashMap<String, String>();
		}
		// Because this is a HashMap, adding a key that is already present replaces the earlier
		// value.
		mParam.put(key, va);
	}

	public void addParam(String key, boolean va) {
		addParam(key, String.valueOf(va));
	}

	public Map<String, String> getHttpHeaderProperty() {
		return httpHeaderProperty;
	}

	public Map<String, String> getParam() {
		return mParam;
	}

	public HTTP_TYPE getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public boolean isRecoderLogs() {
		return isRecoderLogs;
	}

	public void setRecoderLogs(boolean isRecoderLogs) {
		this.isRecoderLogs = isRecoderLogs;
	}

	public void setType(HTTP_TYPE type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Replaces the whole map, dropping any values added before; later addParam calls write into
	 * the map given here.
	 */
	public void setmParam(Map<String, String> pareams) {
		this.mParam = pareams;
	}

}
