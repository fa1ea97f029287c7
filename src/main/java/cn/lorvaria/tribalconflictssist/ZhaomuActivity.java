/*
 * Shows a paged list of recruitment posts fetched as JSON from the server, 20 per page. Each load
 * runs a GetDataTask that queues a GET request built by getUrl from the current pageNo. The
 * response goes to setAdapter, which parses it and hands the view update to a handler on the main
 * looper. A pull-down refresh resets pageNo to 1 and replaces the list, while the bottom button
 * appends the next page. Writing a post and viewing one's own posts both need a stored uid, and a
 * notice popup appears on first focus until the user chooses to ignore it.
 */
package cn.lorvaria.tribalconflictssist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.ZhaomuAdapter;
import cn.lorvaria.tribalconflictssist.data.ZhaomuData;
import cn.lorvaria.tribalconflictssist.usemanager.LoginActivity;
import cn.lorvaria.tribalconflictssist.util.AppManager;
import cn.lorvaria.tribalconflictssist.util.MessageHandler;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.view.DropDownListView;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.RetryPolicy;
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
 * 招募列表
 * 
 */
public class ZhaomuActivity extends Activity {

	/**
	 * Built on the main looper in onCreate; every view change after a network reply is sent
	 * through it.
	 */
	private Handler messageHandler;

	private ImageView btn_back;

	private DropDownListView listView;

	private ZhaomuAdapter zhaomuAdapter;

	private List<ZhaomuData> zhaomuList;

	private RelativeLayout layoutNoresult;

	private ProgressBar proLoading;

	private RequestQueue mQueue; // 声明一个请求队列对象

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Next page to request: set back to 1 by each refresh and raised by one whenever a page
	 * arrives with items. So a refresh fetches page 1 and leaves 2 for the bottom button.
	 */
	private int pageNo = 1;

	/**
	 * Taken from result[0] of each reply; when it is true, the handler takes the branch that keeps
	 * paging open.
	 */
	private boolean next = false;

	private RelativeLayout layout_liuyan;

	/**
	 * Limits the notice popup to one showing per activity instance, even when focus comes back
	 * later.
	 */
	private boolean isFirstShow = true;

	private RelativeLayout activity_zhaomu;

