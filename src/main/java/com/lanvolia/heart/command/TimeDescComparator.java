/*
 * Orders chart-entry maps by their integer TIME value, largest first, for sorting EcgChartTask
 * output.
 */
package com.lanvolia.heart.command;

import java.util.Comparator;
import java.util.Map;

class TimeDescComparator implements Comparator {

    final EcgChartTask owner;

    TimeDescComparator(EcgChartTask task) {
        this.owner = task;
    }

    /**
     * Returns b - a, so TIME 200 against 100 gives -100 and 200 sorts first; each map must hold a
     * boxed Integer under TIME.
     */
    public int compareTime(Map Map1, Map Map2) {
        int a = (int) Map1.get("TIME");
        int b = (int) Map2.get("TIME");
        return b - a;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTime((Map) o1, (Map) o2);
    }
}
