/*
 * Shows one page of recommended apps from the app-list API, with a progress bar while it loads and
 * a toast on network failure. getData sends the request, and its reply goes through getAppList
 * into a new PhoneassistAdatper. No further pages are ever requested.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.PhoneassistAdatper;
import cn.lorvaria.tribalconflictssist.data.AppListItemData;
import cn.lorvaria.tribalconflictssist.util.DataTypeMap;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏推荐（应用市场列表）
 * 
 */
public class PhoneassistCollection extends Activity {

	private ImageView btn_back;

	private ListView listView;

	private ProgressBar proLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneassist);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.list_app);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		((TextView) findViewById(R.id.tv_title)).setText("游戏推荐");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	private void getData() {
		// Asks for page 1 with pageSize=20 only; there is no paging beyond it.
		String url = DataTypeMap.NetHeadURL.HEAD_URL
				+ "m=android&a=lists&page=1&pageSize=20";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						// The adapter is set from the parsed list. An error only hides the
						// progress bar and shows a toast, so the list stays empty.
						proLoading.setVisibility(View.GONE);
						listView.setAdapter(new PhoneassistAdatper(
								PhoneassistCollection.this, getAppList(json)));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						proLoading.setVisibility(View.GONE);
						ToastUtils.show(PhoneassistCollection.this,
								"请检查网络是否连接正常");
					}
				});
		request.setShouldCache(true);
		MainApplication.queue.add(request);
	}

	/**
	 * 解析应用列表 {"data":[{"id","name","imageUrl","token"}]}
	 */
	private List<AppListItemData> getAppList(JSONObject json) {
		// Builds one AppListItemData per element, in server order, so a data array of three
		// objects gives three rows.
		List<AppListItemData> list = new ArrayList<AppListItemData>();
		JSONArray array = json.optJSONArray("data");
		// The null check in the loop condition makes a reply without a data array give an empty
		// list instead of failing.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			AppListItemData data = new AppListItemData();
			// The opt getters fill gaps with defaults: a missing id becomes 0, and a missing name,
			// imageUrl or token becomes "".
			data.setId(jo.optInt("id"));
			data.setName(jo.optString("name"));
			data.setImageUrl(jo.optString("imageUrl"));
			data.setToken(jo.optString("token"));
			list.add(data);
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhoneassistCollection"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhoneassistCollection");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
