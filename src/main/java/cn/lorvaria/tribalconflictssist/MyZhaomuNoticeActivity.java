/*
 * Lists the current user's recruitment posts twenty at a time, with pull-to-refresh and a
 * load-more footer. A pull-down, or RESULT_OK from a child page, calls reGetData, which goes back
 * to page one and replaces the list. The footer calls getData(false), which appends the next page.
 * Each reply passes through NetAddress.getNewsZhaoMuData into setAdapter, which advances pageNo
 * and decides whether the footer stays. The static field exposes the live page to
 * ZhaomuNoticeAdapter.
 */
package cn.lorvaria.tribalconflictssist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.ZhaomuNoticeAdapter;
import cn.lorvaria.tribalconflictssist.data.ZhaomuData;
import cn.lorvaria.tribalconflictssist.util.DataTypeMap;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.view.DropDownListView;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的招募
 * 
 */
public class MyZhaomuNoticeActivity extends Activity {

	/**
	 * 当前打开的页面，刷新留言后由 ZhaomuNoticeAdapter 调用 reGetData
	 */
	public static MyZhaomuNoticeActivity myZhaomuNoticeActivity;

	private ImageView btn_back;

	private DropDownListView listView;

	private ZhaomuNoticeAdapter adapter;

	private List<ZhaomuData> newsList = new ArrayList<ZhaomuData>();

	private RelativeLayout layoutNoresult;

	private ProgressBar proLoading;

	private SharedPreferences preferences;

	/**
	 * Next page to request. It starts at 1, grows by one after each successful reply and is reset
	 * by reGetData.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_zhaomu_notice);
		myZhaomuNoticeActivity = this;
		preferences = getSharedPreferences("tribalconflictssist",
				Context.MODE_PRIVATE);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		listView = (DropDownListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		((TextView) findViewById(R.id.tv_title)).setText("我的招募");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both pull-down refresh and the load-more footer are turned on here. setAdapter turns the
		// footer off when no further page exists.
		listView.setDropDownStyle(true);
		listView.setOnBottomStyle(true);
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				reGetData();
			}
		});
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(false);
			}
		});
		adapter = new ZhaomuNoticeAdapter(this, newsList, listView);
		listView.setAdapter(adapter);
		// The first load counts as a drop-down load, so the list starts cleared and the refresh
		// header gets its time stamp.
		getData(true);
	}

	/**
	 * 重新加载第一页
	 */
	public void reGetData() {
		pageNo = 1;
		getData(true);
	}

	/**
	 * 当前用户的招募（同招募列表接口，带 uid）
	 */
	private String getUrl() {
		// The uid is read at each call and is -1 when no user is stored. On page 2, for example,
		// the query carries page=2 and the stored uid.
		return DataTypeMap.NetHeadURL.Zhaomu_title + "&a=index&pageSize=20&page="
				+ pageNo + "&did=280445&uid=" + preferences.getInt("uid", -1);
	}

	private void getData(final boolean isDropDown) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				getUrl(), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						setAdapter(json, isDropDown);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure pageNo is not advanced, so the next footer tap asks for the
						// same page again.
						proLoading.setVisibility(View.GONE);
						layoutNoresult.setVisibility(View.VISIBLE);
						ToastUtils.show(MyZhaomuNoticeActivity.this,
								"请检查网络是否连接正常");
					}
				});
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unchecked")
	private void setAdapter(JSONObject json, boolean isDropDown) {
		// result[0] holds the has-next flag and result[1] holds the parsed page of ZhaomuData.
		Object[] result = NetAddress.getNewsZhaoMuData(json);
		boolean next = (Boolean) result[0];
		List<ZhaomuData> page = (List<ZhaomuData>) result[1];
		// A drop-down load replaces the list and stamps the header with month-day
		// hour:minute:second. A footer load only appends.
		if (isDropDown) {
			newsList.clear();
			listView.onDropDownComplete("更新于"
					+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
		}
		newsList.addAll(page);
		adapter.notifyDataSetChanged();
		// pageNo moves on only after a successful reply, so the footer's next getData asks for the
		// page after this one.
		pageNo += 1;
		// Only a full page (pageSize=20) can be followed by another; after a short one the footer
		// goes, as in HotRoleFragment.
		listView.setOnBottomStyle(next && page.size() >= 20);
		// With 45 posts the replies hold 20, 20 and 5 items, so the footer goes after the third
		// reply. onBottomComplete ends the footer's loading state in either case.
		listView.onBottomComplete();
		// The no-result layout follows the whole list, not just this page, so an empty later page
		// does not hide earlier rows.
		layoutNoresult.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
		proLoading.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ZhaomuMotifyActivity 修改成功返回 -1
		if (resultCode == RESULT_OK) {
			reGetData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference means it no longer points at a destroyed page.
		myZhaomuNoticeActivity = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyZhaomuNoticeActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyZhaomuNoticeActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
