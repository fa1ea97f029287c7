/*
 * Shows the logged-in user's collected articles from the collect API. onCreate binds the views and
 * opens the login page when no uid is stored. onResume fetches the list whenever a uid exists, so
 * coming back from a successful login loads it with no further calls. The reply's data array
 * becomes CollectData rows for CollectAdapter, and an empty or failed load shows the "none" text.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.CollectAdapter;
import cn.lorvaria.tribalconflictssist.data.CollectData;
import cn.lorvaria.tribalconflictssist.usemanager.LoginActivity;
import cn.lorvaria.tribalconflictssist.util.DataTypeMap;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's collected articles. Without a login the login page opens first; the list
 * loads on every resume while a user is logged in.
 */
public class CollectListPage extends Activity {
	private ListView listView;
	private ProgressBar pbLoading;
	private TextView tv_none;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		preferences = getSharedPreferences("tribalconflictssist", MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.listview_collect);
		pbLoading = (ProgressBar) findViewById(R.id.progress_collect);
		tv_none = (TextView) findViewById(R.id.tv_collect_none);
		((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// -1 is the stored default and means no user. The login page is started here, but the list
		// is not fetched until onResume finds a uid.
		if (preferences.getInt("uid", -1) == -1) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Shows the progress bar, requests the user's list by uid and sets a new adapter with the
	 * parsed rows. Because the list is replaced each time, repeated resumes never append
	 * duplicates.
	 */
	private void getData(int uid) {
		pbLoading.setVisibility(View.VISIBLE);
		String url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL + "m=collect&a=lists&uid=" + uid;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				pbLoading.setVisibility(View.GONE);
				List<CollectData> list = new ArrayList<CollectData>();
				try {
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						CollectData cd = new CollectData();
						cd.setAid(item.getInt("aid"));
						cd.setTitle(item.getString("title"));
						cd.setLitpic(item.getString("litpic"));
						cd.setPubdate(item.getString("pubdate"));
						list.add(cd);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listView.setAdapter(new CollectAdapter(CollectListPage.this, list, listView, 0));
				// Zero rows, for example from an empty data array, shows the "none" text instead
				// of an empty list.
				tv_none.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pbLoading.setVisibility(View.GONE);
				tv_none.setVisibility(View.VISIBLE);
			}
		});
		// Caching is off for this request, so each resume asks the server for the current list.
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CollectListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		// Reading the uid here rather than in onCreate lets the list appear once the user has
		// logged in on the page that onCreate opened.
		int uid = preferences.getInt("uid", -1);
		if (uid != -1) {
			getData(uid);
		}
	}
}
