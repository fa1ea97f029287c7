// Stand-in for the hosted feedback service's page: the replies the stand-in server holds (which are
// read from then on), a text field and a 发送 button that sends the text to the server.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

import java.net.URLEncoder;

/**
 * Builds a text field and send button in code; replies fetched on a background thread are inserted
 * above them on the UI thread, and a send shows a toast only when the server's status is 1.
 */
public class FeedbackActivity extends Activity {
	private EditText content;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		layout = new LinearLayout(this);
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
		showReplies();
	}

	private void showReplies() {
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONArray replies = FeedbackAPI.get(FeedbackAPI.SERVER + "&a=replies").getJSONArray("data");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < replies.length(); i++) {
								TextView reply = new TextView(FeedbackActivity.this);
								reply.setText(replies.optString(i));
								layout.addView(reply, i);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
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
