// Stand-in for the ad service's interstitial listener: told when the interstitial ad has arrived.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

	public abstract void onADReceive();

	public abstract void onNoAD(AdError error);
}