	private TextView tv_mynotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaomuactivity);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		zhaomuList = new ArrayList<ZhaomuData>();
		preferences = getSharedPreferences("tribalconflictssist",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		intView();// 拿控件的数据
		intData();// 给控件进行数据填充
		// The first load counts as a drop-down, so it builds the adapter and installs the bottom
		// listener.
		new GetDataTask(true).execute();// 执行listview的下拉刷新，并进行网络连接获取服务器数据
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		activity_zhaomu = (RelativeLayout) findViewById(R.id.activity_zhaomu);
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		layout_liuyan = (RelativeLayout) findViewById(R.id.layout_liuyan);

		tv_mynotice = (TextView) findViewById(R.id.tv_mynotice);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 我的招募
		tv_mynotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A uid of -1, the default when none is stored, means no user is logged in, so the
				// login screen opens instead.
				if (preferences.getInt("uid", -1) != -1) {
					startActivity(new Intent(ZhaomuActivity.this,
							MyZhaomuNoticeActivity.class));
				} else {
					startActivity(new Intent(ZhaomuActivity.this,
							LoginActivity.class));
				}
			}
		});

		layout_liuyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (preferences.getInt("uid", -1) != -1) {
					startActivity(new Intent(ZhaomuActivity.this,
							ZhaomuCommitActivity.class));
				} else {
					startActivity(new Intent(ZhaomuActivity.this,
							LoginActivity.class));
				}
			}
		});
	}

	private void intData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Reset before the task runs so that getUrl asks for the first page again.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * 拼接Url
	 */
	private String getUrl() {
		// Page size and did are fixed; only page changes, read from pageNo when the task calls
		// this.
		StringBuffer sb = new StringBuffer("http://api.example/index.php");
		sb.append("?m=zhaomu&a=index");
		sb.append("&pageSize=20");
		sb.append("&page=" + pageNo);
		sb.append("&did=280445");
		return sb.toString();
	}

	/**
	 * 设置newsAdapter适配器
	 */
	private void setAdapter(JSONObject json, final Boolean isDropDown) {
		// result[0] holds the has-more flag and result[1] the parsed list, going by the casts
		// below.
		final Object[] result = NetAddress.getNewsZhaoMuData(json);
		next = (Boolean) result[0];
		Message message = Message.obtain();
		// The update is wrapped in a HandlerMission sent to messageHandler, so the list and views
		// are changed on the main looper.
		message.obj = new MessageHandler.HandlerMission() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void exec() {
				// 如果有新添加的数据
				if (next) {
					if (result[1] != null
							&& ((List<ZhaomuData>) result[1]).size() > 0) {
						// Raised only when items came back, so an empty reply leaves the same page
						// to be requested next.
						pageNo += 1;
						if (isDropDown) {
							listView.setDropDownStyle(true);
							listView.setOnBottomStyle(true);
							// Installed on every refresh that returns items; each bottom click
							// loads pageNo and appends to the list.
							listView.setOnBottomListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new GetDataTask(false).execute();
								}
							});
							// A refresh replaces the list object and builds a new adapter, so
							// pages appended earlier are dropped.
							zhaomuList = (List<ZhaomuData>) result[1];
							zhaomuAdapter = new ZhaomuAdapter(
									ZhaomuActivity.this, zhaomuList, listView);
							listView.setAdapter(zhaomuAdapter);
							SimpleDateFormat format = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							listView.onDropDownComplete("更新于"
									+ format.format(new Date()));
						} else {
							// The bottom listener is only set by a refresh, so an adapter already
							// exists when this append runs.
							zhaomuList.addAll(((List<ZhaomuData>) result[1]));
							// 通知adapter刷新
							zhaomuAdapter.notifyDataSetChanged();
							listView.onBottomComplete();
						}
					} else {
						// 没有更多
						listView.setHasMore(false);
						// 设置底部不可点击
						listView.onBottomComplete();
						// 下拉无结果
						layoutNoresult.setVisibility(View.VISIBLE);
					}
					// 如果没有新添加的数据
				} else {
					// 下拉刷新时替换原有数据
					if (isDropDown) {
						// Only a refresh clears the list; a bottom load keeps earlier pages and
						// adds this last one.
						zhaomuList.clear();
					}
					// When the server reports no more pages, the returned items are still shown,
					// and then paging is switched off.
					zhaomuList.addAll(((List<ZhaomuData>) result[1]));
					zhaomuAdapter = new ZhaomuAdapter(ZhaomuActivity.this,
							zhaomuList, listView);
					listView.setAdapter(zhaomuAdapter);
					// 没有更多
					listView.setHasMore(false);
					// 设置底部不可点击
					listView.onBottomComplete();
				}
				// Runs on every branch, so the spinner hides whether or not rows were found.
				proLoading.setVisibility(View.GONE);
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 是否显示注意事项
		if (hasFocus && preferences.getBoolean("Zhaomunotice", true)
				&& this.isFirstShow) {
			// Shown from the focus callback, once the parent view is attached to a window. The
			// flag below stops repeats in this instance, and the stored Zhaomunotice value, true
			// until the user ignores it, stops the popup in later sessions.
			new PopupWindows(this, activity_zhaomu);
			this.isFirstShow = false;
		}
	}

	/**
	 * A full-screen notice popup that displays itself from its constructor, so creating it is
	 * enough to show it.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			super(mContext);

			View view = View.inflate(mContext, R.layout.pop_zhaomu_notice, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fanzhuan));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable together with outside-touchable lets a touch outside the
			// content close the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			Button btn_ignore = (Button) view.findViewById(R.id.btn_ignore);
			// 关闭
			ImageView iv_colse = (ImageView) view.findViewById(R.id.iv_colse);
			iv_colse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btn_ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores false so that onWindowFocusChanged skips the popup from now on.
					editor.putBoolean("Zhaomunotice", false);
					editor.commit();
					dismiss();
				}
			});
		}
	}

	// 得到数据
	private class GetDataTask extends AsyncTask<Void, Void, List<ZhaomuData>> {

		/**
		 * Tells setAdapter whether to replace the list (refresh) or append the next page.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<ZhaomuData> doInBackground(Void... params) {
			// Only builds and queues the request, then returns at once; the reply arrives later
			// through the listeners below.
			final String urlPath = getUrl();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, urlPath, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							setAdapter(json, isDropDown);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure, the list and pageNo stay unchanged; the spinner hides,
							// and the no-result layout and a network toast are shown.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									proLoading.setVisibility(View.GONE);
									layoutNoresult.setVisibility(View.VISIBLE);
									ToastUtils.show(ZhaomuActivity.this,
											"请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// Every attempt gets a 2000 ms timeout, with up to 10 retries and the default
					// backoff multiplier.
					return new DefaultRetryPolicy(2000, 10,
							DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				}
			};
			jsonObjectRequest.setShouldCache(true);
			mQueue.add(jsonObjectRequest);
			return zhaomuList;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity triggers a fresh page-1 load, whatever the request
		// and result codes are.
		pageNo = 1;
		new GetDataTask(true).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除Activity到堆栈
		AppManager.getAppManager().finishActivity(this);
	}

	// 页面统计
	@Override
	protected void onResume() {
		super.onResume();

		// Reports page start and session resume to two analytics agents; onPause sends the
		// matching end calls.
		MobclickAgent.onPageStart("ZhaomuActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZhaomuActivity"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
		StatService.onPause(this);
	}
}
