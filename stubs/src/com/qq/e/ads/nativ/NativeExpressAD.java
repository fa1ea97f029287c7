// Stand-in for the ad service's NativeExpressAD: loadAD(count) hands the listener, on the main
// looper, count plain placeholder ad views (NativeExpressADView) of the requested size.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAD builds count placeholder views of the stored size on the main looper and passes them to
 * onADLoaded; onNoAD is never called.
 */
public class NativeExpressAD {
	private final Context context;
	private final ADSize size;
	private final NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize size, String appId, String posId,
			NativeExpressADListener listener) {
		this.context = context;
		this.size = size;
		this.listener = listener;
	}

	public void loadAD(final int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<NativeExpressADView> ads = new ArrayList<NativeExpressADView>();
				for (int i = 0; i < count; i++) {
					ads.add(new NativeExpressADView(context, size, listener));
				}
				listener.onADLoaded(ads);
			}
		});
	}

	public interface NativeExpressADListener {
		void onNoAD(AdError error);

		void onADLoaded(List<NativeExpressADView> ads);

		void onRenderFail(NativeExpressADView adView);

		void onRenderSuccess(NativeExpressADView adView);

		void onADExposure(NativeExpressADView adView);

		void onADClicked(NativeExpressADView adView);

		void onADClosed(NativeExpressADView adView);

		void onADLeftApplication(NativeExpressADView adView);

		void onADOpenOverlay(NativeExpressADView adView);

		void onADCloseOverlay(NativeExpressADView adView);
	}
}
