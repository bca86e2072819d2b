/*
 * Orders map entries by keys of the form hour:minute, comparing numerically, first by hour and
 * then by minute. This puts "9:05" before "10:00", the reverse of plain string order. compare
 * casts raw objects to entries and passes them to compareKeys.
 */
package com.lanvolia.heart.command;

import java.util.Comparator;
import java.util.Map;

class TimeKeyComparator implements Comparator {
    final HeartDataCmd manager;

    TimeKeyComparator(HeartDataCmd heartDataCmd) {
        this.manager = heartDataCmd;
    }

    public int compareKeys(Map.Entry<String, Object> mapObj1, Map.Entry<String, Object> mapObj2) {
        String[] arr1 = (mapObj1.getKey()).split(":");
        String[] arr2 = ((String) mapObj2.getKey()).split(":");
        // Each part is parsed as an int. A key without a colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        if ((Integer.parseInt(arr1[0])) == (Integer.parseInt(arr2[0]))) {
            return (Integer.parseInt(arr1[1])) - Integer.parseInt(arr2[1]);
        }
        // Returns the difference, so the sign alone gives the order, e.g. 9 - 10 = -1.
        return Integer.parseInt(arr1[0]) - (Integer.parseInt(arr2[0]));
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        return compareKeys((Map.Entry<String, Object>) o1, (Map.Entry<String, Object>) o2);
    }

}
