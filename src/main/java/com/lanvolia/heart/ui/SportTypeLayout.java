/*
 * A horizontal picker of three sport images (the ride, run and walk drawables, in that child
 * order) that the user drags sideways and that snaps so one image sits in the middle. onMeasure
 * splits the width into one slot per child. onLayout places the children in their slots and shifts
 * them so the chosen one is centred. shiftItems moves each child's stored slot rectangle and lays
 * the child out shrunk by its distance from the centre; it also sets index to whichever child is
 * near the middle. Touch moves feed shiftItems, and a release snaps the children and reports index
 * to the listener.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvolia.heart.R;

import java.util.ArrayList;

public class SportTypeLayout extends RelativeLayout {

    /**
     * The full, unshrunk slot rectangle of one child, kept in child order; the constructor takes
     * left, top, right and bottom.
     */
    class ItemBounds {
        int top;
        int left;
        int right;
        int bottom;

        public ItemBounds(int l, int t, int r, int b) {
            top = t;
            left = l;
            right = r;
            bottom = b;
        }

        public int getTop() {
            return top;
        }

        public void setLeft(int l) {
            left = l;
        }

        public int getLeft() {
            return left;
        }

        public void setRight(int r) {
            right = r;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        @Override
        public String toString() {
            return "L: " + getLeft() + " T: " + getTop() + "R: " + getRight() + " B: " + getBottom();
        }
    }

    /**
     * Set in onMeasure: the slot width and height, and the smallest width a child is drawn at, 60%
     * of the slot.
     */
    int itemWidth;
    int minItemWidth;
    int itemHeight;
    int minItemHeight;
    /**
     * The child currently treated as selected; it starts at 1, the run image.
     */
    int index;
    OnSelectListener listener;
    /**
     * The pixel distance between neighbouring children, equal to itemWidth after layout. offset is
     * the drag position relative to the layout with child 1 centred, kept within ±step.
     */
    int step = 0;

    boolean laidOut;
    private ArrayList<ItemBounds> items;
    float viewWidth;
    float viewHeight;
    float lastX;
    float lastY;
    float offset = 0;


    public SportTypeLayout(Context context) {
        super(context);
        initViews();
    }

    public SportTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SportTypeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private int computeItemShift(ItemBounds item) {
        // Inset per side: the centre's distance from the view centre, in steps, times half the
        // width lost to shrinking, capped at that half. Example: itemWidth 300, minItemWidth 180,
        // 150px away gives 150/300 × 120/2 = 30, so the child is drawn 240px wide; at 300px or
        // more it is 180px wide.
        int result = (int) ((float) Math.abs(item.getLeft() / 2 + item.getRight() / 2 - (int) viewWidth / 2) / step * (itemWidth - minItemWidth) / 2f);
        if (result > (itemWidth - minItemWidth) / 2) result = (itemWidth - minItemWidth) / 2;
        return result;
    }

    private void initViews() {
        ImageView riceTypeIV = new ImageView(getContext());
        ImageView casualTypeIV = new ImageView(getContext());
        ImageView walkTypeIV = new ImageView(getContext());

        riceTypeIV.setImageResource(R.drawable.sport_img_ride);
        walkTypeIV.setImageResource(R.drawable.sport_img_walk);
        casualTypeIV.setImageResource(R.drawable.sport_img_run);

        this.addView(riceTypeIV);
        this.addView(casualTypeIV);
        this.addView(walkTypeIV);
        casualTypeIV.setSelected(true);
        index = 1;
        items = new ArrayList<ItemBounds>();
    }

    private void shiftItems(int shiftX) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) this.getChildAt(i);
            ItemBounds ib = items.get(i);
            ib.setLeft(ib.getLeft() + shiftX);
            ib.setRight(ib.getRight() + shiftX);
            // Children are drawn inset, but the stored bounds keep the full slot width, so later
            // shifts start from unshrunk rectangles.
            iv.layout(ib.getLeft() + computeItemShift(ib), ib.getTop(), ib.getRight() - computeItemShift(ib), ib.getBottom());
            items.set(i, ib);
            checkCenter(i, ib);
        }
    }

    private void checkCenter(int i, ItemBounds item) {
        // A child becomes index when its centre is under half a slot from the view centre; if no
        // child is that close, index keeps its value.
        if (Math.abs((int) (Math.abs(item.getLeft() / 2 + item.getRight() / 2) - viewWidth / 2f)) < itemWidth / 2) {
            index = i;
        }
    }

    private void layoutItems() {
        items.clear();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) this.getChildAt(i);
            // Slot i spans i·itemWidth to (i+1)·itemWidth, and its height is twice the slot width,
            // centred vertically.
            iv.layout(i * itemWidth + itemWidth / 2 - itemWidth / 2, itemHeight / 2 - itemWidth, i * itemWidth + itemWidth / 2 + itemWidth / 2, itemHeight / 2 + itemWidth);
            iv.setAlpha(1f);
            ItemBounds ib = new ItemBounds(i * itemWidth + itemWidth / 2 - itemWidth / 2, itemHeight / 2 - itemWidth, i * itemWidth + itemWidth / 2 + itemWidth / 2, itemHeight / 2 + itemWidth);
            items.add(ib);
        }
        step = itemWidth;
        // Applies the shrink and sets index to the child in the middle slot.
        shiftItems(0);
    }

    /**
     * Moves all children by the gap between the selected child's centre and the view centre, which
     * removes rounding left after a snap.
     */
    private void centerOnSelected() {
        ItemBounds ib = items.get(index);
        int selectedCenter = ib.getLeft() + ib.getRight();
        selectedCenter /= 2;
        int shift;
        shift = selectedCenter - (int) (viewWidth / 2f);
        shiftItems(-shift);
    }

    public int getIndex() {
        return index;
    }

    public OnSelectListener getListener() {
        return listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The items are placed on the first pass and on a new size, with the chosen item in the
        // middle. Other layout passes put the children back at their current drag position.
        if (!(itemWidth == 0 || itemHeight == 0) && (changed || !laidOut)) {
            // index is saved first because layoutItems resets it to the middle child. offset = (1
            // − selected)·step, so selecting child 0 moves everything one step right and child 2
            // one step left.
            int selected = index;
            layoutItems();
            laidOut = true;
            offset = (1 - selected) * step;
            shiftItems((int) offset);
        } else if (laidOut) {
            shiftItems(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        itemWidth = (int) viewWidth / this.getChildCount();
        itemHeight = (int) viewHeight;
        minItemWidth = (int) (itemWidth * 0.6);
        minItemHeight = (int) (itemHeight * 0.6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                lastX = event.getRawX();
                offset += dx;
                // A move that would take offset past one step clamps offset to ±step and leaves
                // the children where they are.
                if (offset > step || offset < -step) {
                    if (offset > 0) offset = step;
                    else if (offset < 0) offset = -step;
                } else {
                    shiftItems((int) dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX;
                // Snap: upX moves the children from the current offset to the exact position for
                // index. Example: with step 300, a release at offset 120 with child 1 nearest the
                // centre gives upX = −120 and offset 0.
                if (index == 0) {
                    upX = step - offset;
                    offset = step;
                } else if (index == 2) {
                    upX = -step - offset;
                    offset = -step;
                } else if (index == 1) {
                    upX = -offset;
                    offset = 0;
                } else upX = 0f;
                shiftItems((int) upX);
                centerOnSelected();
                if (listener != null) {
                    listener.onSelect(index);
                }
                break;
        }
        // Returning true claims the gesture, so this view keeps receiving the move and up events.
        return true;
    }

    public void setIndex(int index) {
        // Only stored: it is used for centring on the next full placement in onLayout, and it is
        // overwritten whenever shiftItems finds a centred child.
        this.index = index;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListenr() {
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
