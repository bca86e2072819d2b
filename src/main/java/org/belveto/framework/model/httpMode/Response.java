/*
 * Carries the outcome of a request: the status code, the response headers and the body bytes. It
 * also carries routing data such as the pipe index, socket protocol id, notification, mediator
 * name, method, URL and parameters. It only stores values, and the fields without an access
 * modifier can also be written directly by classes in this package.
 */
package org.belveto.framework.model.httpMode;

import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.net.http.client.HTTP_TYPE;
import org.belveto.framework.model.controlMode.interf.INotification;

public class Response {
	// 从连接中得到状态码
	private int httpCode;
	// 从连接中得到头文件
	private Map<String, List<String>> httpHeader;
	// 从连接中得到的数据
	private byte[] data;
	// pip的索引
	int pipIndex = 0;
	// 管道的协议ID
	int socetProtocolId;
	// 通告对象
	INotification notification;
	// 外观名称
	String meditorName;
	// 连接方式
	HTTP_TYPE httpType;

	/**
	 * The URL and parameters of the request, filled only through their setters and null until
	 * then.
	 */
	private String requestUrl;
	private Map<String, String> requestParams;

	public byte[] getData() {
		return data;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public Map<String, List<String>> getHttpHeader() {
		return httpHeader;
	}

	public HTTP_TYPE getHttpType() {
		return httpType;
	}

	public String getMeditorName() {
		return meditorName;
	}

	public INotification getNotification() {
		return notification;
	}

	public int getPipIndex() {
		return pipIndex;
	}

	public Map<String, String> getRequestParams() {
		return requestParams;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public int getSocetProtocolId() {
		return socetProtocolId;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public void setHttpHeader(Map<String, List<String>> httpHeader) {
		this.httpHeader = httpHeader;
	}

	public void setHttpType(HTTP_TYPE httpType) {
		this.httpType = httpType;
	}

	public void setMeditorName(String meditorName) {
		this.meditorName = meditorName;
	}

	/**
	 * 为返回体设置通告对象
	 * 
	 * @param notification
	 */
	public void setNotification(INotification notification) {
		this.notification = notification;
	}

	public void setPipIndex(int pipIndex) {
		this.pipIndex = pipIndex;
	}

	public void setRequestParams(Map<String, String> requestParams) {
		this.requestParams = requestParams;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setSocetProtocolId(int socetProtocolId) {
		this.socetProtocolId = socetProtocolId;
	}

}
