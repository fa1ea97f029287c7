package cn.lorvaria.tribalconflictssist;

import android.app.Application;

import cn.lorvaria.tribalconflictssist.data.AdverData;
import cn.lorvaria.tribalconflictssist.data.ReturnBannerData;
import cn.lorvaria.tribalconflictssist.util.BannerUtils;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.trinea.android.common.service.impl.ImageCache;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * Holds the app-wide request queue, image cache, comment SDK and the two ads of the ad API.
 */
public class MainApplication extends Application {

	/** Ad ids of the home banner and of the first menu tile in the ad API (m=ad&a=view&id=). */
	private static final int AD_BANNER_ID = 1;
	private static final int AD_ONE_ID = 2;

	public static MainApplication gApp;
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;
	public static CyanSdk sdk;
	public static AdverData lorvariaAdBanner;
	public static AdverData lorvariaAdone;

	@Override
	public void onCreate() {
		super.onCreate();
		gApp = this;
		queue = new RequestQueue();
		IMAGE_CACHE = new ImageCache();
		sdk = CyanSdk.getInstance(this);
		FeedbackAPI.init(this);
		BannerUtils.loadBannerAd(AD_BANNER_ID, this, new ReturnBannerData() {
			@Override
			public void getBannerDataSuccess(AdverData data) {
				lorvariaAdBanner = data;
			}

			@Override
			public void Error() {
			}
		});
		BannerUtils.loadBannerAd(AD_ONE_ID, this, new ReturnBannerData() {
			@Override
			public void getBannerDataSuccess(AdverData data) {
				lorvariaAdone = data;
			}

			@Override
			public void Error() {
			}
		});
	}
}
