/*
 * Shared base that lets article subclasses such as NewsRaiders fill list slots that may instead
 * hold an ad view.
 */
package cn.lorvaria.tribalconflictssist.data;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 列表条目的基类：adview 不为空时该条目是一条广告
 */
public class BaseAdData {
	private NativeExpressADView adview;

	public NativeExpressADView getAdview() {
		return adview;
	}

	public void setAdview(NativeExpressADView adview) {
		this.adview = adview;
	}
}
