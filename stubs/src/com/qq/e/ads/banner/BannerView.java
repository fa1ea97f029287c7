// Stand-in for the ad service's BannerView: loadAD delivers, on the main looper, a plain placeholder
// strip saying 广告 with a close control (×) that hides the banner.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;
	private boolean showClose;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	/** The placeholder never changes, so there is nothing to rotate every {@code seconds}. */
	public void setRefresh(int seconds) {
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showStrip();
				if (listener != null) {
					listener.onADReceiv();
				}
			}
		});
	}

	private void showStrip() {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		TextView text = new TextView(getContext());
		text.setText("广告");
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.LTGRAY);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
		if (showClose) {
			TextView close = new TextView(getContext());
			close.setText("×");
			close.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setVisibility(View.GONE);
				}
			});
			addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}
	}
}
