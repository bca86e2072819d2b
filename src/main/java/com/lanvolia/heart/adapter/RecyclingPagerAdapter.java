package com.lanvolia.heart.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} which recycles views to reduce inflation times and memory overhead.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ViewRecycler recycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	/**
	 * getViewTypeCount is called from the constructor, so overrides run before subclass fields are
	 * initialised and must not depend on them.
	 */
	RecyclingPagerAdapter(ViewRecycler recycler) {
		this.recycler = recycler;
		recycler.setViewTypeCount(getViewTypeCount());
	}

	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * @param convertView
	 *            View to recycle, or {@code null} if no recycled view
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	/**
	 * Final so every page goes through the recycler; subclasses supply views only through getView.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {

		int viewType = getItemViewType(position);
		View view = null;
		// a view type of -1 means the view is never recycled
		if (viewType != -1) {
			View recycledView = recycler.getScrapView(position, viewType);
			view = getView(position, recycledView, container);
		} else {
			view = getView(position, null, container);
		}

		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The view type is recomputed from the position; a page whose type changed since creation
		// is scrapped under the new type.
		int viewType = getItemViewType(position);
		if (viewType != -1) {
			recycler.addScrapView(view, position, viewType);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Active views are scrapped before the superclass call so pages rebuilt for new data can reuse
	 * them.
	 */
	@Override
	public void notifyDataSetChanged() {
		recycler.scrapActiveViews();
		super.notifyDataSetChanged();
	}

	public int getViewTypeCount() {
		return 1;
	}

}
