/*
 * Moves the pager forward with one delayed SCROLL_WHAT message that posts itself again after each
 * step. Starting, changing the interval, lifting a finger and attaching all go through
 * sendScrollMessage, which cancels the pending step before posting a new one. Touching down and
 * detaching only cancel it. isAutoScroll records that scrolling was asked for, and isStopByTouch
 * records that a touch paused it.
 */
package cn.lorvaria.tribalconflictssist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval ms once startAutoScroll is called, by a
 * Handler on the main looper. With setStopScrollWhenTouch(true) a touch pauses the scrolling until
 * the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int SCROLL_WHAT = 0;
	private long interval = 1500;
	private boolean isAutoScroll = false;
	private boolean stopScrollWhenTouch = true;
	private boolean isStopByTouch = false;
	private Handler handler;

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses the main looper, so page changes run on the UI thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SCROLL_WHAT) {
					scrollOnce();
					// Each step schedules the next, so the pager keeps advancing every interval
					// ms.
					sendScrollMessage();
				}
			}
		};
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	/**
	 * A change while scrolling restarts the wait with the new interval.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
		if (isAutoScroll) {
			sendScrollMessage();
		}
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	private void sendScrollMessage() {
		// Removing first keeps a single pending message, so repeated calls reset the wait instead
		// of speeding up the scrolling.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Past the last page it wraps to page 0. For example, with 3 pages, page 2 goes to 0.
		setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			// It pauses only when scrolling was started, so lifting a finger from an idle pager
			// does not start it.
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				handler.removeMessages(SCROLL_WHAT);
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
					&& isStopByTouch) {
				isStopByTouch = false;
				sendScrollMessage();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Steps stop while the view is detached. onAttachedToWindow restarts them if scrolling was
		// on.
		handler.removeMessages(SCROLL_WHAT);
		super.onDetachedFromWindow();
	}
}
