// Stand-in for the ad service's NativeExpressADView: render() fills it with a plain placeholder
// saying 广告 and a close control (×) that reports onADClosed to the listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Sizes itself as dp size times density; render adds label and close control only once but reports
 * onRenderSuccess on every call, and destroy clears them.
 */
public class NativeExpressADView extends FrameLayout {
	private final NativeExpressAD.NativeExpressADListener listener;

	NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
		super(context);
		this.listener = listener;
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new LayoutParams((int) (size.width * density), (int) (size.height * density)));
	}

	public void render() {
		if (getChildCount() == 0) {
			TextView text = new TextView(getContext());
			text.setText("广告");
			text.setGravity(Gravity.CENTER);
			text.setBackgroundColor(Color.LTGRAY);
			addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			TextView close = new TextView(getContext());
			close.setText("×");
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			close.setPadding(pad, 0, pad, 0);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onADClosed(NativeExpressADView.this);
				}
			});
			addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}
		listener.onRenderSuccess(this);
	}

	public void destroy() {
		removeAllViews();
	}
}
