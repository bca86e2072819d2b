/*
 * Keeps detached item views for reuse, grouped by view type and keyed by the position they last
 * held. setViewTypeCount must run first, since it creates the per-type SparseArrays the other
 * methods use; with one type, singleScrapViews is the same array as the first entry. Views enter
 * the pool through addScrapView or scrapActiveViews, which moves activeViews in, and leave through
 * getScrapView, which prefers the view last used at the same position.
 */
package com.lanvolia.heart.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    @SuppressWarnings("unchecked")
    private SparseArray<View>[] scrapViewsByType;
    private SparseArray<View> singleScrapViews;
    private int viewTypeCount;
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * Returns the view stored for this exact position, otherwise the entry with the highest key,
     * since SparseArray keeps keys ascending; e.g. keys 2, 5, 9 with position 7 return the view at
     * 9. The view is removed either way, and an empty array gives null.
     */
    static View pollScrapView(SparseArray<View> sparseArray, int position) {
        int size = sparseArray.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View view;
                int key = sparseArray.keyAt(i);
                view = sparseArray.get(key);
                if (key == position) {
                    sparseArray.remove(key);
                    return view;
                }
            }
            int index = size - 1;
            View view = sparseArray.valueAt(index);
            sparseArray.remove(sparseArray.keyAt(index));
            return view;
        } else {
            return null;
        }
    }

    /**
     * Caps each type's pool at the number of active view slots by removing the highest keys first;
     * e.g. 5 scrap views and 3 slots drop the top 2, and nothing is removed when the scrap count
     * is at or below that number.
     */
    private void trimScrapViews() {
        int activeViewCount = activeViews.length;
        int viewTypeCount = this.viewTypeCount;
        SparseArray<View>[] sparseArrays = this.scrapViewsByType;
        for (int i = 0; i < viewTypeCount; i++) {
            SparseArray<View> sparseArray = sparseArrays[i];
            int scrapCount = sparseArray.size();
            int j = scrapCount - activeViewCount;
            int l = scrapCount - 1;
            for (int k = 0; k < j; k++) {
                sparseArray.remove(sparseArray.keyAt(l));
                l--;
            }
        }
    }

    View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return pollScrapView(singleScrapViews, position);
        }
        // An out-of-range type returns null instead of throwing.
        if (viewType >= 0 && viewType < scrapViewsByType.length) {
            return pollScrapView(scrapViewsByType[viewType], position);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    void scrapActiveViews() {
        View[] activeViews = this.activeViews;
        int[] activeViewTypes = this.activeViewTypes;
        boolean multipleScrap = (viewTypeCount > 1);
        SparseArray<View> scrapViews = singleScrapViews;

        // Walks active slots from the last index down, clearing each slot and setting its type to
        // -1, then files the view under its index as key; views of types rejected by
        // shouldRecycleViewType are dropped.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (shouldRecycleViewType(whichScrap)) {
                    if (multipleScrap) {
                        scrapViews = scrapViewsByType[whichScrap];
                    }
                    scrapViews.put(i, victim);

                    // setAccessibilityDelegate exists from API 14, hence the version check;
                    // clearing it stops a delegate from an earlier binding staying on the reused
                    // view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        trimScrapViews();
    }

    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // Replaces every pool, so scrap views held before this call are dropped.
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; ++i) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        this.singleScrapViews = scrapViews[0];
        this.scrapViewsByType = scrapViews;
    }

    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            singleScrapViews.put(position, scrap);
        } else {
            // Unlike getScrapView, there is no range check here: a type outside 0 to viewTypeCount
            // minus 1 throws ArrayIndexOutOfBoundsException.
            scrapViewsByType[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Negative types, such as the -1 written into cleared slots, are not recycled; a subclass can
     * override this to exclude more types.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }
}
