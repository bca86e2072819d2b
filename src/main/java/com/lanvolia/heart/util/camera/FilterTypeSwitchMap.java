/*
 * Builds, once, a lookup table that turns the ordinal of each listed
 * GPUImageFilterTools.FilterType constant into a fixed number from 1 to 72, given in the order the
 * constants appear in the static block below. The single array field is the only state. It is
 * static and package-private, so code in this package reads it by indexing with a constant's
 * ordinal() and gets back that fixed number rather than the ordinal itself. The only call order
 * needed is class loading: the JVM runs the static initializer before the array is first read from
 * outside, so readers see the filled table.
 */
package com.lanvolia.heart.util.camera;

/* synthetic */ class FilterTypeSwitchMap {
    /**
     * Sized from FilterType.values().length when this class is initialized, so every ordinal of
     * the loaded enum is a valid index and no lookup goes out of bounds. Slots start at 0. A slot
     * stays 0 for any constant the static block does not name, so 0 means "no number assigned",
     * while every assigned value lies between 1 and 72.
     */
    static final /* synthetic */ int[] $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType = new int[GPUImageFilterTools.FilterType.values().length];

    static {
        // Each assignment has its own try so that one failure cannot stop the rest. Naming a
        // constant that the loaded FilterType class lacks throws NoSuchFieldError. The empty catch
        // swallows it, that slot keeps its default 0, and the entries after it still get their
        // numbers.
        try {
            // The value read back does not depend on where CONTRAST sits in the enum. For example,
            // if CONTRAST is declared third, its ordinal is 2 and slot 2 gets 1. If the enum is
            // reordered, a different slot gets 1, but indexing with CONTRAST.ordinal() still
            // returns 1.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.CONTRAST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The numbers rise by one per entry in the order listed here, not in enum order, and
            // no two entries share a value. Two constants with the same number could not be told
            // apart by anything that reads this table.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.GAMMA.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.INVERT.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.PIXELATION.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.HUE.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BRIGHTNESS.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.GRAYSCALE.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SEPIA.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SHARPEN.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            // Each entry only sets its own slot, so the order of these blocks has no effect on
            // earlier results. It matters only through the number written, which here is 10 for
            // SOBEL_EDGE_DETECTION.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.THREE_X_THREE_CONVOLUTION.ordinal()] = 11;
        } catch (NoSuchFieldError e11) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.EMBOSS.ordinal()] = 12;
        } catch (NoSuchFieldError e12) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.POSTERIZE.ordinal()] = 13;
        } catch (NoSuchFieldError e13) {
        }
        try {
            // FILTER_GROUP is numbered like any other constant (14). The table holds no
            // information about grouping or composition, only this one integer per ordinal.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.FILTER_GROUP.ordinal()] = 14;
        } catch (NoSuchFieldError e14) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SATURATION.ordinal()] = 15;
        } catch (NoSuchFieldError e15) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.EXPOSURE.ordinal()] = 16;
        } catch (NoSuchFieldError e16) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW.ordinal()] = 17;
        } catch (NoSuchFieldError e17) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.MONOCHROME.ordinal()] = 18;
        } catch (NoSuchFieldError e18) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.OPACITY.ordinal()] = 19;
        } catch (NoSuchFieldError e19) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.RGB.ordinal()] = 20;
        } catch (NoSuchFieldError e20) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.WHITE_BALANCE.ordinal()] = 21;
        } catch (NoSuchFieldError e21) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.VIGNETTE.ordinal()] = 22;
        } catch (NoSuchFieldError e22) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.TONE_CURVE.ordinal()] = 23;
        } catch (NoSuchFieldError e23) {
        }
        try {
            // From here through BLEND_NORMAL every listed constant has the BLEND_ prefix, and
            // together they hold the 24 consecutive values 24 to 47. Inserting an entry anywhere
            // above and renumbering would shift every value after it, so code comparing against
            // these numbers would have to change along with it.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_DIFFERENCE.ordinal()] = 24;
        } catch (NoSuchFieldError e24) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_SOURCE_OVER.ordinal()] = 25;
        } catch (NoSuchFieldError e25) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_COLOR_BURN.ordinal()] = 26;
        } catch (NoSuchFieldError e26) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE.ordinal()] = 27;
        } catch (NoSuchFieldError e27) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_DARKEN.ordinal()] = 28;
        } catch (NoSuchFieldError e28) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_DISSOLVE.ordinal()] = 29;
        } catch (NoSuchFieldError e29) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_EXCLUSION.ordinal()] = 30;
        } catch (NoSuchFieldError e30) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT.ordinal()] = 31;
        } catch (NoSuchFieldError e31) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_LIGHTEN.ordinal()] = 32;
        } catch (NoSuchFieldError e32) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_ADD.ordinal()] = 33;
        } catch (NoSuchFieldError e33) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_DIVIDE.ordinal()] = 34;
        } catch (NoSuchFieldError e34) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_MULTIPLY.ordinal()] = 35;
        } catch (NoSuchFieldError e35) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_OVERLAY.ordinal()] = 36;
        } catch (NoSuchFieldError e36) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_SCREEN.ordinal()] = 37;
        } catch (NoSuchFieldError e37) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_ALPHA.ordinal()] = 38;
        } catch (NoSuchFieldError e38) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_COLOR.ordinal()] = 39;
        } catch (NoSuchFieldError e39) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_HUE.ordinal()] = 40;
        } catch (NoSuchFieldError e40) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_SATURATION.ordinal()] = 41;
        } catch (NoSuchFieldError e41) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_LUMINOSITY.ordinal()] = 42;
        } catch (NoSuchFieldError e42) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_LINEAR_BURN.ordinal()] = 43;
        } catch (NoSuchFieldError e43) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_SOFT_LIGHT.ordinal()] = 44;
        } catch (NoSuchFieldError e44) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_SUBTRACT.ordinal()] = 45;
        } catch (NoSuchFieldError e45) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_CHROMA_KEY.ordinal()] = 46;
        } catch (NoSuchFieldError e46) {
        }
        try {
            // BLEND_NORMAL closes the BLEND_ run at 47. The next entry continues at 48 with no
            // gap, so the values stay dense from 1 to 72.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BLEND_NORMAL.ordinal()] = 47;
        } catch (NoSuchFieldError e47) {
        }
        try {
            // The name is used as it stands. Its slot gets 48 under the same rule:
            // NoSuchFieldError leaves it at 0 if the loaded enum lacks this constant.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.LOOKUP_AMATORKA.ordinal()] = 48;
        } catch (NoSuchFieldError e48) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.GAUSSIAN_BLUR.ordinal()] = 49;
        } catch (NoSuchFieldError e49) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.CROSSHATCH.ordinal()] = 50;
        } catch (NoSuchFieldError e50) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BOX_BLUR.ordinal()] = 51;
        } catch (NoSuchFieldError e51) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.CGA_COLORSPACE.ordinal()] = 52;
        } catch (NoSuchFieldError e52) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.DILATION.ordinal()] = 53;
        } catch (NoSuchFieldError e53) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.KUWAHARA.ordinal()] = 54;
        } catch (NoSuchFieldError e54) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.RGB_DILATION.ordinal()] = 55;
        } catch (NoSuchFieldError e55) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SKETCH.ordinal()] = 56;
        } catch (NoSuchFieldError e56) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.TOON.ordinal()] = 57;
        } catch (NoSuchFieldError e57) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SMOOTH_TOON.ordinal()] = 58;
        } catch (NoSuchFieldError e58) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BULGE_DISTORTION.ordinal()] = 59;
        } catch (NoSuchFieldError e59) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.GLASS_SPHERE.ordinal()] = 60;
        } catch (NoSuchFieldError e60) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.HAZE.ordinal()] = 61;
        } catch (NoSuchFieldError e61) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.LAPLACIAN.ordinal()] = 62;
        } catch (NoSuchFieldError e62) {
        }
        try {
            // A missing constant here, as anywhere in the block, affects only its own slot. For
            // example, if NON_MAXIMUM_SUPPRESSION were absent, 63 would appear nowhere in the
            // table, while SPHERE_REFRACTION would still get 64.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.NON_MAXIMUM_SUPPRESSION.ordinal()] = 63;
        } catch (NoSuchFieldError e63) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SPHERE_REFRACTION.ordinal()] = 64;
        } catch (NoSuchFieldError e64) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.SWIRL.ordinal()] = 65;
        } catch (NoSuchFieldError e65) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.WEAK_PIXEL_INCLUSION.ordinal()] = 66;
        } catch (NoSuchFieldError e66) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.FALSE_COLOR.ordinal()] = 67;
        } catch (NoSuchFieldError e67) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.COLOR_BALANCE.ordinal()] = 68;
        } catch (NoSuchFieldError e68) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.LEVELS_FILTER_MIN.ordinal()] = 69;
        } catch (NoSuchFieldError e69) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.HALFTONE.ordinal()] = 70;
        } catch (NoSuchFieldError e70) {
        }
        try {
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.BILATERAL_BLUR.ordinal()] = 71;
        } catch (NoSuchFieldError e71) {
        }
        try {
            // TRANSFORM2D takes 72, the highest value. A constant added to FilterType gets no
            // entry unless another try block is appended with 73, and until then its slot reads 0.
            $SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[GPUImageFilterTools.FilterType.TRANSFORM2D.ordinal()] = 72;
        } catch (NoSuchFieldError e72) {
        }
    }
}
