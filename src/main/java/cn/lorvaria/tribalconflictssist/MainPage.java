/*
 * Builds the main screen of the app: onCreate inflates a dropdown menu into a popup window,
 * registers a local-broadcast receiver for login, starts an update check, then wires the views,
 * requests carousel items, sets up a two-page guide pager, asks for the unread feedback count and
 * shows an ad. The network listeners wrap their UI work in a MessageHandler.HandlerMission sent as
 * msg.obj to a handler on the main looper. The carousel, badges and popup rows share fields
 * assigned in onCreate and initView, so those must exist before any callback arrives. A login
 * broadcast shows the logout row, and the logout click hides it again and resets the stored uid
 * and name.
 */
package cn.lorvaria.tribalconflictssist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.tribalconflictssist.adapter.ImagePagerAdapter;
import cn.lorvaria.tribalconflictssist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.tribalconflictssist.data.AdverData;
import cn.lorvaria.tribalconflictssist.data.BannerData;
import cn.lorvaria.tribalconflictssist.fragment.GudegFragmentone;
import cn.lorvaria.tribalconflictssist.fragment.GudgeFragmentwo;
import cn.lorvaria.tribalconflictssist.util.DownloadServices;
import cn.lorvaria.tribalconflictssist.util.MessageHandler;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.util.StringUtils;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.util.UpdateManager;
import cn.lorvaria.tribalconflictssist.view.AutoScrollViewPager;
import cn.lorvaria.tribalconflictssist.view.BadgeView;
import cn.lorvaria.tribalconflictssist.view.JazzyViewPager;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.RetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.mobstat.StatService;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *         部落冲突主页面
 */

public class MainPage extends BaseActivity
{

    /**
     * Root of the popup menu layout. It is inflated in onCreate before initView, which looks up
     * the feedback row in it, and before initListener, which looks up the other menu rows.
     */
    private View window;
    public static final String cutflag = "CUT_FLAG";

    /**
     * Auto-scrolling carousel. initView sets its height, but it gets an adapter only in initData,
     * after a response with at least one item.
     */
    private AutoScrollViewPager pager;
    /**
     * Created on the main looper, so messages sent from network callbacks are handled on the UI
     * thread.
     */
    private Handler messageHandler;
    /**
     * Two-page guide pager; its page changes swap the focused and unfocused images of imgone and
     * imgtwo.
     */
    private JazzyViewPager guidepager;
    /**
     * Logout row in the popup. The logout click hides it and the login receiver makes it visible.
     */
    private RelativeLayout btn_logon;
    /**
     * Divider and row for the recommendation entry; onCreate makes both visible only when the
     * UMENG_CHANNEL metadata is lenovo, jifeng or sm.
     */
    private ImageView line;
    private RelativeLayout gametuij;

    /**
     * Carousel indicator group; onPageSelected checks one of radio0 to radio4 from the page
     * position.
     */
    private RadioGroup mGroup;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Private preferences file "tribalconflictssist", where logout resets uid and name; the editor
     * is obtained once in onCreate and reused.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Starts empty; the response listener replaces it with the result of NetAddress.getBannerData,
     * which exec checks for null and emptiness before calling initData.
     */
    private List<BannerData> bannerList = new ArrayList<BannerData>();
    /**
     * Popup menu anchored below btnMode, two fifths of the screen wide.
     */
    private PopupWindow pop;
    /**
     * Both queue fields take MainApplication.queue in onCreate; the carousel request goes through
     * mQueue.
     */
    private RequestQueue mQueue;
    private RequestQueue queue;
    /**
     * Menu button: toggles pop and hides modeBadge when it is showing.
     */
    private ImageView btnMode;
    private ImageView imgone, imgtwo;
    /**
     * Divider above the logout row, shown and hidden together with btn_logon.
     */
    private ImageView iv_line;
    /**
     * Feedback row, looked up in the popup layout rather than the activity layout; it carries the
     * second unread badge.
     */
    private RelativeLayout tv_fb;
    /**
     * Stay null unless the feedback query reports a positive unread count, so both click handlers
     * null-check them before hiding.
     */
    private BadgeView modeBadge, badge;
    private Button btn_search;
    private TextView searched;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static field reassigned to a new receiver on each onCreate; onDestroy unregisters whichever
     * receiver this field holds at that moment.
     */
    public static resultLoginReceive mLoginreceive;
    private Boolean flag = false;
    /**
     * Action the login receiver is registered for on the local broadcast manager.
     */
    private String loginAction = "cn.lorvaria.LOGIN";
    /**
     * Banner ad view, created by initBanner only when MainApplication holds no app banner.
     */
    BannerView bv;
    /**
     * Interstitial ad, created on first use by getIAD.
     */
    InterstitialAD iad;
    /**
     * Parent that initBanner adds bv to; assigned in initView.
     */
    ViewGroup bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        PushAgent.getInstance(this).onAppStart();

