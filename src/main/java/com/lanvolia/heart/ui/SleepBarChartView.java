/*
 * Draws a horizontally scrollable bar chart: one bar per item with its label under it and a
 * baseline beneath all bars. setItems fixes the value scale and the bar layout, and marks the bar
 * regions for rebuilding. onDraw grows the bars over the first frames and records where each bar
 * sits. Touch handling moves the shared leftMoving offset, turns short taps into item selections
 * through indexAt, and hands the last drag step to a background fling. That fling keeps changing
 * leftMoving and asks for redraws.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolia.heart.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SleepBarChartView extends View {

	private BarChartItem[] items;
	private Paint barPaint;
	private Paint textPaint, extraPaint;
	private Paint axisPaint;
	private Rect bounds;
	private int strokeWidth;
	private int chartWidth;
	private int verticalPadding;
	private int horizontalPadding;
	private float yAxisWidth;
	private int barWidth;
	private int barGap;
	private float maxValue;
	private float axisMax;
	private float baselineY;
	private int measuredHeight;
	private int drawHeight;
	private boolean introPending = true;
	private int day, month;
	private int contentWidth;
	private int maxScroll;
	private float leftMoving;
	/**
	 * Stays 0 until setItems receives a non-zero base; the bar scale is derived from it.
	 */
	int scaleBase = 0;

	/**
	 * Bars reach full height once currentTime reaches this count of draws.
	 */
	int animationFrames = 40;
	int currentTime = 0;
	private boolean positionsDirty = true;
	private float scrollDelta = 0;
	private float touchStartX;

	private float[] points;

	// Horizontal extents of each drawn bar in content coordinates, used for hit testing
	private List<HashMap<String, Float>> barRegions = new ArrayList<>();

	private float lastRawX;

	public SleepBarChartView(Context context) {
		this(context, null);
	}

	public SleepBarChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SleepBarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Linear search of the recorded regions, in item order, so the first region covering xPos
	 * gives the item index; -1 when none does. Callers must pass content coordinates, i.e. touch x
	 * plus leftMoving.
	 */
	private int indexAt(float xPos) {
		int hitIndex = -1;
		for (int i = 0; i < barRegions.size(); i++) {
			HashMap<String, Float> region = barRegions.get(i);
			if (Float.parseFloat(region.get("leftX") + "") <= xPos && Float.parseFloat(region.get("rightX") + "") >= xPos) {
				hitIndex = i;
				break;
			}
		}
		return hitIndex;
	}

	/**
	 * Keeps the scroll offset between 0 and contentWidth - maxScroll. It is called from onDraw and
	 * from the fling thread.
	 */
	private void clampScroll() {
		if (leftMoving < 0) {
			leftMoving = 0;
		}
		if (leftMoving > contentWidth - maxScroll) {
			leftMoving = contentWidth - maxScroll;
		}
	}

	/**
	 * Divides maxVal by 10 to the power from ScreenUtil and rounds the quotient up with niceStep;
	 * e.g. with a power of 1 and maxVal 25, 2.5 becomes 3 and axisMax 30. The label width plus 10
	 * px then sets the left offset of the bars.
	 */
	private void updateAxisScale(float maxVal, float minVal) {
		int magnitude = ScreenUtil.getScaleIndex(maxVal);
		float normalized = (float) (maxVal / (Math.pow(10, magnitude)));
		float niceRange = niceStep(normalized);
		axisMax = (float) (niceRange * Math.pow(10, magnitude));
		yAxisWidth = maxLabelWidth(axisMax) + 10;
	}

	/**
	 * The final bar width and gap are both 25 dp, whatever the item count. contentWidth and
	 * maxScroll then bound the scrolling in clampScroll.
	 */
	private void layoutBars(int availableWidth, int totalItems) {
		int adjustedWidth = ScreenUtil.dpToPxValue(getContext(), 25);
		int adjustedGap = ScreenUtil.dpToPxValue(getContext(), 25);
		int innerAvailable = availableWidth - horizontalPadding * 2;
		barWidth = innerAvailable / (totalItems + 3);
		barGap = (innerAvailable - barWidth * totalItems) / (totalItems + 1);
		barWidth = adjustedWidth;
		barGap = adjustedGap;
		contentWidth = (int) yAxisWidth + strokeWidth + (barGap + barWidth) * items.length;
		maxScroll = availableWidth - horizontalPadding - barGap;
	}

	/**
	 * Because introPending starts true, the chart opens scrolled 200 px; onDraw clamps that to the
	 * content range. day and month default to today and can be replaced with setDay and setMonth.
	 */
	private void init(Context context) {
		int screenWidth = ScreenUtil.getScreenWidth(context);
		chartWidth = screenWidth + ScreenUtil.dpToPxValue(getContext(), 30);
		horizontalPadding = ScreenUtil.dpToPxValue(context, 16);
		verticalPadding = ScreenUtil.dpToPxValue(context, 30);
		barPaint = new Paint();
		barPaint.setColor(Color.WHITE);
		axisPaint = new Paint();
		axisPaint.setColor(Color.WHITE);
		strokeWidth = ScreenUtil.dpToPxValue(context, 1);
		axisPaint.setStrokeWidth(strokeWidth);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		bounds = new Rect(0, 0, 0, 0);
		extraPaint = new Paint();
		if (introPending) {
			leftMoving += 200;
			invalidate();
		}
		Calendar today = Calendar.getInstance();
		day = today.get(Calendar.DAY_OF_MONTH);
		month = today.get(Calendar.MONTH) + 1;
	}

	/**
	 * Rounds a value up to the next step in 1.2, 1.5, 2, 3, 4, 5, 6, 8, 10; e.g. 2.5 gives 3.
	 * Anything of 8 or more gives 10.
	 */
	private float niceStep(float value) {
		return value < 1.2 ? 1.2f : value < 1.5 ? 1.5f : value < 2 ? 2f : value < 3 ? 3f : value < 4 ? 4f : value < 5 ? 5f : value < 6 ? 6f : value < 8 ? 8f : 10f;
	}

	/**
	 * Measures the labels for tenths of maxValue, 1 through 10, at 10 dp and returns the widest.
	 */
	private float maxLabelWidth(float maxValue) {
		Paint labelPaint = new Paint();
		labelPaint.setTextSize(ScreenUtil.dpToPxValue(getContext(), 10));
		float maxW = labelPaint.measureText(String.valueOf(maxValue * 0.1f));
		for (int i = 2; i <= 10; i++) {
			float w = labelPaint.measureText(String.valueOf(maxValue * 0.1f * i));
			if (w > maxW) maxW = w;
		}
		return maxW;
	}

	public BarChartItem[] getItems() {
		return items;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One frame of the grow-in per draw, capped at animationFrames.
		currentTime++;
		if (currentTime > animationFrames) {
			currentTime = animationFrames;
		}
		// Builds a "month.dd" key, e.g. March 7 gives "3.07"; the item whose type equals it gets a
		// yellow label.
		String todayKey = month + "." + (day < 10 ? "0" + day : day);
		super.onDraw(canvas);
		measuredHeight = getMeasuredHeight();
		bounds.top = verticalPadding;
		bounds.bottom = measuredHeight - verticalPadding;
		drawHeight = bounds.bottom - bounds.top;
		baselineY = bounds.bottom;
		clampScroll();
		textPaint.setTextSize(ScreenUtil.dpToPxValue(getContext(), 10));
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// Values above maxValue are written back into the item, so bars never exceed the
				// drawing area.
				if (items[i].value > maxValue) {
					items[i].value = maxValue;
				}
				int shift = ScreenUtil.dpToPxValue(getContext(), 20);
				// Scrolling subtracts leftMoving from each bar's left edge, and a further 20 dp
				// shift moves every bar left.
				bounds.left = (int) yAxisWidth + barWidth * i + barGap * (i + 1) - (int) leftMoving - shift;
				// Height is value/maxValue scaled by currentTime/40; e.g. value 8, maxValue 10,
				// frame 20 gives 0.4 of drawHeight measured from the top padding.
				bounds.top = verticalPadding + (int) (drawHeight * (1.0 - items[i].value / maxValue * (currentTime * 1.0 / 40)));
				bounds.right = bounds.left + barWidth;
				if (todayKey.equals(items[i].type)) {
					barPaint.setColor(Color.WHITE);
					textPaint.setColor(Color.parseColor("#ffff00"));
				} else {
					barPaint.setColor(Color.WHITE);
					textPaint.setColor(Color.WHITE);
				}
				// Regions are stored only on the first draw after setItems. Adding leftMoving back
				// stores them in content coordinates, which stay valid while scrolling.
				if (positionsDirty) {
					HashMap<String, Float> region = new HashMap<>();
					float mov = bounds.left + leftMoving;
					region.put("leftX", (float) mov);
					mov = bounds.right + leftMoving;
					region.put("rightX", (float) mov);
					barRegions.add(region);
				}
				// Keeps requesting draws until the grow-in reaches its last frame.
				if (animationFrames > currentTime) {
					invalidate();
				}
				// Where a point exists for this bar, its value picks the bar colour: above 90,
				// below 60, or in between.
				if (i < points.length){
					if (points[i] > 90) {
						barPaint.setColor(Color.parseColor("#CD7AEE"));
					} else if (points[i] < 60) {
						barPaint.setColor(Color.parseColor("#EE7A85"));
					} else {
						barPaint.setColor(Color.parseColor("#8C79EF"));
					}
				}
				canvas.drawRect(bounds, barPaint);
				String label = items[i].type;
				float labelW = textPaint.measureText(label);
				float textLeft = bounds.left + (barWidth - labelW) / 2.0f;
				int pad = ScreenUtil.dpToPxValue(getContext(), 20);
				canvas.drawText(label, textLeft, bounds.bottom + pad, textPaint);
			}
			canvas.drawLine(0, baselineY, chartWidth, baselineY, axisPaint);
			positionsDirty = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				introPending = false;
				scrollDelta = 0;
				touchStartX = event.getX();
				lastRawX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				float rawX = event.getRawX();
				scrollDelta = lastRawX - rawX;
				leftMoving += scrollDelta;
				lastRawX = rawX;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Travel under 30 px between down and up counts as a tap. The tap position is
				// converted to content coordinates before the lookup.
				if (Math.abs(touchStartX - event.getX()) < 30) {
					if (itemSelectListener != null) {
						if (indexAt(touchStartX + leftMoving) != -1) {
							itemSelectListener.onItemSelect(indexAt(touchStartX + leftMoving));
						}
					}
				}
				// The last move step becomes the fling's starting speed; after a plain tap it is
				// 0.
				new Thread(new FlingRunnable(scrollDelta)).start();
				break;
			default:
				return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Setting 0 restarts the grow-in from the next draw.
	 */
	public void setCurrentTime(int currTime) {
		this.currentTime = currTime;
	}

	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * A scaleBase of 0 keeps the previous base. An empty array returns early and keeps the
	 * previous items. maxValue is base/0.8, truncated to int; e.g. base 8 gives 10, so a value of
	 * 8 fills 80% of the height.
	 */
	public void setItems(BarChartItem[] items, int scaleBase) {
		if (scaleBase != 0){
			this.scaleBase = scaleBase;
		}
		if (items == null) {
			throw new RuntimeException("BarChartView.setItems(): the param items cannot be null.");
		}
		if (items.length == 0) {
			return;
		}
		this.items = items;
		maxValue = (int) (scaleBase / 0.8);
		updateAxisScale(maxValue, 0);
		layoutBars(chartWidth, items.length);
		if (barRegions != null) {
			barRegions.clear();
		}
		this.positionsDirty = true;
		invalidate();
	}

	public void setLeftMoving(float moving) {
		this.leftMoving = moving;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	OnItemSelectListener itemSelectListener;

	public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	public void setPoints(float[] points) {
		this.points = points;
	}

	public static class BarChartItem {
		private String type;
		private float value;

		public BarChartItem() {
		}

		public BarChartItem(String type, float value) {
			super();
			this.type = type;
			this.value = value;
		}

		@Override
		public String toString() {
			return "BarChartItemBean{" +
					"itemType='" + type + '\'' +
					", itemValue=" + value +
					'}';
		}
	}

	// Continues scrolling after release, decaying the velocity each frame
	private class FlingRunnable implements Runnable {

		float velocity;
		boolean running = true;

		private FlingRunnable(float velocity) {
			this.velocity = velocity;
			running = true;
		}

		@Override
		public void run() {
			try {
				while (running) {
					long startTime = System.currentTimeMillis();
					// Each frame keeps 90% of the speed, truncated to an int; e.g. 40 gives 36,
					// then 32, 28 and so on, until it falls below 5 and the loop stops.
					// postInvalidate is used because this runs off the UI thread. Frames are
					// padded to about 20 ms each.
					velocity = (int) (0.9f * velocity);
					leftMoving += velocity;
					clampScroll();
					postInvalidate();
					if (Math.abs(velocity) < 5) {
						running = false;
					}
					long endTime = System.currentTimeMillis();
					if (endTime - startTime < 20) {
						try {
							Thread.sleep(20 - (endTime - startTime));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnItemSelectListener {
		void onItemSelect(int index);
	}
}
