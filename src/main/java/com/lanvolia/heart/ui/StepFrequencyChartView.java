package com.lanvolia.heart.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 步频图表View: the workout's cadence series (Float values), drawn as SportHeartChartView draws the
 * heart-rate series.
 */
public class StepFrequencyChartView extends SportHeartChartView {

    /**
     * The constructors only pass through, so inflating from XML and creating in code behave
     * exactly as SportHeartChartView does.
     */
    public StepFrequencyChartView(Context context) {
        super(context);
    }

    public StepFrequencyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepFrequencyChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
