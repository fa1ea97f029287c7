/*
 * Builds a rounded, bold white label and splices it over a target by swapping the target for a
 * FrameLayout that holds both. The colour setter repaints at once. The position setter only takes
 * effect on the next show(), which rebuilds the frame layout params from badgePosition and
 * badgeMargin. Sizes are given in dp or sp and turned into pixels with the display metrics.
 */
package cn.lorvaria.tribalconflictssist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a target view. The target is put into a new FrameLayout that
 * takes its place (and layout params) in the parent; the badge sits in that frame at its top right
 * or top left corner and stays hidden until show().
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeColor = Color.parseColor("#CCFF0000");
	private int badgeMargin;

	public BadgeView(Context context, View target) {
		super(context);
		badgeMargin = dipToPixels(5);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(dipToPixels(5), 0, dipToPixels(5), 0);
		applyBackground();
		setVisibility(View.GONE);
		// applyTo runs last, after styling. It needs the target already in a parent, since it
		// casts getParent() to ViewGroup.
		applyTo(target);
	}

	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The index and layout params are taken before removal, so the frame returns to the same
		// slot with the same size and rules.
		int index = parent.indexOfChild(target);
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		// The target fills the frame, so the frame's size comes from the target's old layout
		// params.
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// It is added after the target, so the badge draws on top of it.
		container.addView(this);
		parent.invalidate();
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
	}

	public void setBadgeBackgroundColor(int badgeColor) {
		this.badgeColor = badgeColor;
		applyBackground();
	}

	public void show() {
		applyLayoutParams();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Only this view's own visibility decides the result, not its ancestors'. After hide(), which
	 * sets GONE, it reads false.
	 */
	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Any value other than POSITION_TOP_LEFT, including unknown ones, gives the top-right
		// placement.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMargin, badgeMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	private void applyBackground() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(badgeColor);
		background.setCornerRadius(dipToPixels(8));
		setBackgroundDrawable(background);
	}

	/**
	 * Truncates toward zero. For example, 5 dp at density 1.5 is 7.5, so 7 px.
	 */
	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