        queue = MainApplication.queue;

        messageHandler = new MessageHandler(Looper.getMainLooper());

        mDoubleClickExitHelper = new DoubleClickExitHelper(this);

        mQueue = MainApplication.queue;

        // The preferences and editor must be ready before initListener, whose logout handler
        // writes through editor.
        preferences = getSharedPreferences("tribalconflictssist", Context.MODE_PRIVATE);

        editor = preferences.edit();

        window = View.inflate(this, R.layout.popubwindow, null);

        btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);

        iv_line = (ImageView) window.findViewById(R.id.iv_line);
        line = (ImageView) window.findViewById(R.id.gametuij_lin);
        gametuij = (RelativeLayout) window.findViewById(R.id.pop_gametuij);
        // The channel comes from manifest metadata through StringUtils.getMetaValue; the null
        // check comes first so equals is never called on a null value.
        if (StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL") != null
                && (StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL").equals("lenovo") || StringUtils
                .getMetaValue(MainPage.this, "UMENG_CHANNEL").equals("jifeng") || StringUtils
                .getMetaValue(MainPage.this, "UMENG_CHANNEL").equals("sm")))
        {

            line.setVisibility(View.VISIBLE);
            gametuij.setVisibility(View.VISIBLE);

        }

        // Width is two fifths of the screen, e.g. 1080 px gives 432 px; height wraps the content.
        // The background drawable together with outside-touchable and focusable lets a touch
        // outside or the back key dismiss the menu.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 2 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Resizes the window when the keyboard opens and keeps the keyboard hidden when the screen
        // first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLoginreceive = new resultLoginReceive();
        IntentFilter myintentFilter = new IntentFilter();
        myintentFilter.addAction(loginAction);
        localBroadcastManager.registerReceiver(mLoginreceive, myintentFilter);
        // Update check at start with false as the second argument; the popup's update row calls it
        // again with true.
        UpdateManager.getUpdateManager().checkAppUpdate(this, false, getString(R.string.updateurl));
        // initView must run before ShowLorvaRiaBanner, which adds the banner ad to bannerContainer
        // found there. It must also run before showFeedBackNotifi, whose badge attaches to
        // btnMode.
        initView();
        initListener();
        initAllItems();
        intGuide();
        showFeedBackNotifi(this);
        ShowLorvaRiaBanner();

    }

    private void initView()
    {
        pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
        guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
        mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        btnMode = (ImageView) findViewById(R.id.btn_mode);
        imgone = (ImageView) findViewById(R.id.img_one);
        imgtwo = (ImageView) findViewById(R.id.img_two);
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
        searched = (TextView) findViewById(R.id.searched);
        btn_search = (Button) findViewById(R.id.btn_search);
        // Looked up in window, not the activity layout, because the feedback row belongs to the
        // popup.
        tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        // Carousel height is half the screen width, formatted with the pattern "0", whose default
        // rounding is half-even: 1080 px gives 540, and 1081 px gives 540.5, which formats as 540.
        DecimalFormat format = new DecimalFormat("0");

        // 轮播图高度为屏幕宽度的一半
        int tagHeight = Integer.parseInt(format.format(width * 0.5));

        // The existing layout params are changed in place, which takes effect because this runs in
        // onCreate before the first layout pass.
        pager.getLayoutParams().height = tagHeight;

    }

    private void initListener()
    {


        // The search button and the search text view both start SearchPage with typeid 4616 and
        // type "typeid".
        btn_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)

            {

                Intent intent = new Intent(MainPage.this, SearchPage.class);
                intent.putExtra("typeid", 4616);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });

        searched.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)

            {

                Intent intent = new Intent(MainPage.this, SearchPage.class);
                intent.putExtra("typeid", 4616);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });

        btnMode.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Shows the menu 20 px right of the button's left edge, directly below it, or
                // closes it if it is open. Opening the menu also hides the badge on the menu
                // button; the feedback row's badge stays until that row is clicked.
                if (pop.isShowing())
                    pop.dismiss();
                else
                    pop.showAsDropDown(v, 20, 0);

                if (modeBadge != null && modeBadge.isShown())
                {
                    modeBadge.hide();
                }
            }
        });
        window.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Shares a fixed plain-text message through a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "我在应用商店（appstore.example）发现了部落冲突助手，觉得很好，推荐一下！http://download.example/soft/1076803.html");
                startActivity(Intent.createChooser(intent, "部落冲突助手"));
            }
        });

        window.findViewById(R.id.pop_collect).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainPage.this, CollectListPage.class));
            }
        });

        tv_fb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the feedback row's badge before opening the feedback screen; modeBadge is
                // handled by the menu button instead.
                if (badge != null && badge.isShown())
                {

                    badge.hide();
                }
                FeedbackAPI.openFeedbackActivity();
            }
        });

        // The recommendation row gets a click action per channel: jifeng opens a web page in
        // GGWebActivity with a title and URL, and lenovo opens PhoneassistCollection.
        if (StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL").equals("jifeng"))
        {

            window.findViewById(R.id.pop_gametuij).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(MainPage.this, GGWebActivity.class);
                    intent.putExtra("webtitle", "游戏推荐");
                    intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
                    startActivity(intent);
                }
            });
        }

        else

        if (StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL").equals("lenovo"))
        {

            window.findViewById(R.id.pop_gametuij).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    startActivity(new Intent(MainPage.this, PhoneassistCollection.class));
                }
            });

        }

        window.findViewById(R.id.pop_update).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Dismisses the menu before the update check so any dialog it opens is not covered
                // by the popup.
                pop.dismiss();

                UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true, getString(R.string.updateurl));
            }
        });
        window.findViewById(R.id.pop_about).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainPage.this, AboutActivity.class));
            }
        });

        window.findViewById(R.id.pop_logon).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Logout stores uid -1 and an empty name and writes them synchronously with
                // commit. It then hides the logout row and its divider until the next login
                // broadcast shows them again.
                editor.putInt("uid", -1);
                editor.putString("name", "");
                editor.commit();
                iv_line.setVisibility(View.GONE);
                btn_logon.setVisibility(View.GONE);
                Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG).show();
                pop.dismiss();
            }
        });

    }

    /**
     * Requests five recommended items (pageSize=5), one for each of the five carousel indicators,
     * and lets the response be cached. Neither listener touches views directly; each sends its
     * work to messageHandler.
     */
    private void initAllItems()

    {

        // 取出推荐的数据，取出5条

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "http://api.example/index.php?m=Article&a=lists&page=1&typeid=4616&flag=f,p,l&pageSize=5", null,
                new Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // 解析轮播数据，有数据时初始化轮播图

                        bannerList = NetAddress.getBannerData(response);

                        Message msg = Message.obtain();

                        msg.obj = new MessageHandler.HandlerMission()
                        {

                            @Override
                            public void exec()
                            {

                                // A null or empty list leaves the carousel without an adapter and
                                // the indicators unchanged.
                                if (bannerList != null && bannerList.size() > 0)
                                {

                                    initData();
                                }

                            }
                        };

                        messageHandler.sendMessage(msg);

                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        // On error a toast reports the network failure and the carousel stays
                        // without an adapter.
                        Message msg = Message.obtain();

                        msg.obj = new MessageHandler.HandlerMission()
                        {

                            @Override
                            public void exec()
                            {
                                ToastUtils.show(MainPage.this, "网络连接失败，请检查网络是否正常");
                            }
                        };

                        messageHandler.sendMessage(msg);

                    }
                })
        {

            @Override
            public RetryPolicy getRetryPolicy()
            {

                // Each attempt times out after 2000 ms at first, up to 10 retries follow, and the
                // default backoff multiplier lengthens the timeout after each retry.
                return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }

        };

        request.setShouldCache(true);

        mQueue.add(request);

    }

    private void intGuide()
    {
        // Fragments are added in a fixed order, so onPageSelected treats position 0 as the first
        // page and every other position as the second.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new GudegFragmentone());
        fragments.add(new GudgeFragmentwo());
        guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        guidepager.setAdapter(adapter);
        guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                if (position == 0)
                {
                    imgone.setImageResource(R.drawable.page_indicator_focused);
                    imgtwo.setImageResource(R.drawable.page_indicator_unfocused);
                }
                else
                {
                    imgone.setImageResource(R.drawable.page_indicator_unfocused);
                    imgtwo.setImageResource(R.drawable.page_indicator_focused);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    /**
     * If MainApplication already holds an app banner, shows its image and starts DownloadServices
     * with that AdverData on click. Otherwise it loads the interstitial ad and the banner ad.
     */
    public void ShowLorvaRiaBanner()
    {
        if (MainApplication.lorvariaAdBanner != null)
        {// 如果应用中有数据则直接获取，不用走网络

            final AdverData data = MainApplication.lorvariaAdBanner;
            final ImageView img = (ImageView) findViewById(R.id.gamedogad);
            img.setVisibility(View.VISIBLE);
            // The image loads through the shared IMAGE_CACHE using the litpic value; onDestroy
            // saves that cache.
            MainApplication.IMAGE_CACHE.get(data.getLitpic(), img);

            img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(getApplicationContext(), DownloadServices.class);
                    intent.putExtra("addata", data);
                    startService(intent);

                }
            });

        }
        else
        {
            showAD();
            initGlobalBanner();
        }
    }

    private void initData()
    {
        // Runs only after a non-empty banner list has arrived. The adapter loops without end,
        // pages change every 5000 ms, and touching the pager stops the auto-scroll.
        pager.startAutoScroll();
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, bannerList).setInfiniteLoop(true);
        pager.setAdapter(adapter);
        pager.setInterval(5000);
        pager.setStopScrollWhenTouch(true);
        /** 设置viewPager的滑动事件 **/
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The position maps to an indicator as position mod list size, plus one; with 5
                // items, position 7 gives 7 % 5 + 1 = 3 and checks radio2. The size is never zero
                // here because initData runs only for a non-empty list, and results above 5 fall
                // to the default case and change nothing.
                switch ((position) % ListUtils.getSize(bannerList) + 1)
                {
                case 1:
                    mGroup.check(R.id.radio0);
                    break;
                case 2:
                    mGroup.check(R.id.radio1);
                    break;
                case 3:
                    mGroup.check(R.id.radio2);
                    break;
                case 4:
                    mGroup.check(R.id.radio3);
                    break;
                case 5:
                    mGroup.check(R.id.radio4);
                    break;

                default:
                    break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Asks for the unread feedback count. A positive count creates two red badges showing the
     * count at the top left: one on btnMode and one on the feedback row inside the popup. A zero
     * count or an error leaves both badge fields null.
     */
    private void showFeedBackNotifi(final Context context)
    {

        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback()
        {
            @Override
            public void onSuccess(int count)
            {
                // 调用结果为大于0，表示有新的反馈内容

                if (count > 0)
                {
                    modeBadge = new BadgeView(context, btnMode);
                    modeBadge.setText(count + "");
                    modeBadge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
                    modeBadge.setBadgeBackgroundColor(Color.RED);
                    modeBadge.show();

                    badge = new BadgeView(context, tv_fb);
                    badge.setText(count + "");
                    badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
                    badge.setBadgeBackgroundColor(Color.RED);
                    badge.show();

                }
            }

            @Override
            public void onError(int code, String message)
            {
            }
        });

    }

    /**
     * The back key goes to the double-click helper, whose return value decides whether the event
     * is consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            return mDoubleClickExitHelper.onKeyDown(keyCode, event);

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registered only for loginAction; each such broadcast shows the logout row and its divider.
     */
    class resultLoginReceive extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Saves the image cache under the key "IMAGE_CACHE", then unregisters the receiver
        // registered in onCreate.
        MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
        localBroadcastManager.unregisterReceiver(mLoginreceive);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The page start and session resume recorded here are matched by the page end and pause in
        // onPause.
        MobclickAgent.onPageStart("MainPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("MainPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);

    }

    private void initGlobalBanner()
    {
        // initBanner must run first because it creates the bv that loadAD is called on.
        initBanner();
        bv.loadAD();
    }

    private void initBanner()
    {
        // 广点通横幅广告
        this.bv = new BannerView(this, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
        // Sets a refresh interval of 30 and a close button; the listener only logs when an ad
        // arrives and does nothing when none is available.
        this.bv.setRefresh(30);
        this.bv.setShowClose(true);
        this.bv.setADListener(new AbstractBannerADListener()
        {

            @Override
            public void onADReceiv()
            {
                Log.i("AD_DEMO", "ONBannerReceive");
            }

            @Override
            public void onNoAD(AdError error)
            {

            }

        });
        // Needs bannerContainer, which initView assigns, so this must run after initView.
        this.bannerContainer.addView(this.bv);
    }

    private void showAD()
    {
        // getIAD creates the interstitial on first use and sets iad, so the callback can read iad
        // directly. The ad is shown as soon as it arrives; when no ad is available nothing
        // happens.
        getIAD().setADListener(new AbstractInterstitialADListener()
        {

            @Override
            public void onADReceive()
            {
                Log.i("AD_DEMO", "onADReceive");
                iad.show();
            }

            @Override
            public void onNoAD(AdError error)
            {

            }

        });
        /** 拉取广告 */
        iad.loadAD();
    }

    /**
     * Returns the same interstitial for the life of the activity, creating it on the first call.
     */
    private InterstitialAD getIAD()
    {
        if (this.iad == null)
        {
            this.iad = new InterstitialAD(this, "YOUR_AD_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        }
        return this.iad;
    }

}
