// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (2.x calls): the
// chart draws the data set's label and colour while it is enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
