/*
 * Draws a horizontally scrolling row of text tabs, one for each page of a ViewPager. setViewPager
 * installs a page-change listener and builds the tabs through notifyDataSetChanged, which reads
 * the pager's adapter, so the pager must be set first. Swiping, or tapping a tab (which calls
 * setCurrentItem), updates currentPosition, recolours the tabs, scrolls the strip to the chosen
 * tab and redraws. onDraw paints a full-width underline, an indicator under the current tab and
 * dividers between tabs.
 */
package com.example.paper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏：每页一个标签，点击切换页面，当前页标签变色并画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Sole child of the scroll view; it holds the tab TextViews in page order, so child index
	 * equals page index throughout.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private int currentPosition = 0;
	private boolean shouldExpand = false;
	/**
	 * ARGB colours; the underline and divider default to a faint translucent black.
	 */
	private int indicatorColor = 0xFF666666, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
	private int selectedTextColor = 0xFF666666, textColor = 0xFF666666;
	/**
	 * Sizes are in pixels (textSize is applied as COMPLEX_UNIT_PX); a tabBackground of 0 means
	 * tabs keep their default background.
	 */
	private int indicatorHeight = 8, underlineHeight = 2, textSize = 24, tabBackground = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and without it the underline and indicator would
		// never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener keeps a single listener, so this replaces any listener already
		// set on the pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateTabStyles();
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Scrolls so the selected tab's left edge lines up with the strip's left edge;
					// for example, a tab at left 300 gives scrollX 300, clamped by the scroll view
					// at the end of the row.
					smoothScrollTo(tab.getLeft(), 0);
				}
				invalidate();
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from scratch; call it again after the adapter's page count or titles
		// change.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(8, 0, 8, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, a width of 0 and weight 1 split the strip evenly among the tabs;
			// otherwise each tab is as wide as its text plus 8 px padding on each side.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Re-synced from the pager, because the pager's page may have changed since the tabs were
		// last built.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
			// The background is only applied when a resource id has been set, and it is reapplied
			// on every restyle.
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		// The underline spans the whole container width, which can exceed the visible width when
		// the tabs scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			paint.setColor(indicatorColor);
			// The indicator runs from the current tab's left edge to its right edge, in the bottom
			// indicatorHeight pixels; with the defaults it is 8 px thick and covers the 2 px
			// underline beneath it.
			canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
			paint.setColor(dividerColor);
			// A divider is drawn at the right edge of every tab except the last, inset 12 px from
			// the top and bottom; dividers are drawn only when the current tab exists.
			for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
				View t = tabsContainer.getChildAt(i);
				canvas.drawLine(t.getRight(), 12, t.getRight(), height - 12, paint);
			}
		}
	}

	/**
	 * A rebuild is needed because each tab's layout params are fixed when the tab is created.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setTextSize(int px) {
		textSize = px;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}
}
