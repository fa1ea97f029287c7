// Stand-in for the ad service's banner listener: told when the banner ad has arrived.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

	public abstract void onADReceiv();

	public abstract void onNoAD(AdError error);
}
