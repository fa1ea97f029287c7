// Stand-in for the ad service's InterstitialAD: loadAD reports a placeholder ad on the main looper;
// show() opens a small dialog saying 广告 with a close button (×).
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
	private final Activity activity;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onADReceive();
				}
			}
		});
	}

	public void show() {
		new AlertDialog.Builder(activity).setMessage("广告").setNegativeButton("×", null).show();
	}
}
