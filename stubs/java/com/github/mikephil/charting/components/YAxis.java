// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (2.x calls).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean customMin;
    private float axisMinValue;

    /**
     * Only a custom minimum is supported here.
     */
    public void setAxisMinValue(float min) {
        this.customMin = true;
        this.axisMinValue = min;
    }

    public boolean hasCustomMin() {
        return customMin;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
