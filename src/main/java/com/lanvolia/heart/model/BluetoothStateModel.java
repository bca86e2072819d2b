/*
 * Two mutable flags for the band link, connected and binding in progress; both start false.
 */
package com.lanvolia.heart.model;


/**
 * 连接状态 of the band, held by MelsaviaMyApplication.getBluetoothState()
 */
public class BluetoothStateModel {
    private boolean connect;
    private boolean isBinding;

    public BluetoothStateModel() {

    }

    public boolean isConnect() {
        return connect;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public void setIsBinding(boolean isBinding) {
        this.isBinding = isBinding;
    }


}
