/*
 * Shows one article, found by the "aid" extra, with its title, date, HTML body and a video button,
 * and lets a logged-in user add it to their collection. onCreate reads the extras, binds the views
 * through initView and then requests the article. The reply fills the views and the static
 * videoList, which VidoListActivity reads when the video button opens it. The collect button
 * either opens the login page or sends the aid, title, picture and date, each URL-encoded, to the
 * collect API.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.usemanager.LoginActivity;
import cn.lorvaria.tribalconflictssist.util.DataTypeMap;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One article by aid: title, date and body, its videos (VidoListActivity reads videoList) and a
 * button that adds it to the logged-in user's collection.
 */
public class NewsDetailActivity extends Activity {
	/** Video URLs of the article shown last. */
	public static List<String> videoList = new ArrayList<String>();
	/**
	 * The article id from the extras, kept as a String and appended to both request URLs.
	 */
	private String aid;
	private String title;
	private String litpic;
	/**
	 * Starts empty, so a collect request sent before the article loads still encodes a date, as an
	 * empty value.
	 */
	private String pubdate = "";
	private TextView tv_news_title, tv_news_date, tv_news_body;
	private Button btn_video;
	private ProgressBar pbLoading;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		preferences = getSharedPreferences("tribalconflictssist", MODE_PRIVATE);
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getString("aid");
		title = bundle.getString("title");
		litpic = bundle.getString("litpic");
		initView();
		getData();
	}

	private void initView() {
		tv_news_title = (TextView) findViewById(R.id.tv_news_title);
		tv_news_date = (TextView) findViewById(R.id.tv_news_date);
		tv_news_body = (TextView) findViewById(R.id.tv_news_body);
		btn_video = (Button) findViewById(R.id.btn_video);
		pbLoading = (ProgressBar) findViewById(R.id.progress_detail);
		// The title from the extras shows at once, and the reply later replaces it with the
		// server's title.
		tv_news_title.setText(title);
		((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsDetailActivity.this, VidoListActivity.class));
			}
		});
		findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uid is read on each tap, so a login done on the page opened here takes
				// effect on the next tap.
				int uid = preferences.getInt("uid", -1);
				if (uid == -1) {
					startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
				} else {
					collect(uid);
				}
			}
		});
	}

	private void getData() {
		String url = "http://api.example/index.php?m=Article&a=view&aid=" + aid;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				pbLoading.setVisibility(View.GONE);
				try {
					JSONObject data = response.getJSONObject("data");
					title = data.getString("title");
					pubdate = data.getString("pubdate");
					tv_news_title.setText(title);
					tv_news_date.setText(pubdate);
					tv_news_body.setText(Html.fromHtml(data.getString("body")));
					// The shared list is cleared first so that it holds only this article's
					// videos. A reply without a "videos" array leaves it empty and the button
					// hidden.
					videoList.clear();
					JSONArray videos = data.optJSONArray("videos");
					if (videos != null) {
						for (int i = 0; i < videos.length(); i++) {
							videoList.add(videos.getString(i));
						}
					}
					btn_video.setVisibility(videoList.size() > 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pbLoading.setVisibility(View.GONE);
				ToastUtils.show(NewsDetailActivity.this, "加载失败");
			}
		});
		request.setShouldCache(true);
		MainApplication.queue.add(request);
	}

	private void collect(int uid) {
		// Uses the title and pubdate current at tap time: the extras' title and "" before the
		// article loads, and the reply's values after it.
		String url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL + "m=collect&a=add&uid=" + uid + "&aid=" + aid
				+ "&title=" + encode(title) + "&litpic=" + encode(litpic) + "&pubdate=" + encode(pubdate);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Shows the server's "msg" text. optString gives an empty string if the field is
				// missing.
				ToastUtils.show(NewsDetailActivity.this, response.optString("msg"));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(NewsDetailActivity.this, "收藏失败");
			}
		});
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	/**
	 * Percent-encodes a value as UTF-8 for a query string, so "a b&c" becomes "a+b%26c". If the
	 * charset is refused, the result stays empty.
	 */
	private String encode(String data) {
		String param = "";
		try {
			param = URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return param;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
