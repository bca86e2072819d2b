/*
 * Makes GPUImage filters for the camera screen and drives their one adjustable value from a seek
 * bar. createFilterForType turns a FilterType into a ready filter with preset values, or null.
 * FilterAdjuster wraps that filter and, on each seek bar change, maps the 0..100 position linearly
 * onto the range fitting that filter class. The adjuster never creates or replaces a filter; it
 * only sets a value on the one it was given. A null from the factory must not be passed to it.
 */
package com.lanvolia.heart.util.camera;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * 相机滤镜: builds the GPUImage filter for a filter type, and maps the seek bar (0..100) onto the
 * filter's own parameter range.
 */
public class GPUImageFilterTools {

    /**
     * Returns null for the types this library version cannot build without an extra image (the
     * blend and lookup filters, halftone, 2D transform); the caller then keeps its filter.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // The case number comes from FilterTypeSwitchMap at the type's ordinal, not from the
        // ordinal itself. Any number not listed below, including gaps such as 24 to 48 and 70,
        // falls to the default and yields null.
        switch (FilterTypeSwitchMap.$SwitchMap$com$lanvolia$heart$util$camera$GPUImageFilterTools$FilterType[type.ordinal()]) {
            case 1:
                // A contrast of 2.0 is the top of the adjuster's 0..2 sweep, the same as seek bar
                // 100.
                return new GPUImageContrastFilter(2.0f);
            case 2:
                return new GPUImageGammaFilter(2.0f);
            case 3:
                return new GPUImageColorInvertFilter();
            case 4:
                return new GPUImagePixelationFilter();
            case 5:
                // A hue of 90 equals seek bar 25 on the adjuster's 0..360 sweep.
                return new GPUImageHueFilter(90.0f);
            case 6:
                return new GPUImageBrightnessFilter(1.5f);
            case 7:
                return new GPUImageGrayscaleFilter();
            case 8:
                return new GPUImageSepiaFilter();
            case 9:
                // Sharpness 2.0 equals seek bar 75 on the adjuster's -4..4 sweep: 8 * 75 / 100 - 4
                // = 2.
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(2.0f);
                return sharpness;
            case 10:
                return new GPUImageSobelEdgeDetection();
            case 11:
                // The adjuster has no branch for this class, so the kernel below stays fixed
                // whatever the seek bar does.
                GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
                // The row-major 3x3 kernel weights right neighbours positively and left ones
                // negatively, with the middle row doubled, which is the Sobel kernel for
                // horizontal change.
                convolution.setConvolutionKernel(new float[]{
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f});
                return convolution;
            case 12:
                return new GPUImageEmbossFilter();
            case 13:
                return new GPUImagePosterizeFilter();
            case 14:
                // GPUImageFilterGroup runs its filters in list order: contrast first, then
                // directional Sobel edges, then grayscale. Changing the order changes the result.
                List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                // The adjuster tests only single filter classes, so seek bar changes do not reach
                // the filters inside this group.
                return new GPUImageFilterGroup(filters);
            case 15:
                // A saturation of 1.0 sits at seek bar 50 on the adjuster's 0..2 sweep.
                return new GPUImageSaturationFilter(1.0f);
            case 16:
                // An exposure of 0.0 is the midpoint of the adjuster's -10..10 sweep, seek bar 50.
                return new GPUImageExposureFilter(0.0f);
            case 17:
                return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            case 18:
                // The colour array is RGBA with alpha 1; the intensity starts at 1.0, the top of
                // the adjuster's 0..1 sweep.
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case 19:
                return new GPUImageOpacityFilter(1.0f);
            case 20:
                // Red, green and blue multipliers all start at 1.0; the adjuster has no branch for
                // this filter.
                return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
            case 21:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case 22:
                PointF centerPoint = new PointF(0.5f, 0.5f);
                // The vignette is centred at (0.5, 0.5) in texture coordinates with a black
                // colour. It starts at 0.3 and ends at 0.75. The adjuster moves only the start, so
                // 0.3 equals seek bar 30.
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case 23:
                // identity curves until control points are set
                return new GPUImageToneCurveFilter();
            case 49:
                return new GPUImageGaussianBlurFilter();
            case 50:
                return new GPUImageCrosshatchFilter();
            case 51:
                return new GPUImageBoxBlurFilter();
            case 52:
                return new GPUImageCGAColorspaceFilter();
            case 53:
                return new GPUImageDilationFilter();
            case 54:
                return new GPUImageKuwaharaFilter();
            case 55:
                return new GPUImageRGBDilationFilter();
            case 56:
                return new GPUImageSketchFilter();
            case 57:
                return new GPUImageToonFilter();
            case 58:
                return new GPUImageSmoothToonFilter();
            case 59:
                return new GPUImageBulgeDistortionFilter();
            case 60:
                return new GPUImageGlassSphereFilter();
            case 61:
                return new GPUImageHazeFilter();
            case 62:
                return new GPUImageLaplacianFilter();
            case 63:
                return new GPUImageNonMaximumSuppressionFilter();
            case 64:
                return new GPUImageSphereRefractionFilter();
            case 65:
                return new GPUImageSwirlFilter();
            case 66:
                return new GPUImageWeakPixelInclusionFilter();
            case 67:
                return new GPUImageFalseColorFilter();
            case 68:
                return new GPUImageColorBalanceFilter();
            case 69:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                // Only the minimum levels are set here, with the three values given; the adjuster
                // has no branch for this filter.
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter;
            case 71:
                return new GPUImageBilateralFilter();
            default:
                // Callers must handle null; wrapping null in FilterAdjuster makes every adjust
                // call match no branch and do nothing.
                return null;
        }
    }

    /**
     * The ordinal of each constant indexes FilterTypeSwitchMap. Inserting or reordering constants
     * shifts every later ordinal, so the map must change with this list.
     */
    public enum FilterType {
        CONTRAST, GAMMA, INVERT, PIXELATION, HUE, BRIGHTNESS, GRAYSCALE, SEPIA, SHARPEN, SOBEL_EDGE_DETECTION,
        THREE_X_THREE_CONVOLUTION, EMBOSS, POSTERIZE, FILTER_GROUP, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME,
        OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE, BLEND_DIFFERENCE, BLEND_SOURCE_OVER, BLEND_COLOR_BURN,
        BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD,
        BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION,
        BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL,
        LOOKUP_AMATORKA, GAUSSIAN_BLUR, CROSSHATCH, BOX_BLUR, CGA_COLORSPACE, DILATION, KUWAHARA, RGB_DILATION, SKETCH,
        TOON, SMOOTH_TOON, BULGE_DISTORTION, GLASS_SPHERE, HAZE, LAPLACIAN, NON_MAXIMUM_SUPPRESSION, SPHERE_REFRACTION,
        SWIRL, WEAK_PIXEL_INCLUSION, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN, HALFTONE, BILATERAL_BLUR, TRANSFORM2D
    }

