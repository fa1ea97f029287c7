/*
 * Shows a paged, pull-to-refresh article list for the typeid given at construction, optionally
 * filtered by a keyword. Each load runs a GetDataTask that only queues a JSON request. The reply
 * goes to setData, which posts the list changes through a MessageHandler on the main looper so
 * views are touched on the UI thread. A pull-down or setParams resets pageNo to 1 and replaces the
 * list, while a tap on the list's bottom appends the next page. Once setParams enters search mode,
 * every later refresh repeats that search.
 */
package cn.lorvaria.tribalconflictssist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.adapter.NewsRaidersAdapter;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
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

@SuppressLint("ValidFragment")
public class HotRoleFragment extends Fragment {
    private View raidersView;
	private NewsRaidersAdapter newsRaidersAdapter;
	private List<NewsRaiders> newsList;
	private DropDownListView listView;
	private ProgressBar pbLoading;
	/**
	 * One-based page number for the next request. It is reset to 1 on refresh and search and
	 * advanced in setData.
	 */
	public int pageNo = 1;
	private boolean next = false;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private boolean isFromSearch = false;
	private String searchKey = "";
	private int typeid;
	@SuppressLint("ValidFragment")
	public HotRoleFragment(int typeid) {
		this.typeid = typeid;
	}
	@Override
    	public void onPause() {
    		super.onPause();
    		MobclickAgent.onPageEnd("HotRoleFragment");
    		StatService.onPause(this);
    	}
    	@Override
    	public void onResume() {
    		super.onResume();
    		MobclickAgent.onPageStart("HotRoleFragment");
    		StatService.onResume(this);
    	}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			raidersView = inflater.inflate(R.layout.shiyong_list, container, false);
		
			// Bound to the main looper so missions posted from the request callbacks run on the UI
			// thread.
			messageHandler = new MessageHandler(Looper.getMainLooper());
			mQueue = MainApplication.queue;
			newsList = new ArrayList<NewsRaiders>();
			initView();
			initClick();
			// The first load is a refresh, so it creates the adapter and installs the bottom
			// listener that later appends depend on.
			new GetDataTask(true, false, "").execute();
			return raidersView;
		}

		private void initView() {
			listView = (DropDownListView) raidersView.findViewById(R.id.listview_raiders);
			pbLoading = (ProgressBar) raidersView.findViewById(R.id.progress_list_raiders);
		}

		private void initClick() {
			listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
				@Override
				public void onDropDown() {
					// Resetting the page before the task builds its URL makes the refresh fetch
					// page one.
					pageNo = 1;
					if (isFromSearch) {
						new GetDataTask(true, true, searchKey).execute();
					}else {
						new GetDataTask(true, false, "").execute();
					}
				}
			});
		}

		private class GetDataTask extends AsyncTask<Void, Void, String[]> {
			private boolean isDropDown;
			private boolean isSearch = false;
			private String keyWord;
			public GetDataTask(boolean isDropDown,boolean isSearch,String keyWord) {
				this.isDropDown = isDropDown;
				this.isSearch = isSearch;
				this.keyWord = keyWord;
			}
			@Override
			protected String[] doInBackground(Void... params) {
				final String urlString = "http://api.example/index.php?m=Article&a=lists&typeid="+typeid+"&pageSize=10&page="+pageNo+"&keyword="+keyWord;

				JsonObjectRequest jRequest = new JsonObjectRequest(Request.Method.GET, urlString, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setData(isDropDown,isSearch,response,keyWord);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message mess = Message.obtain();
						mess.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								ToastUtils.show(getActivity(), "没有攻略");
							}
						};
						messageHandler.sendMessage(mess);
					}
				}){
					@Override
					public RetryPolicy getRetryPolicy() {
						// Each attempt waits up to 2000 ms, with at most 10 retries, and the
						// timeout grows by the default backoff multiplier between tries.
						return new DefaultRetryPolicy(2000,10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
					}
				};
				jRequest.setShouldCache(true);
				mQueue.add(jRequest);
				return null;
			}

		}
		
		private void setData(boolean isDropDown,final boolean isSearch,JSONObject response,final String keyWord){
			// Index 0 holds the Boolean more-pages flag and index 1 the parsed list, which may be
			// null.
			final Object[] result = NetAddress.getNewsRaidersData(response);
			next = (Boolean) result[0];
			Message mess = Message.obtain();
			mess.obj = new MessageHandler.HandlerMission() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void exec() {
					// This returns before the progress bar is hidden and before old items are
					// cleared. So a refresh that finds nothing keeps the previous list on screen
					// and stops further bottom loads.
					if (result[1] == null ||((List<NewsRaiders>) result[1]).size() <= 0) {
						listView.setHasMore(false);
						listView.onBottomComplete();
						ToastUtils.show(getActivity(), "没有攻略");
						return;
					}
					pbLoading.setVisibility(View.GONE);
					listView.setOnBottomStyle(true);
					// pageNo advances only when the server reports more pages, so the next bottom
					// tap never asks for a page past the end.
					if (next) {
						pageNo++;
					}else {
						listView.setHasMore(false);
					}
					if (isDropDown) {
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll((List<NewsRaiders>) result[1]);
						// Fewer items than the pageSize of 10 in the URL means this first page is
						// also the last, so the bottom footer style is turned off.
						if (((List<NewsRaiders>) result[1]).size() < 10) {
							listView.setOnBottomStyle(false);
						}
						// The bottom listener is installed only on refresh, so an append can only
						// follow a refresh that built the adapter. It captures this load's search
						// mode and keyword.
						listView.setOnBottomListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isSearch) {
									new GetDataTask(false, true, keyWord).execute();
								}else {
									new GetDataTask(false, false, "").execute();
								}
							}
						});
						newsRaidersAdapter = new NewsRaidersAdapter(getActivity(), newsList, listView, 0);
						listView.setAdapter(newsRaidersAdapter);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                        listView.onDropDownComplete("更新于" + sdf.format(new Date()));// 收起刷新控件,设置显示的文字
						if (!next) {
							listView.setHasMore(false);
							listView.onBottomComplete();
						}
					}else {
						newsList.addAll((List<NewsRaiders>) result[1]);
						newsRaidersAdapter.notifyDataSetChanged();
						listView.onBottomComplete();
					}
				}
			};
			messageHandler.sendMessage(mess);
		}
		/**
		 * Entry point for a search from outside. It remembers the key for later refreshes and
		 * loads page one of the results, replacing the list.
		 */
		public void setParams(String key){
			pageNo = 1;
			searchKey = key;
			isFromSearch = true;
			new GetDataTask(true, true, key).execute();
		}
	}
