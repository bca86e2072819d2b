package com.lanvolia.heart;

/**
 * Resource ids that custom views read through this class instead of R.
 */
public final class ResourceIds {

    /**
     * Holds only constants, so it is never instantiated.
     */
    private ResourceIds() {
    }

    public static final class Styleable {

        /**
         * Attribute order: roundColor, roundProgressColor, roundWidth, textColor, textSize, max,
         * progress, textIsDisplayable, style (the views read them by index).
         */
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;

        /**
         * Namespace for styleable arrays only; not instantiated.
         */
        private Styleable() {
        }
    }
}
