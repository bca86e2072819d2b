// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (2.x calls): the x
// labels and the line's data set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds exactly one data set, where the library's LineData holds a list of them.
 */
public class LineData {
    private final List<String> xVals;
    private final LineDataSet dataSet;
    private boolean drawValues = true;
    private float valueTextSize = 9f;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Value text size in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
