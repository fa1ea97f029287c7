/*
 * Lists articles for one category, loaded page by page as JSON through the shared request queue. A
 * side list of buttons picks the category. A tap resets the page number and the list, then fetches
 * page one. Pull-down refresh does the same for the current category, and the bottom control
 * fetches the next page. Each GetDataTask captures the category it was made for, and a response is
 * dropped if that category is no longer selected. View changes are wrapped in HandlerMission
 * objects and sent to a main-looper handler. Ad views reported through the ad listener are merged
 * into the same list, and closed ads are removed. Touching the search field or button opens
 * SearchPage.
 */
package cn.lorvaria.tribalconflictssist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.tribalconflictssist.adapter.ZhuBobtnAdapter;
import cn.lorvaria.tribalconflictssist.adapter.NewsRaidersAdapter;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.data.ZhuBoData;
import cn.lorvaria.tribalconflictssist.util.AdviewUtils;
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
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class JCSPACtivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    private DropDownListView listView;
    private RelativeLayout layoutNoresult;
    private NewsRaidersAdapter newsRaidersAdapter;
    private ListView listbtn;
    private List<NewsRaiders> newsList;
    private RequestQueue mQueue;
    private ProgressBar proLoading;
    private Handler messageHandler;
    /**
     * The 1-based page that getUrl asks for next; it is read when a request is built and goes up
     * by one after each non-empty page.
     */
    private int pageNo = 1;
    /**
     * Copied from the first entry of each parsed response; it picks which branch the UI update
     * takes.
     */
    private boolean next = false;
    private ImageView ivBack;
    private AdviewUtils adutils;
    private EditText searched;
    private ImageView cancle;
    private Button btn_search;
    private String key = "";
    /**
     * The selected category; it is 4620 until a button is tapped, and each response compares its
     * own captured id against it.
     */
    private int typeid=4620;
    private ZhuBobtnAdapter zbadapter;
    /**
     * Button labels paired with the category ids they load, filled by intData.
     */
    private List<ZhuBoData>buttonlist=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainzhubo_list);
        // Tied to the main looper; the response listeners send their view changes here as
        // HandlerMission messages.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        adutils = new AdviewUtils();

        newsList = new ArrayList<NewsRaiders>();
        initView();

        // 绑定适配器
        newsRaidersAdapter = new NewsRaidersAdapter(this,newsList,listView,1);
        listView.setAdapter(newsRaidersAdapter);
        intData();
         intListen();
        // The first load counts as a drop-down load, so a non-empty first page installs the bottom
        // listener for paging.
        GetDataTask task = new GetDataTask(true,typeid);
        task.execute();
    }


    private void initView() {
        listbtn=(ListView)findViewById(R.id.lift_btn);
        listView = (DropDownListView) findViewById(R.id.listview_zhubo);
        proLoading = (ProgressBar) findViewById(R.id.progress_list_zhubo);
        layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout_zhubo);
        ivBack = (ImageView)findViewById(R.id.btn_back);
        searched=(EditText)findViewById(R.id.searched);
        btn_search=(Button)findViewById(R.id.btn_search);
        cancle=(ImageView)findViewById(R.id.cancle);

    }

    /**
     * 点击事件
     */
    private void intListen() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard that the search field may have opened before the screen
                // closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
                finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searched.setText("");
            }
        });


        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JCSPACtivity.this,SearchPage.class);
                // Always sends the starting id 4620 as a string, not the category currently
                // selected.
                intent.putExtra("typeid","4620");
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });

        searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The field only launches the search screen: it gives up focus and opens
                // SearchPage.
                if(hasFocus){
                    searched.setFocusable(false);
                    searched.setFocusableInTouchMode(true);
                    Intent intent=new Intent(JCSPACtivity.this,SearchPage.class);
                    intent.putExtra("typeid","4620");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                }
            }
        });
        searched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JCSPACtivity.this,SearchPage.class);
                intent.putExtra("typeid","4620");
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        // 下拉刷新
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Old rows are cleared and shown as gone right away, and pageNo is reset so the
                // new request asks for page 1.
                if(newsList!=null){
                    newsList.clear();
                    newsRaidersAdapter.notifyDataSetChanged();
                }
               pageNo=1;
                GetDataTask task = new GetDataTask(true,typeid);
                task.execute();
            }
        });
    }
    private void intData() {
        buttonlist.add(new ZhuBoData("夜世界", 42267));
        buttonlist.add(new ZhuBoData("部落战", 31030));
        buttonlist.add(new ZhuBoData("单人模式", 31580));
        buttonlist.add(new ZhuBoData("战术视频", 31576));
        buttonlist.add(new ZhuBoData("打资源", 31578));
        buttonlist.add(new ZhuBoData("娱乐视频", 35416));
        buttonlist.add(new ZhuBoData("冲杯视频", 39148));
        // 绑定适配器
        zbadapter=new ZhuBobtnAdapter(JCSPACtivity.this,buttonlist);
        listbtn.setAdapter(zbadapter);
        listbtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(newsList!=null){
                    newsList.clear();
                    newsRaidersAdapter.notifyDataSetChanged();
                }

                pageNo=1;
                // typeid is set before the task is created, so the URL uses the new category and
                // any responses still arriving for the old one are dropped.
                typeid = buttonlist.get(position).getType();
                new GetDataTask(true,typeid).execute();
                            // Marks the tapped button as selected in the side list.
                            zbadapter.setPosition(position);
                            zbadapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Loads one page of the category it captures: doInBackground only builds and queues the
     * request, and the listeners do the rest. isDropDown is true for a first page after a reset
     * and false when paging from the bottom control.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
        private boolean isDropDown;
        private int typeids;

        public GetDataTask(boolean isDropDown,int typeid) {
            this.isDropDown = isDropDown;
            this.typeids=typeid;
        }

        @Override
        protected List<NewsRaiders> doInBackground(Void... params) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET, getUrl(typeids), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A page of a category that is no longer selected is dropped.
                    if (typeids != typeid) {
                        return;
                    }
                    // result[0] is the has-more flag as a Boolean, and result[1] holds the page as
                    // a list of NewsRaiders.
                    final Object[] result = NetAddress.getNewsRaidersData(response);
                    next = ((Boolean) result[0]);
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        public void exec() {
                            layoutNoresult.setVisibility(View.GONE);
                            // Three cases: more pages and a non-empty page appends and advances;
                            // more pages but an empty page ends paging and shows the no-result
                            // layout; no more pages appends this final page and ends paging.
                            if (next) {
                                if (result[1] != null
                                        && ((List<NewsRaiders>) result[1]).size() > 0) {
                                    // The count goes up before the bottom listener is used, so
                                    // after page 1 loads the next bottom tap asks for page 2.
                                    pageNo++;

                                    // 区分清空第一步和分页第一部
                                    if (isDropDown) {
                                        // Only a first page turns the drop-down and bottom styles
                                        // back on and sets a bottom listener, which pages through
                                        // the same captured category.
                                        listView.setDropDownStyle(true);
                                        listView.setOnBottomStyle(true);
                                        listView.setOnBottomListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GetDataTask task = new GetDataTask(
                                                        false,typeids);
                                                task.execute();
                                            }
                                        });

                                        newsList.addAll((List<NewsRaiders>) result[1]);
                                        // The activity passes itself as the ad listener, so any
                                        // ads reported to onADLoaded are merged into newsList.
                                        adutils.oncreateWidth(JCSPACtivity.this,
                                                200, JCSPACtivity.this);
                                        // The refresh time shown in the drop-down header, for
                                        // example "更新于03-14 09:05:27".
                                        SimpleDateFormat formater = new SimpleDateFormat(
                                                "MM-dd HH:mm:ss");//更新于显示方式
                                        listView.onDropDownComplete("更新于"
                                                + formater.format(new Date()));
                                    } else {
                                        newsList.addAll((List<NewsRaiders>) result[1]);
                                        adutils.oncreateWidth(JCSPACtivity.this,
                                                200, JCSPACtivity.this);
                                        listView.onBottomComplete();
                                    }
                                } else {
                                    // An empty page ends paging and shows the no-result layout.
                                    listView.setHasMore(false);
                                    listView.onBottomComplete();
                                    layoutNoresult.setVisibility(View.VISIBLE);
                                }
                            } else {
                                newsList.addAll((List<NewsRaiders>) result[1]);
                                adutils.oncreateWidth(JCSPACtivity.this,
                                        200, JCSPACtivity.this);

                                // This page is the last one, so the bottom control stops offering
                                // more.
                                listView.setHasMore(false);
                                listView.onBottomComplete();
                            }
                            // Reached in all three success cases, so the spinner is always hidden
                            // once a current response arrives.
                            proLoading.setVisibility(View.GONE);
                        }
                    };
                    messageHandler.sendMessage(msg);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The same stale check as in onResponse, so an error from an old category does
                    // not show a message or hide the spinner.
                    if (typeids != typeid) {
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        public void exec() {
                            proLoading.setVisibility(View.GONE);
                            layoutNoresult.setVisibility(View.VISIBLE);
                            ToastUtils.show(JCSPACtivity.this,
                                    "请检查网络是否连接正常");
                        }
                    };
                    messageHandler.sendMessage(msg);
                }
            }) {
                public RetryPolicy getRetryPolicy() {
                    // A first timeout of 2000 ms and up to 10 retries; in the usual Volley
                    // behaviour each retry stretches the timeout by the default backoff
                    // multiplier.
                    return new DefaultRetryPolicy(
                            2000// 默认超时时间2秒
                            ,
                            10,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                }
            };
            // Responses may be stored and served from cache for a URL that is requested again.
            jsonObjectRequest.setShouldCache(true);
            mQueue.add(jsonObjectRequest);
            // Returns as soon as the request is queued, so the list returned here does not yet
            // hold this page.
            return newsList;
        }

    }

    private String getUrl(int type) {
        // Pages of 200 items, with pageNo read at the time of the call: pageNo 2 and type 31030
        // give page=2&typeid=31030.
        return "http://appapi.example/index.php?m=Article&a=lists&pageSize=200&page="
                + pageNo + "&typeid="+type ;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Closes the page record that onResume opens under the same name.
        MobclickAgent.onPageEnd("JCSPACtivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart("JCSPACtivity");
    }




    /**
     * When no ad loads, the list stays as it is.
     */
    @Override
    public void onNoAD(AdError error) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        // newsList is passed as a raw List so that ad entries can go into the same list as the
        // articles.
        adutils.OnadLoad(ads, (List) newsList, newsRaidersAdapter);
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
        // A closed ad is taken out of the shared list, and the list view is refreshed so its row
        // disappears.
        adutils.remove(adView, newsList);
        newsRaidersAdapter.notifyDataSetChanged();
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
