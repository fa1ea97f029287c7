/*
 * Plays a click effect in which the view grows to twice its size while fading out. When the effect
 * ends, the view is reset to normal size and full opacity, and only then is the caller's click
 * action run.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 播放点击按钮时的扩大缩小动画
 */
public class ButtonClickAnimationUtil {
    public interface ClickAnimation {
        void onClick(View v);
    }

    /**
     * Starting this again on the same view replaces the listener on that view's animator.
     */
    public static void animateClickView(final View v, final ClickAnimation callback) {
        ViewPropertyAnimator
                .animate(v)
                .scaleX(2)
                .scaleY(2)
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Resetting before the callback leaves the view visible at normal size,
                        // whatever the callback does next.
                        ViewHelper.setScaleX(v, 1);
                        ViewHelper.setScaleY(v, 1);
                        ViewHelper.setAlpha(v, 1);
                        // A null callback just plays the effect.
                        if (callback != null)
                            callback.onClick(v);
                        super.onAnimationEnd(animation);
                    }
                });
    }
}
