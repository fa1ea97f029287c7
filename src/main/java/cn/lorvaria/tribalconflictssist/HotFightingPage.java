/*
 * Shows a grid of articles for one category, given as "sid" in the starting intent, and narrows it
 * by a keyword typed into the search field. initData fetches page one for a keyword, and the
 * scroll listener fetches later pages. Both send their list and view work as HandlerMission
 * objects to a MessageHandler on the main looper. keyword holds the trimmed, URL-encoded text of
 * the field, and each reply is compared with it, so replies for text the user has since changed
 * are dropped. isStatus blocks overlapping page requests, and next records whether the server
 * reports more pages.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.RoleListAdapter;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.util.AppManager;
import cn.lorvaria.tribalconflictssist.util.MessageHandler;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.RetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFightingPage extends Activity {
    private View loadingTishi;
    private RoleListAdapter tongyongAdapter;
    private RequestQueue mQueue;
    private List<NewsRaiders> tongyongList;
    private RelativeLayout noResult;
    private GridView gridView;
    /**
     * Footer shown while more pages may follow. It is hidden once next is false.
     */
    private RelativeLayout loadMoreView;
    /**
     * False from sending a later page until its reply is handled or fails, which blocks a second
     * request.
     */
    private boolean isStatus = true;
    private boolean next = true;
    /**
     * Page last requested. It is set back to 1 whenever the search text changes.
     */
    private int pageNo = 1;
    /**
     * Trimmed, URL-encoded search text; "" means no filter.
     */
    private String keyword = "";
    private EditText et_search;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Category id from the intent. It stays 0 when the intent has no extras.
     */
    private int sid;
    private String title;
    /**
     * Handler on the main looper that receives the HandlerMission objects built in the network
     * callbacks.
     */
    private Handler messageHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongyong_list);
        // Created before any request is queued, because every reply posts to it.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        tongyongList = new ArrayList<NewsRaiders>();
        // title must be read before initView, which puts it in the header.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sid = bundle.getInt("sid");
            title = bundle.getString("title");
        }
        initView();
        //初始化获取数据
        initData("");

        // The field starts empty, so the first request for "" matches keyword and its reply is
        // shown.
        initClick();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only when the scroll state changes while the last cell is
                // visible and no page request is pending.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && isStatus) {
                    if (next) {
                        isStatus = false;
                        pageNo += 1;
                        // The encoded keyword at send time. The reply is used only if the field
                        // still holds the same text.
                        final String key = keyword;


                        // Example: in category 5 with "a b" typed, one scroll to the bottom sends
                        // typeid=5&page=2&keyword=a+b.
                        String url = "http://assistant-api.example/index.php?m=Article&a=lists&pageSize=20&"
                                + "typeid=" + sid + "&page=" + pageNo + "&keyword="
                                + keyword;
                        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject response) {
                                // A page of a search that was typed over is dropped.
                                if (!key.equals(keyword)) {
                                    // The guard must be cleared here too, or scrolling could never
                                    // load another page.
                                    isStatus = true;
                                    return;
                                }
                                try {
                                    // If "next" is missing, the previous flag is kept.
                                    next = response.getBoolean("next");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The list and views change inside the mission, not in this
                                // callback, and isStatus stays false until that mission runs.
                                Message message = Message.obtain();
                                message.obj = new MessageHandler.HandlerMission() {
                                    @Override
                                    public void exec() {
                                        isStatus = true;
                                        List<NewsRaiders> data = NetAddress.getTujianData(response);
                                        tongyongList.addAll(data);
                                        // The footer goes away once the server reports no further
                                        // page.
                                        if (!next) {
                                            loadMoreView.setVisibility(View.GONE);
                                        }
                                        tongyongAdapter.notifyDataSetChanged();
                                    }
                                };
                                messageHandler.sendMessage(message);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed page frees the guard and shows the no-result layout
                                // through errorLogView.
                                isStatus = true;
                                errorLogView();
                            }
                        }) {
                            @Override
                            public RetryPolicy getRetryPolicy() {
                                // Following Volley's DefaultRetryPolicy arguments, this means a
                                // 2000 ms first timeout, up to 10 retries and the default backoff
                                // multiplier.
                                return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            }
                        };
                        // Allows a repeated query to be answered from the request cache.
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
        // Registered with AppManager here, and finished there in onDestroy.
        AppManager.getAppManager().addActivity(this);

    }

    private void initView() {
        loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
        gridView = (GridView) findViewById(R.id.grid_tongyong);
        noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = findViewById(R.id.loading_tishi);
        ivBack = (ImageView) findViewById(R.id.btn_back);
        et_search = (EditText) findViewById(R.id.et_search);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * Hides the loading indicator and shows the no-result layout. The change is posted as a
     * mission so it goes through the same handler as the list updates. Both request paths call it
     * on failure.
     */
    public void errorLogView() {

        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {
            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
        };
        messageHandler.sendMessage(message);
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, using the search field's window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the grid's adapter rather than from an index into
                // tongyongList.
                NewsRaiders newsRaiders = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(HotFightingPage.this, NewsDetailActivity.class);
                intent.putExtra("aid", newsRaiders.getAid());
                intent.putExtra("title", newsRaiders.getTitle());
                intent.putExtra("litpic", newsRaiders.getLitpic());
                startActivity(intent);
            }
        });
        //编辑框的监听事件
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取输入框的值
                String key = et_search.getText().toString().trim();
                // Stored encoded, because the same value goes into request URLs and is compared
                // with replies.
                keyword = key;
                try {
                    // For example, "a b" becomes "a+b". UTF-8 is a charset every Java platform
                    // supports.
                    keyword = URLEncoder.encode(keyword, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e("", "");
                }
                // Each change restarts paging and clears the list before page one for the new text
                // is requested.
                pageNo = 1;
                // 输入框为空时加载不带关键字的列表
                if (key.equals("")) {
                    tongyongList.clear();
                    initData("");
                } else {
                    tongyongList.clear();
                    initData(keyword);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //网络请求加载的数据
    public void initData(String str) {
        // Always requests page 1; str must already be URL-encoded, as keyword is.
        String url = "http://assistant-api.example/index.php?m=Article&a=lists&pageSize=20&" + "page=1&typeid=" + sid + "&keyword=" + str;
        // Example: typing "ab" sends requests for "a" and then "ab". If the "a" reply arrives
        // last, it fails the check below and is dropped.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Only the reply to what the field holds now is shown.
                if (!str.equals(keyword)) {
                    return;
                }
                try {
                    // next is set before the mission is posted, so the mission's footer choice
                    // uses this reply's flag.
                    next = response.getBoolean("next");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {

                    @Override
                    public void exec() {
                        List<NewsRaiders> data = NetAddress.getTujianData(response);
                        // Replaces what an earlier reply to the same text put in.
                        tongyongList.clear();
                        tongyongList.addAll(data);
                        // A new adapter is built for each page one; later pages only notify it.
                        tongyongAdapter = new RoleListAdapter(HotFightingPage.this, tongyongList, "tongyong");
                        // The footer is visible only while the server reports more pages.
                        loadMoreView.setVisibility(next ? View.VISIBLE : View.GONE);
                        // An empty result shows the no-result layout instead of the grid.
                        if (!tongyongAdapter.isEmpty()) {
                            gridView.setAdapter(tongyongAdapter);
                            gridView.setVisibility(View.VISIBLE);
                            loadingTishi.setVisibility(View.GONE);
                            noResult.setVisibility(View.GONE);
                        } else {
                            noResult.setVisibility(View.VISIBLE);
                            loadingTishi.setVisibility(View.GONE);
                        }

                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // First-page failures show the no-result layout and leave isStatus untouched.
                errorLogView();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "RoleListPage" timing started in onResume and pauses both analytics sessions.
        MobclickAgent.onPageEnd("RoleListPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the same page timing and resumes both analytics sessions, pairing with onPause.
        MobclickAgent.onPageStart("RoleListPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }
}
