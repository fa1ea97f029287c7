/*
 * Shows articles grouped into four categories: a side list picks the category and a second list
 * shows its articles, loaded from the server twenty per page. The selected category lives in
 * typeid and typeflag, which give the query parameter's value and name. intdata fetches page one,
 * and the scroll listener fetches later pages into the same tongyongList; isStatus blocks
 * overlapping page requests, and next records whether the server reports more pages. Each reply is
 * checked against the category that was current when it was sent, so late replies for a category
 * already left are dropped. After each page, native ads are requested, and the ad callbacks add or
 * remove ad rows in that same list.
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

public class GuideActivity extends Activity implements NativeExpressAD.NativeExpressADListener {
    private ListView list, datalist;
    private List<ZBNameData> namelist = new ArrayList<ZBNameData>();
    private ZBNameAdapter adapter;
    /**
     * Index of the selected category in namelist. It starts at 0, so the first screen shows the
     * first category.
     */
    private int positionformove = 0;
    private RequestQueue mQueue;
    /**
     * Articles and ad rows shown in datalist. It is cleared on each category change, and every
     * page reply appends to it.
     */
    private List<NewsRaiders> tongyongList;
    private ProgressBar bar;
    private ImageView btn_back;
    private FamousVideoAdapter tongyongAdapter;
    /**
     * The server's "next" flag from the latest page. When it is false, reaching the bottom sends
     * no more requests.
     */
    private boolean next = true;
    /**
     * Page last requested for the current category. It is reset to 1 when the category changes and
     * lowered again when a later page fails.
     */
    private int pageNo = 1;
    /**
     * False while a later-page request is in flight, so further scroll events don't send a second
     * one.
     */
    private boolean isStatus = true;
    /**
     * Category id sent to the server. intView replaces this initial value before any request is
     * made.
     */
    private int typeid = 37898;
    private TextView tv_search;
    private Button btn_search;
    private AdviewUtils adutils;
    /**
     * Name of the query parameter that carries typeid: the first two categories use "arcenumid"
     * and the other two use "typeid".
     */
    private String typeflag = "arcenumid";

    /**
     * Ends the "FamousCommentary" page timing begun in onResume and pauses both analytics
     * sessions.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FamousCommentary");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    /**
     * Starts the same page timing and resumes both analytics sessions, pairing with onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FamousCommentary");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    /**
     * Views must be bound and the queue and list created before intlisten and intdata run, because
     * the listeners and the first request use them.
     */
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

        // Each entry pairs a label with the id that becomes typeid when the entry is tapped.
        namelist.add(new ZBNameData("新手攻略", 4023));
        namelist.add(new ZBNameData("精华推荐", 4097));
        namelist.add(new ZBNameData("流派打法", 37898));
        namelist.add(new ZBNameData("兵种攻略", 4650));

        adapter = new ZBNameAdapter(this, namelist);
        list.setAdapter(adapter);

        // With positionformove at 0 this picks case 0, so the first request is sent as
        // arcenumid=4023.
        switch (positionformove) {
            case 0:
                typeid = 4023;
                typeflag = "arcenumid";
                break;
            case 1:
                typeid = 4097;
                typeflag = "arcenumid";
                break;
            case 2:
                typeid = 37898;
                typeflag = "typeid";
                break;
            case 3:
                typeid = 4650;
                typeflag = "typeid";
                break;
        }


        // Scrolls to the selected entry and has the adapter mark it.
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

        // Both search views open SearchPage with the same fixed typeid 4632, whatever category is
        // selected.
        tv_search.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, SearchPage.class);
                intent.putExtra("typeid", 4632);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, SearchPage.class);
                intent.putExtra("typeid", 4632);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                list.setSelection(position);
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();

                positionformove = position;
                ZBNameData data = namelist.get(position);

                // typeid comes from the tapped entry. The switch then picks the parameter name:
                // arcenumid for positions 0 and 1, and typeid for positions 2 and 3.
                typeid = data.getType();

                switch (positionformove) {
                    case 0:
                    case 1:
                        typeflag = "arcenumid";

                        break;

                    case 2:
                        typeid = 37898;
                        typeflag = "typeid";
                        break;
                    case 3:
                        typeflag = "typeid";
                        break;

                    default:
                        break;
                }
                // Emptying the list and refreshing the adapter removes the old category's rows
                // before page one of the new category arrives.
                tongyongList.clear();
                if (tongyongAdapter != null) {
                    tongyongAdapter.notifyDataSetChanged();
                }
                intdata();
                // Resetting here makes the next scroll to the bottom request page 2 of the new
                // category.
                pageNo = 1;
            }
        });
        datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header and footer rows have no backing article and report id -1, so a tap on
                // them does nothing.
                if (id == -1) {
                    return;
                }
                NewsRaiders newsRaiders;
                // With a header view, list positions run one ahead of tongyongList; for example,
                // position 1 is index 0.
                if (datalist.getHeaderViewsCount() == 0) {
                    newsRaiders = tongyongList.get(position);
                } else {
                    newsRaiders = tongyongList.get(position - 1);
                }
                // Ad rows carry an ad view instead of an article and are not opened.
                if (newsRaiders.getAdview() != null) {
                    return;
                }
                // The detail page receives the article id, title and picture together in one
                // Bundle.
                Intent it = new Intent(GuideActivity.this, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", newsRaiders.getAid());
                bundle.putString("title", newsRaiders.getTitle());
                bundle.putString("litpic", newsRaiders.getLitpic());
                it.putExtras(bundle);

                startActivity(it);
            }
        });
        datalist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only when the scroll state changes while the last row is
                // visible and no other page request is pending.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && isStatus) {
                    if (next) {
                        isStatus = false;
                        pageNo += 1;
                        // Captures the category this request is for, so the callbacks can tell
                        // whether the user switched categories in the meantime.
                        final int type = typeid;

                        // Example: in the first category, one scroll to the bottom sends
                        // arcenumid=4023&page=2.
                        String url = "http://assistant-api.example/index.php?m=Article&a=lists&pageSize=20&"
                                + typeflag + "=" + typeid + "&page=" + pageNo;
                        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                isStatus = true;
                                // A page of a category that is no longer selected is dropped.
                                if (type != typeid) {
                                    return;
                                }
                                try {
                                    // If the reply lacks a boolean "next", the previous value is
                                    // kept.
                                    next = response.getBoolean("next");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The first element of the parsed result holds the page's
                                // articles, which are appended after the rows already shown.
                                Object[] object = NetAddress.getFamousData(response);
                                tongyongList.addAll((List<NewsRaiders>) object[0]);
                                // Asks for ads after every page; their rows join tongyongList
                                // through onADLoaded.
                                adutils.oncreateWidth(GuideActivity.this, 200, GuideActivity.this);
                                tongyongAdapter.notifyDataSetChanged();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The guard is cleared for any category, so later scrolls can send
                                // requests again.
                                isStatus = true;
                                // The page is asked for again at the next scroll to the bottom.
                                if (type == typeid) {
                                    pageNo -= 1;
                                }
                            }
                        }) {
                            // Following Volley's DefaultRetryPolicy arguments, this means a 2000
                            // ms first timeout, up to 10 retries and the default backoff
                            // multiplier.
                            @Override
                            public RetryPolicy getRetryPolicy() {
                                return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            }
                        };
                        // Lets a repeated query for the same page be answered from the request
                        // cache.
                        request.setShouldCache(true);
                        mQueue.add(request);
                    } else {
                        return;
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
     * Loads page one of the current category and shows the progress bar until a non-empty reply or
     * an error arrives.
     */
    private void intdata() {
        bar.setVisibility(View.VISIBLE);
        // Captured so a reply for a category left before it arrived is ignored. For example,
        // tapping position 3 while page one of position 0 is pending gives 4023 != 4650.
        final int type = typeid;
        String url = "http://assistant-api.example/index.php?m=Article&a=lists&page=1&pageSize=20&"
                + typeflag + "=" + typeid + "&" + "fv";
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The first page of a category that is no longer selected is dropped.
                        if (type == typeid) {
                            setAdapter(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error for a category already left stays silent; otherwise the bar is hidden
                // and a network-check message is shown.
                if (type == typeid) {
                    bar.setVisibility(View.GONE);
                    ToastUtils.show(GuideActivity.this, "请检查网络是否连接正常");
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

    /**
     * Builds a new adapter for page one of a category; later pages only notify it.
     */
    private void setAdapter(JSONObject response) {
        try {
            next = response.getBoolean("next");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Object[] object = NetAddress.getFamousData(response);
        tongyongList.addAll((List<NewsRaiders>) object[0]);
        tongyongAdapter = new FamousVideoAdapter(this, tongyongList);
        // An empty first page leaves the list without this adapter and leaves the progress bar as
        // it was.
        if (!tongyongAdapter.isEmpty()) {
            datalist.setAdapter(tongyongAdapter);
            datalist.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);

        }
        // Makes the same ad request as after later pages.
        adutils.oncreateWidth(GuideActivity.this, 200, GuideActivity.this);


    }

    /**
     * This and the other empty listener callbacks take no action.
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    /**
     * Removes the closed ad's row from tongyongList and redraws the list.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        adutils.remove(adView, tongyongList);
        tongyongAdapter.notifyDataSetChanged();

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    /**
     * Hands the loaded ads to AdviewUtils together with tongyongList, passed as a raw List, and
     * its adapter.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        adutils.OnadLoad(adList, (List) tongyongList, tongyongAdapter);

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

}
