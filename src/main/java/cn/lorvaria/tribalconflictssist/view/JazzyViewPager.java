package cn.lorvaria.tribalconflictssist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager with a page transition effect, applied as a PageTransformer.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		ZoomIn, Tablet
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(final TransitionEffect effect) {
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (position < -1 || position > 1) {
					page.setScaleX(1f);
					page.setScaleY(1f);
					page.setRotationY(0f);
					return;
				}
				if (effect == TransitionEffect.ZoomIn) {
					// A page shrinks towards its centre as it leaves and grows as it comes in.
					float scale = 1f - Math.abs(position) * 0.5f;
					page.setPivotX(page.getWidth() * 0.5f);
					page.setPivotY(page.getHeight() * 0.5f);
					page.setScaleX(scale);
					page.setScaleY(scale);
				} else {
					// The pages turn about their shared edge, like the faces of a tablet.
					page.setPivotX(position < 0 ? page.getWidth() : 0f);
					page.setPivotY(page.getHeight() * 0.5f);
					page.setRotationY(-30f * position);
				}
			}
		});
	}
}
