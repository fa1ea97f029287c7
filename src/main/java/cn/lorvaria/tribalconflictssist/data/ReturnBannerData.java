/*
 * A callback pair: success delivers the loaded ad, and Error reports failure.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * BannerUtils.loadBannerAd 的回调
 */
public interface ReturnBannerData {
	void getBannerDataSuccess(AdverData data);

	void Error();
}
