/*
 * Shows a fixed list of categories, each a label with a numeric type id, next to an article list
 * that is filled page by page from a JSON API for the selected type. Selecting a category clears
 * tongyongList and fetches page 1. Scrolling to the bottom fetches the next page while the
 * server's "next" flag allows it, and isStatus keeps only one page request in flight. Each
 * response callback captures the typeid it was sent for and ignores its data if the user has since
 * switched category. After each load an ad request is made, and the ad callbacks change the same
 * tongyongList that the adapter displays.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XsjActivity extends Activity implements NativeExpressAD.NativeExpressADListener{
	private ListView list,datalist;
	private ProgressBar bar;
	private ImageView btn_back;
	private TextView tv_search;
	private Button btn_search;
	
	private RequestQueue mQueue;
	/**
	 * Filled once in intView; a row's index here is the position stored in positionformove and
	 * handed to the adapter.
	 */
	private List<ZBNameData> namelist=new ArrayList<ZBNameData>();
	private ZBNameAdapter adapter;
	/**
	 * Index of the highlighted category; it is 0 when the activity is created.
	 */
	private int positionformove=0;
	
	private List<NewsRaiders> tongyongList;
	private FamousVideoAdapter tongyongAdapter;
	/**
	 * Copied from the server's "next" flag on every successful response; once false, bottom
	 * scrolls request no more pages.
	 */
	private boolean next=true;
	private int pageNo=1;//网络访问页数
	private boolean isStatus=true;//滑动底部防止跳译多次请求
	/**
	 * Kept equal to the type of the selected category; callbacks compare their captured type
	 * against it to drop stale results.
	 */
	private int typeid=40740;//攻略默认ID
	
	private AdviewUtils adutils;
	
	@Override
	public void onPause() {
		super.onPause();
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
		tongyongList=new ArrayList<NewsRaiders>();
		adutils=new AdviewUtils();
		// Order matters: listeners need the views from intView, and intdata builds its URL from
		// the typeid that intView sets.
		intView();
		intlisten();
		intdata();
		
	}
	
	private void intView() {
		list=(ListView) findViewById(R.id.list);
		datalist=(ListView) findViewById(R.id.data_list);
		bar=(ProgressBar) findViewById(R.id.loading_tishi);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		tv_search=(TextView) findViewById(R.id.searched);
		btn_search=(Button) findViewById(R.id.btn_search);
		
		// Each entry pairs a label with the typeid sent to the API; the switch below must use the
		// same ids in the same order.
		namelist.add(new ZBNameData("最新阵型", 40740));
		namelist.add(new ZBNameData("基地3本", 40742));
		namelist.add(new ZBNameData("基地4本", 40744));
		namelist.add(new ZBNameData("基地5本", 40746));
		namelist.add(new ZBNameData("基地6本", 41210));
		namelist.add(new ZBNameData("基地7本", 41757));
		namelist.add(new ZBNameData("基地8本", 42245));
		adapter=new ZBNameAdapter(this,namelist);
		list.setAdapter(adapter);
		
		// Maps the position to the matching namelist id; for example, position 4 gives 41210, the
		// same value as namelist.get(4).getType(). At creation the position is 0, so typeid is
		// 40740.
		switch (positionformove) {
		case 0:
			typeid=40740;
			break;
		
		case 1:
			typeid=40742;
			break;
		case 2:
			typeid=40744;
			break;
		case 3:
			typeid=40746;
			break;
		case 4:
			typeid=41210;
			break;
		case 5:
			typeid=41757;
			break;
		case 6:
			typeid=42245;
			break;

		}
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
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sea=new Intent(XsjActivity.this,SearchPage.class);
				sea.putExtra("typeid", 40738);
				sea.putExtra("type", "typeid");
				XsjActivity.this.startActivity(sea);
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sea=new Intent(XsjActivity.this,SearchPage.class);
				sea.putExtra("typeid", 40738);
				sea.putExtra("type", "typeid");
				XsjActivity.this.startActivity(sea);
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				list.setSelection(position);
				adapter.setPosition(position);
				adapter.notifyDataSetChanged();
				positionformove=position;
				
				ZBNameData bean=namelist.get(position);
				typeid=bean.getType();
				// Clearing first keeps page 1 of the new category from being appended after the
				// old category's rows.
				tongyongList.clear();
				if(tongyongAdapter!=null){
					tongyongAdapter.notifyDataSetChanged();
				}
				intdata();
				// intdata always requests page=1, so resetting afterwards is enough; the next
				// bottom scroll then asks for page 2.
				pageNo=1;
			}
		});
		
		datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips rows whose id is -1, such as header or footer views, which have no article
				// behind them.
				if(id!=-1){
					NewsRaiders bean;
						// A header shifts adapter positions by one, so with a header, position 3
						// maps to tongyongList index 2.
						if(datalist.getHeaderViewsCount()==0){
						bean=tongyongList.get(position);
					}else{
						bean=tongyongList.get(position-1);
					}
					// Ad rows are never opened as articles.
					if(bean.getAdview()!=null){
						return;
					}
				Intent datails=new Intent(XsjActivity.this,NewsDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("aid", bean.getAid());
				bundle.putString("title", bean.getTitle());
				bundle.putString("litpic", bean.getLitpic());
				datails.putExtras(bundle);
				XsjActivity.this.startActivity(datails);
				}

			}
		});
		
		datalist.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when the scroll state changes, and it fires only when the last
				// visible row is the list's final row.
				if(view.getLastVisiblePosition() == view.getCount()-1){//滑动到底部
					if(isStatus && next){
						isStatus=false;
						pageNo += 1;
						// Captured so that the callbacks can tell whether the user switched
						// category while the request was pending.
						final int type=typeid;
						String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="+typeid+"&page="+pageNo;
						JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
								url, null,
								new Response.Listener<org.json.JSONObject>() {

									@Override
									public void onResponse(org.json.JSONObject response) {
										// The lock is released before the stale check, so a late
										// response for an old category still lets paging continue.
										isStatus=true;
										//已切换到别的分类的页不再加入
										if(type!=typeid){
											return;
										}
										try {
											// If "next" is missing, the flag keeps its previous
											// value.
											next = response.getBoolean("next");
										}catch (JSONException e) {
											e.printStackTrace();
										}
										Object[] dataInfo = NetAddress.getFamousData(response);
										tongyongList.addAll((List)dataInfo[0]);
										// Every appended page triggers another ad request, just as
										// the first page does in setAdapter.
										adutils.oncreateWidth(XsjActivity.this, 200,XsjActivity.this);
										tongyongAdapter.notifyDataSetChanged();
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										// Failure also unlocks paging; for example, a failed page
										// 3 drops pageNo back to 2, so the next bottom scroll asks
										// for 3 again. This happens only if the category is
										// unchanged, because a switch already reset pageNo to 1.
										isStatus=true;
										//下次滑动到底部时重新请求这一页
										if(type==typeid){
											pageNo -= 1;
										}
									}
								}){
							@Override
							public RetryPolicy getRetryPolicy() {
								// Volley-style policy: a 2000 ms initial timeout, up to 10 retries
								// and the default backoff multiplier.
								return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
							}
						};
						jsonObjectRequest.setShouldCache(true);
						mQueue.add(jsonObjectRequest);
					}

				}

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
	
	}
	
	private void intdata() {
		// Stays visible until setAdapter or the error callback for the current type hides it.
		bar.setVisibility(View.VISIBLE);
		final int type=typeid;
		String url = "http://api.example/index.php?m=Article&a=lists&page=1&pageSize=20&typeid="+typeid;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url, null,
				new Response.Listener<org.json.JSONObject>() {
				
					@Override
					public void onResponse(org.json.JSONObject response) {
						//已切换到别的分类的第一页不再显示
						if(type==typeid){
							setAdapter(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure for a category the user has already left is ignored, so it
						// neither hides the bar nor shows the toast.
						if(type==typeid){
							bar.setVisibility(View.GONE);
							ToastUtils.show(XsjActivity.this, "请检查网络是否连接正常");
						}
					}
				}){
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			}
		};
		jsonObjectRequest.setShouldCache(true);
		mQueue.add(jsonObjectRequest);
	}
	
	private void setAdapter(org.json.JSONObject response) {
		try {
			next = response.getBoolean("next");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Object[] dataInfo = NetAddress.getFamousData(response);
		// Appends rather than replaces; the category click handler clears the list before
		// requesting a new first page.
		tongyongList.addAll((List)dataInfo[0]);
		// A new adapter is created for each first page but is bound to the same tongyongList
		// instance, which paging and the ad callbacks later modify.
		tongyongAdapter=new FamousVideoAdapter(this,tongyongList);

			datalist.setAdapter(tongyongAdapter);
		datalist.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		// Requests ads once the first page is shown; the loaded ads arrive later through
		// onADLoaded.
		adutils.oncreateWidth(this, 200,this);
	}

	@Override
	public void onNoAD(AdError adError) {
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		// tongyongAdapter is null until the first page has arrived through setAdapter;
		// tongyongList is the list that adapter shows.
		adutils.OnadLoad(adList, (List) tongyongList, tongyongAdapter);
		
	}

	@Override
	public void onRenderFail(NativeExpressADView adView) {
	}

	@Override
	public void onRenderSuccess(NativeExpressADView adView) {
	}

	@Override
	public void onADExposure(NativeExpressADView adView) {
	}

	@Override
	public void onADClicked(NativeExpressADView adView) {
	}

	@Override
	public void onADClosed(NativeExpressADView adView) {
		// The closed ad is taken out of the shared list, and the refresh makes its row disappear
		// from datalist.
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
