package com.lanvolia.heart.model.entry;


/**
 * One kilometre split of a run: the kilometre and its pace in seconds.
 */
public class PaceListEntry {
    /**
     * The name is spelled as it stands. Both values are fixed by the constructor; there are no
     * setters.
     */
    private int distence;
    private int pace;

    public PaceListEntry(int distence, int pace) {
        this.distence = distence;
        this.pace = pace;
    }

    public int getDistence() {
        return distence;
    }

    public int getPace() {
        return pace;
    }


}
