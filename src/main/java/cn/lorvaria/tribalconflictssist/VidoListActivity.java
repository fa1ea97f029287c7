/*
 * Shows the videos from NewsDetailActivity's static videoList and opens FullScreenVideo with the
 * tapped entry's URL. The back image closes the screen, and resume/pause report page timing to
 * Umeng and Baidu analytics.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.tribalconflictssist.adapter.VideoListAdapter;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频列表
 * 
 */
public class VidoListActivity extends Activity {

	private ListView ls;
	private ImageView bk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		loadview();
		loadlisten();
	}

	private void loadview() {
		ls = (ListView) findViewById(R.id.list);
		bk = (ImageView) findViewById(R.id.btn_back);
	}

	private void loadlisten() {
		bk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Nothing is loaded here; the rows come straight from the videoList field that
		// NewsDetailActivity holds.
		ls.setAdapter(new VideoListAdapter(getApplicationContext(), NewsDetailActivity.videoList));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item must be a String URL; any other item type would throw
				// ClassCastException on this cast.
				String str = (String) ls.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(), FullScreenVideo.class);
				intent.putExtra("url", str);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause calls so that both analytics services time this screen under the
		// name VidoListActivity.
		MobclickAgent.onPageStart("VidoListActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VidoListActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

}
