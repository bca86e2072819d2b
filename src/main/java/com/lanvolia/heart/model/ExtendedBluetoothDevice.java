package com.lanvolia.heart.model;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by the scanner, with the name from its advertisement, its signal strength and
 * whether it is bonded already.
 */
public class ExtendedBluetoothDevice {
    public BluetoothDevice device;
    public String name;
    public int rssi;
    public boolean isBonded;

    public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi, boolean isBonded) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.isBonded = isBonded;
    }

    /**
     * Finds a device in a list by its address: list.indexOf(comparator) after setting address.
     */
    public static class AddressComparator {
        public String address;

        /**
         * The match works one way only: the comparator's equals accepts a device, but a device's
         * equals does not accept the comparator. ArrayList.indexOf calls equals on its argument,
         * so the comparator must be the argument.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ExtendedBluetoothDevice) {
                ExtendedBluetoothDevice other = (ExtendedBluetoothDevice) o;
                // A null address, or a device without a BluetoothDevice, never matches.
                return other.device != null && address != null && address.equals(other.device.getAddress());
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Equal addresses give equal hashes, as equals requires.
            return address == null ? 0 : address.hashCode();
        }
    }
}
