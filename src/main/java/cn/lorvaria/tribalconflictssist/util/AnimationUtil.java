/*
 * Starts a view animation loaded from an animation resource id. Each overload overrides a
 * different set of settings: repeat count and fill-after, fill-after only, fill-after forced to
 * true, or nothing at all.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil {
	// 给定的view Interpolator 是否重复：-1表示重复 ；isfillafter 是否停留在最后一帧；interpolatorID加载动画的id
	public static void loadanim(View v, int isrepet, boolean isfillafter,
			Context context, int interpolatorID) {
		Animation anim = AnimationUtils.loadAnimation(context, interpolatorID);
		anim.setFillAfter(isfillafter);
		// Passing -1 equals Animation.INFINITE, so the animation repeats without end.
		anim.setRepeatCount(isrepet);
		v.startAnimation(anim);
	}

	public static void loadanim(View v, boolean isfillafter, Context context,
			int interpolatorID) {
		Animation anim = AnimationUtils.loadAnimation(context, interpolatorID);
		anim.setFillAfter(isfillafter);
		v.startAnimation(anim);
	}

	public static void loadanim(View v, Context context, int interpolatorID) {
		Animation anim = AnimationUtils.loadAnimation(context, interpolatorID);
		// With fill-after set, the view keeps the transform of the last frame after the animation
		// ends.
		anim.setFillAfter(true);// 不停留在第一帧
		v.startAnimation(anim);
	}

	public static void loadanim2(View v, Context context, int interpolatorID) {
		Animation anim = AnimationUtils.loadAnimation(context, interpolatorID);
		// Runs with whatever fill and repeat settings the resource defines.
		v.startAnimation(anim);
	}

}
