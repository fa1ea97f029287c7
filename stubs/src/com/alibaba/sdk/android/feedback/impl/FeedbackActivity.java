// Stand-in for the hosted feedback service's page: a text field and a 发送 button that sends the
// text to the stand-in server.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URLEncoder;

public class FeedbackActivity extends Activity {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		content = new EditText(this);
		content.setHint("请输入您的意见或建议");
		content.setMinLines(5);
		layout.addView(content);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(content.getText().toString());
			}
		});
		layout.addView(send);
		setContentView(layout);
	}

	private void send(final String text) {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = FeedbackAPI.SERVER + "&a=add&content=" + URLEncoder.encode(text, "UTF-8");
					if (FeedbackAPI.get(url).getInt("status") == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FeedbackActivity.this, "反馈已发送", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
