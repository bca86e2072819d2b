/*
 * Callback through which a response is delivered as an INotification.
 */
package org.belveto.framework.controller.net.http.complet;

import org.belveto.framework.model.controlMode.interf.INotification;

public interface OnBackDataListener 
{
    public void sendResponeNotification(INotification notification);

}
