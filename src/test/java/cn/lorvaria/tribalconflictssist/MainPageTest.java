/*
 * Exercises the home screen under Robolectric: the banner that pages by itself, the two guide
 * pages and the screens their tiles start, both search entries, and the menu popup with its login
 * state. It also covers unread-feedback badges, the game entry that depends on the channel,
 * exiting with two back presses, and the in-house and placeholder ads. start waits for the
 * app-wide banner ad before building MainPage. startOnOtherServer points the proxy at a second
 * server holding OTHER_DATA, and the @After method points it back, so each test starts on the
 * default server. tap and menu return the started intent or the popup content, and assertOpens
 * compares them with what Start.intent builds.
 */
package cn.lorvaria.tribalconflictssist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.start.Start;
import cn.lorvaria.stubserver.StubServer;
import cn.lorvaria.tribalconflictssist.data.AdverData;
import cn.lorvaria.tribalconflictssist.data.ReturnBannerData;
import cn.lorvaria.tribalconflictssist.usemanager.LoginActivity;
import cn.lorvaria.tribalconflictssist.util.BannerUtils;
import cn.lorvaria.tribalconflictssist.view.BadgeView;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.lorvaria.cordova.CordovaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs: banner, guide tiles, search, menu popup, back, ads. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest
{
    /** A second server's data: an h5 entry, three unread feedback replies. */
    private static final String OTHER_DATA = "{\"articles\":[],\"h5\":{\"39\":\"http://h5.example/xyx\"},\"ads\":{},"
            + "\"zhaomu\":[],\"users\":[],\"collect\":[],\"apps\":[],\"update\":{\"versionCode\":1},\"comments\":[],\"replies\":[],"
            + "\"feedbackReplies\":[\"已修复\",\"谢谢反馈\",\"下个版本加入\"]}";

    /**
     * Created on first use and then reused by every later test in the class.
     */
    private static StubServer other;

    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
    }

    @After
    public void backToTheServer()
    {
        // Runs after every test, including those that never switched servers.
        System.setProperty("http.proxyPort", String.valueOf(Start.server().getPort()));
    }

    /** MainPage as the start command starts it, once the in-house banner ad (loaded at start) is in. */
    private static MainPage start()
    {
        MainApplication.lorvariaAdone = null;
        // Waits at most 100 × 50 ms for lorvariaAdBanner to be set, then goes on either way; the
        // page then gets 1.5 s to load.
        for (int i = 0; i < 100 && MainApplication.lorvariaAdBanner == null; i++)
        {
            Start.idle(50);
        }
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Start.idle(1500);
        return page;
    }

    /** MainPage against a second server with OTHER_DATA; the proxy goes back after the test. */
    private static MainPage startOnOtherServer() throws Exception
    {
        if (other == null)
        {
            // The temp file only carries OTHER_DATA to StubServer.start and is removed once that
            // returns.
            Path data = Files.write(Files.createTempFile("mainpage", ".json"), OTHER_DATA.getBytes(StandardCharsets.UTF_8));
            other = StubServer.start(0, data.toString());
            Files.delete(data);
        }
        System.setProperty("http.proxyPort", String.valueOf(other.getPort()));
        return start();
    }

    private static void later(long millis)
    {
        // Advances the main looper's clock, running every delayed task that falls due, which is
        // how banner timers and the back-press window are moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the view, lets its animation end and returns the screen it started (or null). */
    private static Intent tap(View view)
    {
        view.performClick();
        // One second covers the click animation; getNextStartedActivity removes the intent it
        // returns, so each tap sees only its own screen.
        later(1000);
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    /** Opens the menu popup with the menu button and returns its content. */
    private static View menu(MainPage page)
    {
        page.findViewById(R.id.btn_mode).performClick();
        PopupWindow pop = shadowOf(getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** BadgeView puts the target and the badge into a frame of their own. */
    private static BadgeView badge(View target)
    {
        return (BadgeView) ((ViewGroup) target.getParent()).getChildAt(1);
    }

    /** The resources of the guide indicator's images, left to right: img_one, img_two. */
    private static String dots(MainPage page)
    {
        // Gives the resource id each indicator drawable was made from, so the expected value reads
        // "focused,unfocused" on the first page.
        return shadowOf(((ImageView) page.findViewById(R.id.img_one)).getDrawable()).getCreatedFromResId() + ","
                + shadowOf(((ImageView) page.findViewById(R.id.img_two)).getDrawable()).getCreatedFromResId();
    }

    private static void assertOpens(Class<?> cls, String extras, Intent intent)
    {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Only the keys in the expected extras are compared, so other keys in the intent are
        // ignored; an empty extras string compares no keys.
        Bundle want = Start.intent(cls, extras).getExtras();
        for (String key : want == null ? new Bundle().keySet() : want.keySet())
        {
            assertEquals(key, want.get(key), intent.getExtras().get(key));
        }
    }

    @Test
    public void bannerPagesByItselfAndTheRadioButtonsFollow()
    {
        MainPage page = start();
        ViewPager banner = (ViewPager) page.findViewById(R.id.tuijian_pager);
        RadioGroup radios = (RadioGroup) page.findViewById(R.id.radioGroup1);
        // The banner keeps moving forward while the five radio buttons wrap around, so pages 5 and
        // 6 check radio0 and radio1 again.
        int[] ids = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio0, R.id.radio1};
        // Nothing moves in the first 4 s; the first change comes 1 s later, 5 s after start, and
        // then one every 5 s.
        later(4000);
        assertEquals(0, banner.getCurrentItem());
        for (int i = 1; i < ids.length; i++)
        {
            later(i == 1 ? 1000 : 5000);
            assertEquals(i, banner.getCurrentItem());
            assertEquals("page " + i, ids[i], radios.getCheckedRadioButtonId());
        }
    }

    @Test
    public void twoGuidePagesZoomInSwapTheIndicatorAndEveryTileOpensItsScreen()
    {
        MainPage page = start();
        ViewPager guide = (ViewPager) page.findViewById(R.id.guide_pager);
        int focused = R.drawable.page_indicator_focused;
        int unfocused = R.drawable.page_indicator_unfocused;
        // Jumping without a smooth scroll, then 100 ms, lets the page listener swap the indicator
        // images and scale the pages.
        guide.setCurrentItem(1, false);
        later(100);
        assertEquals(unfocused + "," + focused, dots(page));
        assertTrue("the page left behind is zoomed out", guide.getChildAt(0).getScaleX() < 1f);
        guide.setCurrentItem(0, false);
        later(100);
        assertEquals(focused + "," + unfocused, dots(page));
        // Each tile entry is {view id, screen it must open, expected extras}.
        Object[][] tiles = {
                {R.id.layout_zxxw, NewsListPage.class, "typeid=int:4616,title=每日更新"},
                {R.id.layout_jdjs, COCCalculatorActivity.class, ""}, {R.id.layout_jyjq, ZxtjActivity.class, ""},
                {R.id.layout_lthd, ZhaomuActivity.class, ""}, {R.id.layout_kztj, XsjActivity.class, ""},
                {R.id.layout_ttgl, JCSPACtivity.class, "title=对战视频"},
                {R.id.layout_zhsp, DatabasePage.class, "title=建筑图鉴"},
                {R.id.layout_dzsp, BingZhongPage.class, "title=兵种药水"},
                {R.id.layout_xsj, GuideActivity.class, "typeid=int:37898,title=进阶指南"}};
        for (Object[] tile : tiles)
        {
            assertOpens((Class<?>) tile[1], (String) tile[2], tap(guide.getChildAt(0).findViewById((Integer) tile[0])));
        }
        View second = guide.getChildAt(1);
        assertOpens(NewsListPage.class, "typeid=int:6255,title=掠夺攻略", tap(second.findViewById(R.id.iv_10)));
        assertOpens(NewsListPage.class, "typeid=int:33692,title=冲杯攻略", tap(second.findViewById(R.id.iv_11)));
        // With no h5 entry in the reply, the second page's third tile stays hidden.
        assertEquals("no h5 reply: no third tile", View.GONE, second.findViewById(R.id.layout_xsj).getVisibility());
    }

    @Test
    public void anH5ReplyTurnsTheGuideTileIntoTheWebPageAndShowsTheThirdTile() throws Exception
    {
        ViewGroup pages = (ViewGroup) startOnOtherServer().findViewById(R.id.guide_pager);
        // With the "39" h5 entry, the first page's tile shows the game picture and opens the web
        // page screen with that entry's address.
        ImageView game = (ImageView) pages.getChildAt(0).findViewById(R.id.layout_xsj);
        assertEquals(R.drawable.img_blct_xyx, shadowOf(game.getDrawable()).getCreatedFromResId());
        assertEquals("the picture fills its tile", ImageView.ScaleType.CENTER_CROP, game.getScaleType());
        assertEquals("tiles carry their words in their pictures", "[]", Start.texts(pages).toString());
        assertOpens(CordovaActivity.class, "webtitle=小游戏,weburl=http://h5.example/xyx", tap(game));
        View third = pages.getChildAt(1).findViewById(R.id.layout_xsj);
        assertEquals(View.VISIBLE, third.getVisibility());
        assertOpens(NewsListPage.class, "typeid=int:37898,title=流派打法", tap(third));
    }

    @Test
    public void bothSearchEntriesOpenTheSearchPage()
    {
        MainPage page = start();
        // The search field and the search button both open the same search screen with the same
        // extras.
        assertOpens(SearchPage.class, "typeid=int:4616,type=typeid", tap(page.findViewById(R.id.searched)));
        assertOpens(SearchPage.class, "typeid=int:4616,type=typeid", tap(page.findViewById(R.id.btn_search)));
    }

    @Test
    public void menuSharesCollectsLogsOutAndOpensAboutAndFeedback()
    {
        MainPage page = start();
        View menu = menu(page);
        // Sharing starts a chooser that wraps the text intent, which sits in EXTRA_INTENT.
        Intent chooser = tap(menu.findViewById(R.id.pop_share));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在应用商店"));
        assertOpens(AboutActivity.class, "", tap(menu.findViewById(R.id.pop_about)));
        assertOpens(FeedbackActivity.class, "", tap(menu.findViewById(R.id.pop_feedback)));
        assertEquals("official channel", View.GONE, menu.findViewById(R.id.pop_gametuij).getVisibility());

        // 我的收藏 asks a logged-out user to log in; the login reveals the logout entry.
        assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());
        // Logged out, the collect entry still opens CollectListPage, and building that page starts
        // the login screen read just below.
        Intent collect = tap(menu.findViewById(R.id.pop_collect));
        assertOpens(CollectListPage.class, "", collect);
        Robolectric.buildActivity(CollectListPage.class, collect).setup();
        Intent next = shadowOf(getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("test");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // After the login goes through, the menu that is still open shows the logout entry.
        login.findViewById(R.id.btn_login).performClick();
        Start.idle(1000);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_logon).getVisibility());
        menu.findViewById(R.id.pop_logon).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());
        SharedPreferences prefs = page.getSharedPreferences("tribalconflictssist", Context.MODE_PRIVATE);
        assertEquals(-1 + ",", prefs.getInt("uid", 0) + "," + prefs.getString("name", null));
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadFeedbackBadgesTheMenuUntilTheFeedbackPageShowsTheReplies() throws Exception
    {
        MainPage page = startOnOtherServer();
        BadgeView modeBadge = badge(page.findViewById(R.id.btn_mode));
        // OTHER_DATA holds three feedback replies, so the menu button's badge reads 3.
        assertTrue(modeBadge.isShown() && modeBadge.getText().toString().equals("3"));
        View feedback = menu(page).findViewById(R.id.pop_feedback);
        assertFalse("opening the menu clears its badge", modeBadge.isShown());
        BadgeView feedbackBadge = badge(feedback);
        assertTrue(feedbackBadge.isShown() && feedbackBadge.getText().toString().equals("3"));
        Intent open = tap(feedback);
        assertOpens(FeedbackActivity.class, "", open);
        assertFalse(feedbackBadge.isShown());
        // Built from the tapped intent, the feedback screen loads the three replies from the
        // second server.
        FeedbackActivity replies = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        Start.idle(1000);
        assertTrue(Start.texts(replies.getWindow().getDecorView()).containsAll(Arrays.asList("已修复", "谢谢反馈", "下个版本加入")));
        // The proxy is only reset in @After, so this fresh page still reads the second server, and
        // with every reply read its menu button gets no badge.
        View mode = start().findViewById(R.id.btn_mode);
        assertFalse("all read: no badge", ((ViewGroup) mode.getParent()).getChildAt(1) instanceof BadgeView);
    }

    @Test
    public void gameRecommendationShowsForThreeChannelsAndOpensTheirScreens()
    {
        String[] channels = {"lenovo", "jifeng", "sm"};
        Class<?>[] opens = {PhoneassistCollection.class, GGWebActivity.class, null};
        for (int i = 0; i < channels.length; i++)
        {
            // The channel is written into the app's metadata before each start, so every new
            // MainPage reads the new value; the third channel's entry opens no screen.
            shadowOf(getApplication().getPackageManager()).getInternalMutablePackageInfo(getApplication().getPackageName())
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", channels[i]);
            View entry = menu(start()).findViewById(R.id.pop_gametuij);
            assertEquals(channels[i], View.VISIBLE, entry.getVisibility());
            Intent intent = tap(entry);
            if (opens[i] == null)
            {
                assertNull(intent);
            }
            else
            {
                assertOpens(opens[i], i == 1 ? "webtitle=游戏推荐" : "", intent);
            }
        }
    }

    @Test
    public void backTwiceClosesTheAppOnceOnlyWarns()
    {
        MainPage page = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // After 3 s the hint has run out, so the second press warns again; a third press 500 ms
        // later falls within the new window and closes the screen.
        later(3000);
        page.dispatchKeyEvent(back);
        assertFalse("a back after the hint ran out only warns again", page.isFinishing());
        later(500);
        page.dispatchKeyEvent(back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void inHouseAdShowsAndATapDownloadsIt()
    {
        MainPage page = start();
        ImageView ad = (ImageView) page.findViewById(R.id.gamedogad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getDrawable());
        // With an in-house ad shown, no placeholder banner is added to the container.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.bannerContainer)).getChildCount());
        ad.performClick();
        // The tap starts a download service carrying the ad's data, and the test checks its
        // download address.
        Intent service = shadowOf(getApplication()).getNextStartedService();
        assertEquals(Start.APP + ".util.DownloadServices", service.getComponent().getClassName());
        assertEquals("https://zhushouapi.vendor.example/download/ad3.apk", ((AdverData) service.getSerializableExtra("addata")).getUrl());
    }

    /** The ad names the package to install, so it comes over TLS, not from whoever answers plain http. */
    @Test
    public void inHouseAdIsNotTakenFromThePlainHttpPath() throws Exception
    {
        // The second server's reply has an empty ads entry, so a result read from plain http would
        // carry no such address.
        startOnOtherServer().finish();
        final List<AdverData> got = new ArrayList<AdverData>();
        BannerUtils.loadBannerAd(1, getApplication(), new ReturnBannerData()
        {
            @Override
            public void getBannerDataSuccess(AdverData data)
            {
                got.add(data);
            }

            @Override
            public void Error()
            {
                got.add(null);
            }
        });
        // Waits at most 100 × 50 ms; if Error was called, got.get(0) is null and the URL check
        // fails.
        for (int i = 0; i < 100 && got.isEmpty(); i++)
        {
            Start.idle(50);
        }
        assertEquals("https://zhushouapi.vendor.example/download/ad3.apk", got.get(0).getUrl());
    }

    @Test
    public void withoutAnInHouseAdThePlaceholderAdsShow()
    {
        start().finish();
        // Cleared after the first page has loaded, so the next page finds no in-house ad.
        MainApplication.lorvariaAdBanner = null;
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Start.idle(500);
        assertEquals(View.GONE, page.findViewById(R.id.gamedogad).getVisibility());
        assertTrue(Start.texts(page.findViewById(R.id.bannerContainer)).contains("广告"));
        // The placeholder also raises an alert dialog with the same text.
        assertEquals("广告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
