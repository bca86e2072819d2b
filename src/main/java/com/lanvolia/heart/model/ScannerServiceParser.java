/*
 * Walks raw BLE advertisement bytes as a chain of length-prefixed structures, where each length
 * byte counts the type byte plus the value bytes, so the next structure starts at index + length +
 * 1. decodeDeviceAdvData and decodeDeviceName run the same walk and stop at a zero length or at a
 * structure that would run past the array. The uuid16, uuid32 and uuid128 helpers turn service
 * entries into lowercase UUID strings, which are compared with the requested UUID as text, and
 * decodeLocalName turns a name entry into a String. All methods are static and keep no state.
 */
package com.lanvolia.heart.model;

import java.util.Locale;
import java.util.UUID;

/**
 * Reads the advertisement data of a scanned device (a list of length / type / value structures).
 */
public class ScannerServiceParser {
    /**
     * Advertisement data type codes, compared against the unsigned type byte of each structure;
     * the two byte constants below are bits tested inside the flags value.
     */
    private static final int FLAGS_BIT = 0x01;
    private static final int SERVICES_MORE_AVAILABLE_16_BIT = 0x02;
    private static final int SERVICES_COMPLETE_LIST_16_BIT = 0x03;
    private static final int SERVICES_MORE_AVAILABLE_32_BIT = 0x04;
    private static final int SERVICES_COMPLETE_LIST_32_BIT = 0x05;
    private static final int SERVICES_MORE_AVAILABLE_128_BIT = 0x06;
    private static final int SERVICES_COMPLETE_LIST_128_BIT = 0x07;
    private static final int SHORTENED_LOCAL_NAME = 0x08;
    private static final int COMPLETE_LOCAL_NAME = 0x09;
    private static final byte LE_LIMITED_DISCOVERABLE_MODE = 0x01;
    private static final byte LE_GENERAL_DISCOVERABLE_MODE = 0x02;

    /**
     * True when the device advertises the required service (any device when requiredUUID is null)
     * and, when connectable is asked for, is in a discoverable mode.
     */
    public static boolean decodeDeviceAdvData(byte[] data, UUID requiredUUID, boolean connectable) {
        // Lowercasing with a fixed locale matters because matching is plain string equality
        // against helper output, which is lowercase hex.
        final String uuid = requiredUUID != null ? requiredUUID.toString().toLowerCase(Locale.US) : null;
        if (data == null) {
            return false;
        }
        // Each check starts as already satisfied when it is not asked for, so a null UUID with
        // connectable false returns true for any non-null data, even an empty array.
        boolean connectableOk = !connectable;
        boolean serviceOk = uuid == null;
        int index = 0;
        while (index < data.length) {
            final int length = data[index] & 0xFF;
            // The value occupies index+1 to index+length, so index + length must stay below
            // data.length. Example: {02 01 06 03 03 0D 18 00} reads flags at 0 and a 16-bit list
            // at 3, then stops at the zero length at 7.
            if (length == 0 || index + length >= data.length) {
                break;
            }
            final int type = data[index + 1] & 0xFF;
            if (uuid != null) {
                if (type == SERVICES_MORE_AVAILABLE_16_BIT || type == SERVICES_COMPLETE_LIST_16_BIT) {
                    // Steps 2 bytes per entry, read little-endian, so 0D 18 becomes 0x180D and the
                    // string 0000180d-0000-1000-8000-00805f9b34fb. A truncated entry yields null,
                    // which never equals the UUID.
                    for (int i = index + 2; i < index + length; i += 2) {
                        serviceOk |= uuid.equals(uuid16(data, i));
                    }
                } else if (type == SERVICES_MORE_AVAILABLE_32_BIT || type == SERVICES_COMPLETE_LIST_32_BIT) {
                    for (int i = index + 2; i < index + length; i += 4) {
                        serviceOk |= uuid.equals(uuid32(data, i));
                    }
                } else if (type == SERVICES_MORE_AVAILABLE_128_BIT || type == SERVICES_COMPLETE_LIST_128_BIT) {
                    for (int i = index + 2; i < index + length; i += 16) {
                        serviceOk |= uuid.equals(uuid128(data, i));
                    }
                }
            }
            if (type == FLAGS_BIT && length > 1) {
                final byte flags = data[index + 2];
                // Either discoverable bit is enough; with flags 0x06, 0x06 & 0x03 is 0x02, which
                // is above 0, so the device counts as connectable.
                connectableOk |= (flags & (LE_LIMITED_DISCOVERABLE_MODE | LE_GENERAL_DISCOVERABLE_MODE)) > 0;
            }
            // Skips the length byte plus length bytes; a structure with length 1 holds only its
            // type and contributes nothing.
            index += length + 1;
        }
        return connectableOk && serviceOk;
    }

    /**
     * The complete (or else the shortened) local name of the advertisement, or null.
     */
    public static String decodeDeviceName(byte[] data) {
        if (data == null) {
            return null;
        }
        String name = null;
        int index = 0;
        while (index < data.length) {
            final int length = data[index] & 0xFF;
            if (length == 0 || index + length >= data.length) {
                break;
            }
            final int type = data[index + 1] & 0xFF;
            if (type == COMPLETE_LOCAL_NAME || type == SHORTENED_LOCAL_NAME) {
                // length - 1 drops the type byte, leaving only the name bytes. A shortened name is
                // kept but can be replaced by a later one, while a complete name ends the loop at
                // once.
                name = decodeLocalName(data, index + 2, length - 1);
                if (type == COMPLETE_LOCAL_NAME) {
                    break;
                }
            }
            index += length + 1;
        }
        return name;
    }

    private static String decodeLocalName(byte[] data, int start, int length) {
        try {
            return new String(data, start, length, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String uuid16(byte[] data, int offset) {
        if (offset + 1 >= data.length) {
            return null;
        }
        int value = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
        return String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", value);
    }

    private static String uuid32(byte[] data, int offset) {
        if (offset + 3 >= data.length) {
            return null;
        }
        long value = (data[offset] & 0xFFL) | ((data[offset + 1] & 0xFFL) << 8)
                | ((data[offset + 2] & 0xFFL) << 16) | ((data[offset + 3] & 0xFFL) << 24);
        return String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", value);
    }

    private static String uuid128(byte[] data, int offset) {
        if (offset + 15 >= data.length) {
            return null;
        }
        long msb = 0;
        long lsb = 0;
        for (int i = 0; i < 8; i++) {
            // Both halves are read little-endian: the first 8 bytes form the low 64 bits and the
            // next 8 the high 64 bits, the reverse of the printed UUID order.
            lsb |= (data[offset + i] & 0xFFL) << (8 * i);
            msb |= (data[offset + 8 + i] & 0xFFL) << (8 * i);
        }
        return new UUID(msb, lsb).toString();
    }
}
