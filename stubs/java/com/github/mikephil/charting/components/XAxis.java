// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (2.x calls).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Draws every (count + 1)th label. */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    /** Space between labels, in characters. */
    public void setSpaceBetweenLabels(int characters) {
        // Kept but never read, unlike the library, which spaces labels by it.
        this.spaceBetweenLabels = characters;
    }
}
