/*
 * A socket request that pairs a protocol id with the bytes written through the inherited
 * SocketPackage write methods. getByteData returns everything written so far as one new array.
 */
package org.belveto.framework.model.httpMode;

import org.belveto.framework.controller.net.http.complet.CompletListener;
import org.belveto.framework.model.controlMode.interf.INotification;

public class SocketRequest extends SocketPackage {
	protected int mProtocolId = -1;

	/**
	 * Only the notification's mediator name is kept; the notification field itself stays null.
	 */
	public SocketRequest(CompletListener mListener, INotification notification, int protocolId) {
		this.mListener = mListener;
		if (notification != null) {
			mediatorName = notification.getMediatorName();
		}
		setProtocolId(protocolId);
	}

	public SocketRequest(CompletListener mListener, String faceName, int protocolId) {
		this.mListener = mListener;
		this.mediatorName = faceName;
		setProtocolId(protocolId);
	}

	public byte[] getByteData() {
		return os == null ? null : os.toByteArray();
	}

	public int getProtocolId() {
		return mProtocolId;
	}

	public void setProtocolId(int mProtocolId) {
		this.mProtocolId = mProtocolId;
	}
}
