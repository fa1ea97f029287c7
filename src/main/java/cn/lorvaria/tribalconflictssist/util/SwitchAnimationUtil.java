package cn.lorvaria.tribalconflictssist.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Entrance animation of the menu pages.
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	/** FLIP_HORIZON: the view turns in about its vertical axis. */
	public void startAnimation(View view, AnimationType type) {
		ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f).setDuration(500)
				.start();
	}
}
