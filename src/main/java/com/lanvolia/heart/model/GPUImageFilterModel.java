/*
 * Describes one entry of the filter list: display name, image resource, filter type and seek bar
 * flag, all fixed by the constructor.
 */
package com.lanvolia.heart.model;

import com.lanvolia.heart.util.camera.GPUImageFilterTools;

/**
 * One camera filter of the filter list
 */
public class GPUImageFilterModel {
    private String fileterName;
    private int resId;
    private GPUImageFilterTools.FilterType filterType;
    private boolean showSeekBar;
    /**
     * The only field that can change after construction; false until setIsCheck(true).
     */
    private boolean isCheck;

    public GPUImageFilterModel(String fileterName, int resId, GPUImageFilterTools.FilterType filterType, boolean showSeekBar) {
        this.fileterName = fileterName;
        this.resId = resId;
        this.filterType = filterType;
        this.showSeekBar = showSeekBar;
    }

    public String getFileterName() {
        return fileterName;
    }

    public int getResId() {
        return resId;
    }

    public GPUImageFilterTools.FilterType getFilterType() {
        return filterType;
    }

    public boolean isShowSeekBar() {
        return showSeekBar;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }


}
