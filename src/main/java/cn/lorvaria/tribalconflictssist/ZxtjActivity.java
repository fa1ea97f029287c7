/*
 * Lists articles for one label at a time. The upper list holds nine labels, each tied to a typeid,
 * and the lower list shows articles of the selected typeid, fetched twenty per page as JSON.
 * Picking a label clears the articles and reloads page 1 through intdata and setAdapter. Scrolling
 * to the end of the lower list fetches the next page while the server reports next as true.
 * typeid, pageNo, next and isStatus are shared by these paths. Each response compares the typeid
 * captured at request time with the current one, so pages of a label no longer shown are dropped.
 * Native ads loaded through AdviewUtils go into the same article list.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.FamousVideoAdapter;
import cn.lorvaria.tribalconflictssist.adapter.ZBNameAdapter;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.data.ZBNameData;
import cn.lorvaria.tribalconflictssist.util.AdviewUtils;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.RetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//资讯推荐页面
public class ZxtjActivity extends Activity implements NativeExpressAD.NativeExpressADListener{

	private RequestQueue mQueue;
	private ProgressBar bar;
	private ListView list;
	private ListView datalist;
	private ZBNameAdapter adapter;
	private FamousVideoAdapter tongyongAdapter;
	/**
	 * Labels and typeids of the upper list, in display order. A clicked row's index is used to
	 * read this list.
	 */
	private List<ZBNameData> namelist = new ArrayList<ZBNameData>();
	/**
	 * Index of the selected label. It starts at 0, which selects the first entry.
	 */
	private int positionformove = 0;
	/**
	 * Copied from the server's next flag. While it is false, scrolling to the end asks for no more
	 * pages.
	 */
	private boolean next = true;
	private ImageView btn_back;
	private TextView tv_search;
	private Button btn_search;
	/**
	 * Number of the last page requested for the current typeid.
	 */
	private int pageNo = 1;
	/**
	 * True while no page request is in flight, so one bottom scroll cannot start two requests.
	 */
	private boolean isStatus = true;
	/**
	 * Articles of the selected typeid, together with any ad entries added by AdviewUtils.
	 */
	private List<NewsRaiders> tongyongList;
	/**
	 * The default matches the first label, so the first load asks for that typeid.
	 */
	private int typeid = 43171;
	private AdviewUtils adutils;


	@Override
	public void onPause() {
		super.onPause();
		// The page name differs from the class name but matches the one in onResume, so start and
		// end events pair up.
		MobclickAgent.onPageEnd("FamousCommentary");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FamousCommentary");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famouscommentary);
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		adutils = new AdviewUtils();
		intView();
		intlisten();
		intdata();
	}

	private void intView() {
		list = (ListView) findViewById(R.id.list);
		datalist = (ListView) findViewById(R.id.data_list);
		bar = (ProgressBar) findViewById(R.id.loading_tishi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_search = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		namelist.add(new ZBNameData("12本", 43171));
		namelist.add(new ZBNameData("11本", 33616));
		namelist.add(new ZBNameData("10本", 4640));
		namelist.add(new ZBNameData("9本", 4639));
		namelist.add(new ZBNameData("8本", 4638));
		namelist.add(new ZBNameData("7本", 4637));
		namelist.add(new ZBNameData("6本", 4636));
		namelist.add(new ZBNameData("5本", 4635));
		namelist.add(new ZBNameData("4本", 4634));
		adapter = new ZBNameAdapter(this, namelist);

		list.setAdapter(adapter);
		// Maps the index to the same typeid that namelist holds at that index. For example, index
		// 2 gives 4640. positionformove is still 0 here, so typeid stays 43171.
		switch (positionformove) {
		case 0:
			typeid = 43171;
			break;
		case 1:
			typeid = 33616;
			break;
		case 2:
			typeid = 4640;
			break;
		case 3:
			typeid = 4639;
			break;
		case 4:
			typeid = 4638;
			break;
		case 5:
			typeid = 4637;
			break;
		case 6:
			typeid = 4636;
			break;
		case 7:
			typeid = 4635;
			break;
		case 8:
			typeid = 4634;
			break;
		}
		// Scrolls to the selected label and tells the adapter which row is selected, then redraws.
		list.setSelection(positionformove);
		adapter.setPosition(positionformove);
		adapter.notifyDataSetChanged();
	}

	private void intlisten() {

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {//点击搜索区域跳转到搜索界面

			@Override
			public void onClick(View v) {
				Intent searchintent = new Intent(ZxtjActivity.this,
						SearchPage.class);
				searchintent.putExtra("typeid", 4632);
				searchintent.putExtra("type", "typeid");
				startActivity(searchintent);
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchintent = new Intent(ZxtjActivity.this,
						SearchPage.class);
				searchintent.putExtra("typeid", 4632);
				searchintent.putExtra("type", "typeid");
				startActivity(searchintent);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a label resets the lower list. The articles are cleared and shown as
				// empty, and page 1 of the new typeid is requested. pageNo is then set back to 1,
				// so later scrolls continue from page 2.
				list.setSelection(position);
				adapter.setPosition(position);
				adapter.notifyDataSetChanged();
				positionformove = position;
				ZBNameData namedata = namelist.get(position);
				typeid = namedata.getType();
				tongyongList.clear();
				if (tongyongAdapter != null) {
					tongyongAdapter.notifyDataSetChanged();
				}
				intdata();
				pageNo = 1;
			}
		});
		datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report id -1 and are ignored.
				if (id != -1) {
					NewsRaiders raiders;
					// When a header is present, positions are shifted by one, so the article index
					// is position - 1.
					if(datalist.getHeaderViewsCount()==0)
					{
						raiders = tongyongList.get(position);
					}
					else{
						raiders = tongyongList.get(position - 1);
					}
					// Clicking an ad entry opens nothing here.
					if (raiders.getAdview() != null) {
						return;
					}
					Intent intent = new Intent(ZxtjActivity.this,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", raiders.getAid());
					bundle.putString("title", raiders.getTitle());
					bundle.putString("litpic", raiders.getLitpic());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

		datalist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on each scroll state change while the last row is visible. For example,
				// after page 1's 20 rows, reaching the last row raises pageNo to 2 and asks for
				// page 2.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus) {
					if (next) {
						isStatus = false;
						pageNo++;
						// The typeid is captured so the response can tell whether the selected
						// label changed in the meantime.
						final int type = typeid;
						String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid="
								+ typeid + "&page=" + pageNo;

						JsonObjectRequest request = new JsonObjectRequest(url,
								null, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject json) {
										// isStatus is cleared before the typeid check, so a
										// dropped response still allows the next page request.
										isStatus = true;
										// A page of a tab that is no longer selected is dropped.
										if (type != typeid) {
											return;
										}
										try {
											// A reply without a boolean next keeps the previous
											// value.
											next = json.getBoolean("next");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Object[] raiders = NetAddress
												.getFamousData(json);
										// The new page is appended, and then ads are requested
										// again at width 200.
										tongyongList
												.addAll((Collection<? extends NewsRaiders>) raiders[0]);
										adutils.oncreateWidth(ZxtjActivity.this, 200, ZxtjActivity.this);
										tongyongAdapter.notifyDataSetChanged();
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										isStatus = true;
										// The page is asked for again at the next scroll to the
										// bottom.
										if (type == typeid) {
											// Stepping pageNo back, for example from 3 to 2, makes
											// the next bottom scroll ask for page 3 again. For an
											// older typeid the counter now belongs to the new
											// label, so it is left alone.
											pageNo--;
										}
									}
								}) {
							@Override
							public RetryPolicy getRetryPolicy() {
								// Each attempt times out after 2 s and is retried up to 10 times,
								// with the timeout growing by the default backoff multiplier.
								return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
							}
						};
						// Caching is allowed, so a repeated request for the same page may be
						// served from a stored reply.
						request.setShouldCache(true);
						mQueue.add(request);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Called at start and on each label change. It always asks for page 1, whatever pageNo holds.
	 */
	private void intdata() {
		bar.setVisibility(View.VISIBLE);
		final int type = typeid;
		// Requests page 1 of 20 items for the current typeid. The progress bar stays up until a
		// non-empty result arrives or the request fails.
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&page=1&pageSize=20&typeid="
				+ typeid + "&fv";

		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						// The first page of a tab that is no longer selected is dropped.
						if (type == typeid) {
							setAdapter(json);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (type == typeid) {
							// Only a failure for the current typeid hides the progress bar and
							// warns. Failures for earlier labels stay silent.
							bar.setVisibility(View.GONE);
							ToastUtils.show(ZxtjActivity.this, "请检查网络是否连接正常");
						}
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			}
		};
		request.setShouldCache(true);
		mQueue.add(request);
	}

	private void setAdapter(JSONObject json) {
		try {
			next = json.getBoolean("next");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The first array element is the list of articles parsed from the reply.
		Object[] raiders = NetAddress.getFamousData(json);

		tongyongList.addAll((Collection<? extends NewsRaiders>) raiders[0]);
		// A new adapter is built for each first page but attached only when it has rows. Otherwise
		// the list keeps whatever adapter it had.
		tongyongAdapter = new FamousVideoAdapter(this, tongyongList);
		if (!tongyongAdapter.isEmpty()) {
			datalist.setAdapter(tongyongAdapter);
			datalist.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
		}
		// Passes this activity, which implements NativeExpressADListener, so the callbacks below
		// receive the ad events.
		adutils.oncreateWidth(ZxtjActivity.this, 200, ZxtjActivity.this);
	}



	/* 广点通广告接口 */
	@Override
	public void onNoAD(AdError adError) {

	}

	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		// AdviewUtils gets the loaded ads, the article list as a raw List, and the adapter to
		// refresh.
		adutils.OnadLoad(adList, (List) tongyongList, tongyongAdapter);
	}

	@Override
	public void onRenderSuccess(NativeExpressADView adView) {

	}

	@Override
	public void onRenderFail(NativeExpressADView adView) {

	}

	@Override
	public void onADExposure(NativeExpressADView adView) {
	}

	@Override
	public void onADClicked(NativeExpressADView adView) {
	}

	@Override
	public void onADClosed(NativeExpressADView adView) {
		// Closing an ad removes its entry from the article list, and the list is then redrawn.
		adutils.remove(adView, tongyongList);
		tongyongAdapter.notifyDataSetChanged();
	}

	@Override
	public void onADLeftApplication(NativeExpressADView adView) {
	}

	@Override
	public void onADOpenOverlay(NativeExpressADView adView) {
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView adView) {
	}
}
