/*
 * Pairs one SportNewType with a done flag; the type is fixed at construction, while the flag can
 * be changed later through setIsCompleate.
 */
package com.lanvolia.heart.model;

import com.lanvolia.heart.util.SportNewType;

/**
 * One sport type of today's goals and whether it is done
 */
public class SportTypeStateModel {
    private SportNewType mSportNewType;
    private boolean isCompleate;

    public SportTypeStateModel(SportNewType mSportNewType, boolean isCompleate) {
        this.mSportNewType = mSportNewType;
        this.isCompleate = isCompleate;
    }

    public SportNewType getmSportNewType() {
        return mSportNewType;
    }

    public boolean isCompleate() {
        return isCompleate;
    }

    /**
     * There is no setter for the sport type, so a different type needs a new object.
     */
    public void setIsCompleate(boolean isCompleate) {
        this.isCompleate = isCompleate;
    }


}
