/*
 * Mirrors the pager's adapter as a row of TextView tabs and draws the indicator, underline and
 * dividers itself in onDraw. setViewPager builds the tabs and hooks up PageListener. That listener
 * records the scroll position and offset, scrolls the row to keep the current tab in view and
 * redraws, and a page selection recolours the tabs. Each style setter stores its value, then
 * restyles every tab through updateTabStyles or, when only drawing uses the value, just
 * invalidates. tabCount is read from the adapter only in setViewPager.
 */
package cn.lorvaria.tribalconflictssist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs over a ViewPager: one tab per page title of the pager's adapter. A tab click selects
 * its page; the selected tab takes the selected text colour and an indicator line follows the
 * pages as they scroll. The style setters may be called before or after setViewPager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Child index i is the tab for page i.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Stays 0 before setViewPager, which makes drawing and row scrolling do nothing.
	 */
	private int tabCount;
	/**
	 * The page at the left of the current scroll. currentPositionOffset is how far, from 0 to 1,
	 * the next page has come in.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * Takes the selected text colour. It changes on onPageSelected, not during a scroll.
	 */
	private int selectedPosition = 0;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand = false;
	/**
	 * The row stops this many px short of the current tab's left edge when it scrolls.
	 */
	private int scrollOffset;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int dividerWidth;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the strip's width when the tabs are narrower, which the
		// expand weights need.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default, so this turns it on for the indicator and
		// lines.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		// Old tabs are cleared, then rebuilt from the adapter's current count and titles. The
		// pager must already have its adapter.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		// Both positions start at the pager's current page, so the indicator and colours match
		// before any scroll.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab's index is fixed when it is built. The click only changes the page, and
				// the listener then updates the indicator and colours.
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// An expanded tab keeps its label's width and shares out what the row has left.
			tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					shouldExpand ? 1.0f : 0f));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setBackgroundResource(tabBackgroundResId);
			// textSize is already in pixels, converted once in the constructor or passed as px to
			// setTextSize.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// For example, tab 2 at left 300 px, 40% of the way towards the next tab, with a current
		// tab 100 px wide: 300 + 40 = 340, then minus scrollOffset.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab with no offset skips the margin, so the row rests at 0 there.
		// Elsewhere it stops scrollOffset short.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();

		// indicator line under the current tab, sliding towards the next one
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The edges blend linearly between the current and next tab. For example, offset 0.25 from
		// left 0 towards left 100 gives 25. The last tab has no next tab, so the line stays on it.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		// The indicator fills the bottom indicatorHeight px. The underline drawn next covers its
		// bottom underlineHeight px in its own colour.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// underline across all tabs
		rectPaint.setColor(underlineColor);
		// Spans the whole tab row, which can be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// dividers between tabs
		dividerPaint.setColor(dividerColor);
		// One divider after each tab but the last, inset dividerPadding from the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Scrolls by the offset's fraction of the current tab's own width, so the row follows
			// the pager as it moves.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the scroll settles, the row snaps to the current page with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Colours change only here, while the indicator moves with every scroll step.
			selectedPosition = position;
			updateTabStyles();
		}
	}

	/**
	 * Weight is set per tab, so every tab is restyled.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	/**
	 * Dividers are drawn only in onDraw, so a redraw is enough.
	 */
	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/** Height in px. */
	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	/** Height in px. */
	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/** Size in px. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	/** A drawable resource id; 0 means no background. */
	public void setTabBackground(int resId) {
		// Applied to every tab through setBackgroundResource.
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