    /**
     * Turns a seek bar percentage into the parameter of the filter it was made for. Filters with
     * no adjustable parameter ignore it.
     */
    public static class FilterAdjuster {
        /**
         * Fixed at construction; the adjuster never swaps the filter it drives.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Linear map with no clamping. range(50, -1, 1) = 2 * 50 / 100 - 1 = 0, and a percentage
         * above 100 goes past the end.
         */
        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }

        /**
         * Only the first matching instanceof branch runs, so a filter that subclasses an
         * earlier-tested class takes that earlier branch. Classes with no branch are left
         * unchanged.
         */
        public void adjust(int percentage) {
            // Worked examples: posterize at 50 gives (int)(49 * 50 / 100 + 1) = (int) 25.5 = 25
            // levels; pixelation at 0 gives 1; brightness at 50 gives 0.
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
            } else if (filter instanceof GPUImageColorMatrixFilter) {
                // sepia
                ((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0.0f, 4.0f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1, 50));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percentage, 0.0f, 3.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -10.0f, 10.0f));
            } else if (filter instanceof GPUImageOpacityFilter) {
                ((GPUImageOpacityFilter) filter).setOpacity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageCrosshatchFilter) {
                ((GPUImageCrosshatchFilter) filter).setCrossHatchSpacing(range(percentage, 0.0f, 0.06f));
            } else if (filter instanceof GPUImageSwirlFilter) {
                ((GPUImageSwirlFilter) filter).setAngle(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBilateralFilter) {
                ((GPUImageBilateralFilter) filter).setDistanceNormalizationFactor(range(percentage, 0.0f, 15.0f));
            }
        }
    }
}
