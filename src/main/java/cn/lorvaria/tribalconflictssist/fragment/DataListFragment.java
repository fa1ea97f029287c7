/*
 * onCreateView builds the grid, resets the page counter and the list, and issues the first
 * request; the scroll listener issues each later one. getData appends each page to the shared list
 * and advances pageNo, while next and isLoading decide whether another page may be fetched. The
 * three protected hooks, getParams, createAdapter and getNumColumns, are read during view creation
 * and each request, so subclasses change behaviour only by overriding them.
 */
package cn.lorvaria.tribalconflictssist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.NewsDetailActivity;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.adapter.RoleListAdapter;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.RetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Grid of the articles of the "typeid" argument, one more page each time the last cell scrolls
 * into view; a tap opens the article. Subclasses change only the query, the adapter or the number
 * of columns.
 */
public class DataListFragment extends Fragment {
	/**
	 * The adapter and the click handler share this list object, so a new page appears by appending
	 * to it and calling notifyDataSetChanged.
	 */
	private List<NewsRaiders> list = new ArrayList<NewsRaiders>();
	private BaseAdapter adapter;
	private GridView gridView;
	private ProgressBar pbLoading;
	private TextView tvNone;
	/**
	 * The 1-based page of the next request. It advances only after a successful response, so a
	 * failed page is asked for again on the next scroll to the end.
	 */
	private int pageNo = 1;
	/**
	 * The server's next flag from the last page. It is false until the first response, so
	 * scrolling cannot fetch before that response arrives.
	 */
	private boolean next = false;
	/**
	 * Set while a request is in flight, so repeated onScroll calls at the bottom do not queue
	 * duplicate requests.
	 */
	private boolean isLoading = false;

	/** The filter part of the list query. */
	protected String getParams() {
		// Needs a Bundle set through setArguments; a bundle without typeid gives 0.
		return "&typeid=" + getArguments().getInt("typeid");
	}

	protected BaseAdapter createAdapter(List<NewsRaiders> list) {
		return new RoleListAdapter(getActivity(), list, "tongyong");
	}

	protected int getNumColumns() {
		return 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.data_list_fragment, container, false);
		gridView = (GridView) view.findViewById(R.id.grid_data);
		pbLoading = (ProgressBar) view.findViewById(R.id.progress_data);
		tvNone = (TextView) view.findViewById(R.id.tv_data_none);
		gridView.setNumColumns(getNumColumns());
		// The fragment can outlive its view, so a recreated view reloads from page 1 instead of
		// appending to the old items.
		list.clear();
		pageNo = 1;
		adapter = createAdapter(list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRaiders newsRaiders = list.get(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("aid", newsRaiders.getAid());
				intent.putExtra("title", newsRaiders.getTitle());
				intent.putExtra("litpic", newsRaiders.getLitpic());
				startActivity(intent);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Matches when the last cell is visible: with 20 items, first visible 14 and 6
				// visible, 14 + 6 == 20. totalItemCount > 0 keeps an empty grid from matching 0 +
				// 0 == 0.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && next && !isLoading) {
					getData();
				}
			}
		});
		getData();
		return view;
	}

	private void getData() {
		isLoading = true;
		// pageSize is fixed at 20 and getParams adds the filter, so page 2 with typeid 5 ends in
		// page=2&typeid=5.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo + getParams();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Object[] result = NetAddress.getNewsRaidersData(response);
				// NetAddress.getNewsRaidersData puts the server's next flag in result[0] and the
				// parsed list in result[1].
				next = (Boolean) result[0];
				list.addAll((List<NewsRaiders>) result[1]);
				pageNo++;
				isLoading = false;
				pbLoading.setVisibility(View.GONE);
				// The empty message shows only when no page has loaded any item.
				tvNone.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the flag and the indicators reset; the list keeps earlier pages and pageNo
				// is unchanged, so the next bottom scroll retries the same page.
				isLoading = false;
				pbLoading.setVisibility(View.GONE);
				tvNone.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// 2000 ms initial timeout, up to 10 retries, and the default backoff multiplier to
				// grow the timeout between attempts.
				return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			}
		};
		request.setShouldCache(true);
		MainApplication.queue.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is the runtime class name, so each subclass is reported as its own page.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		StatService.onPause(this);
	}
}
