/*
 * Builds a sectioned device list from two lists, bonded devices and devices found while scanning,
 * using header rows, device rows and an empty-view row. With bonded devices the order is a bonded
 * header, the bonded devices, a not-bonded header, then scanned devices or the empty row; without
 * bonded devices only the not-bonded header and what follows remain. getCount, getItem and
 * getItemViewType all derive positions from this same layout, so they must change together. The
 * add and update methods change the lists and notify the list view after each change.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.ExtendedBluetoothDevice;

import java.util.ArrayList;

public class ScanDeviceAdapter extends BaseAdapter {
    private final ArrayList<ExtendedBluetoothDevice> scannedDevices = new ArrayList<>();
    private final ArrayList<ExtendedBluetoothDevice> boundDevices = new ArrayList<>();

    /**
     * A single reused search key whose address is overwritten before each lookup;
     * ArrayList.indexOf calls equals on it, so address matching rests on AddressComparator's
     * equals.
     */
    private final ExtendedBluetoothDevice.AddressComparator addressComparator = new ExtendedBluetoothDevice.AddressComparator();

    private final Context context;

    public ScanDeviceAdapter(Context context) {
        this.context = context;
    }

    public void clearScannedDevices() {
        scannedDevices.clear();
        notifyDataSetChanged();
    }

    public void addBondedDevice(ExtendedBluetoothDevice bondedDevice) {
        boundDevices.add(bondedDevice);
        notifyDataSetChanged();
    }

    public void updateBondedRssi(final String address, final int rssi) {
        // Only the bonded list is searched; scanned devices keep their old value.
        addressComparator.address = address;
        int i = boundDevices.indexOf(addressComparator);
        if (i >= 0) {
            boundDevices.get(i).rssi = rssi;
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the signal strength of the device with this address, bonded or scanned.
     */
    public void updateRssi(final String address, final int rssi) {
        // Each list that holds this address gets the new value, and the list view is notified once
        // per match.
        addressComparator.address = address;
        int i = boundDevices.indexOf(addressComparator);
        if (i >= 0) {
            boundDevices.get(i).rssi = rssi;
            notifyDataSetChanged();
        }
        i = scannedDevices.indexOf(addressComparator);
        if (i >= 0) {
            scannedDevices.get(i).rssi = rssi;
            notifyDataSetChanged();
        }
    }

    public void addOrUpdateDevice(final ExtendedBluetoothDevice device) {
        addScannedDevice(device);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void addScannedDevice(final ExtendedBluetoothDevice bondedDevice) {
        // A device already in the bonded list is ignored; otherwise an existing scanned entry only
        // has its RSSI refreshed and a new one is appended. Matching here uses
        // ExtendedBluetoothDevice's own equals.
        final int index = boundDevices.indexOf(bondedDevice);
        if (index < 0) {
            final int i = scannedDevices.indexOf(bondedDevice);
            if (i >= 0) {
                scannedDevices.get(i).rssi = bondedDevice.rssi;
                notifyDataSetChanged();
            } else {
                scannedDevices.add(bondedDevice);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // Example: 2 bonded and 0 scanned give 3 plus 2, that is 5 rows (header, two devices,
        // header, empty row); 0 bonded and 3 scanned leave count at 1, so only 4 rows (header and
        // three devices).
        int count = boundDevices.size() + 1 /* Header Bonded */;
        int scannedCount = scannedDevices.isEmpty() ? 2 /* "Not Bonded" and Empty View */
                : scannedDevices.size() + 1;
        return count != 1 ? scannedCount + count : scannedCount; // If there is no bonded device the header will not be shown
    }

    @Override
    public Object getItem(final int position) {
        // Header rows return an Integer string resource id, not a device, and getView passes it to
        // setText. With 2 bonded devices, position 3 is the not-bonded header and position 4 the
        // first scanned device.
        final int cutOffPos = boundDevices.size() + 1; // the index of the "not bonded" header
        if (boundDevices.isEmpty())
            return position == 0 ? R.string.scanner_subtitle__not_bonded : scannedDevices.get(position - 1); // bonded list is empty

        if (position == 0)
            return R.string.scanner_subtitle_bonded;
        if (position < cutOffPos)
            return boundDevices.get(position - 1);
        if (position == cutOffPos)
            return R.string.scanner_subtitle__not_bonded;
        return scannedDevices.get(position - cutOffPos - 1);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 0 is position 0 or, with bonded devices present, the not-bonded header; type 2 is
        // only the last row when nothing was scanned; every other row is a device.
        if (position == 0 || (!boundDevices.isEmpty() && position == boundDevices.size() + 1)) /* HEADER */
            return 0;
        if (position != getCount() - 1 || !scannedDevices.isEmpty()) /* DEVICE */
            return 1;
        return 2; /* Empty view (no devices found) */
    }

    @Override
    public int getViewTypeCount() {
        return 3; // HEADER, DEVICE and Empty view
    }

    @Override
    public boolean isEnabled(final int position) {
        // Only device rows are clickable; areAllItemsEnabled returning false makes the list ask
        // this method row by row.
        return getItemViewType(position) == 1;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = convertView;

        // Each type inflates its own layout only when no convertView is given; a supplied view is
        // used as the matching type, which getViewTypeCount of 3 lets the list keep apart.
        switch (getItemViewType(position)) {
            case 0: /* HEADER */
                if (convertView == null)
                    v = inflater.inflate(R.layout.ui_device_list_title, parent, false);
                ((TextView) v).setText((Integer) getItem(position));
                break;
            case 1: /* DEVICE */
                if (convertView == null) {
                    v = inflater.inflate(R.layout.ui_device_list_row, parent, false);

                    // final view holder pattern
                    final ScanDeviceViewHolder holder = new ScanDeviceViewHolder();
                    holder.nameText = (TextView) v.findViewById(R.id.name);
                    holder.addressText = (TextView) v.findViewById(R.id.address);
                    holder.rssiIcon = (ImageView) v.findViewById(R.id.rssi);

                    v.setTag(holder);
                }
                final ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) getItem(position);
                // A recycled device row already carries the holder set when it was inflated.
                final ScanDeviceViewHolder holder = (ScanDeviceViewHolder) v.getTag();

                final String name = device.name;
                holder.nameText.setText(name != null ? name : context.getString(R.string.not_available));
                holder.addressText.setText(device.device.getAddress());

                // bonded devices without a signal reading hide the RSSI icon
                if (!device.isBonded || device.rssi != -1000) {
                    // Maps RSSI from -127 to 20 onto 0 to 100 for the icon level, e.g. -60 gives
                    // 100 times 67 over 147, truncated to 45.
                    final int rssiPercent = (int) (100.0f * (127.0f + device.rssi) / (20.0f + 127.0f));
                    holder.rssiIcon.setImageLevel(rssiPercent);
                    holder.rssiIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rssiIcon.setVisibility(View.GONE);
                }

                break;
            case 2: /* EMPTY */
                if (convertView == null)
                    v = inflater.inflate(R.layout.ui_device_list_empty, parent, false);
                break;
        }
        return v;
    }

    private class ScanDeviceViewHolder {
        private TextView nameText;
        private TextView addressText;
        private ImageView rssiIcon;
    }
}
