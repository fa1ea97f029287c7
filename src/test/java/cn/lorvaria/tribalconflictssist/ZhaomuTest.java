/*
 * Tests the recruitment screens and login through real activities, against the HTTP server Start
 * starts, and also sends direct requests to that server. get() sends a=index queries to count
 * posts and a=add queries to add another user's post. The preferences file tribalconflictssist
 * holds the logged-in user as uid, name and userName. start() builds an activity, gives it window
 * focus and waits. rows, row and fields read list rows without their labels. Tests count the posts
 * with get() before reading a list, instead of assuming fixed totals.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.start.Start;
import cn.lorvaria.stubserver.StubServer;
import cn.lorvaria.tribalconflictssist.adapter.ZhaomuNoticeAdapter;
import cn.lorvaria.tribalconflictssist.data.ZhaomuData;
import cn.lorvaria.tribalconflictssist.usemanager.LoginActivity;
import cn.lorvaria.tribalconflictssist.view.DropDownListView;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recruitment posts (list, post, own posts, refresh, edit) and login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ZhaomuTest
{
    /**
     * Each query passed to get() starts with &, since it is appended to this URL.
     */
    private static final String ZHAOMU = "http://api.example/index.php?m=zhaomu&did=280445";

    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
    }

    private static SharedPreferences prefs()
    {
        // The same preferences file the tests set uid in and read uid, name and userName from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tribalconflictssist", Context.MODE_PRIVATE);
    }

    /** Asks the stand-in server directly: a=index counts, a=add makes a post of another user. */
    private static JSONObject get(String query) throws Exception
    {
        InputStream in = new URL(ZHAOMU + query).openStream();
        // The \\A delimiter reads the whole answer as one token.
        JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        return json;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent)
    {
        // The focus change and the 1200 ms wait both happen before callers read popups, toasts or
        // list rows.
        T activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        Start.idle(1200);
        return activity;
    }

    private static <T extends Activity> T start(Class<T> cls)
    {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static Intent next(Activity from, Class<?> cls)
    {
        // Fails when the next started activity is another class; the returned intent can then
        // start that activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static PopupWindow popup()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The shown texts of a row, without the field labels. */
    private static List<String> fields(View row)
    {
        List<String> fields = new ArrayList<String>();
        for (String text : Start.texts(row))
        {
            // Labels end with the full-width colon ：, so every other text is a value.
            if (!text.endsWith("："))
            {
                fields.add(text);
            }
        }
        return fields;
    }

    /** The rows the list's adapter draws. */
    private static List<View> rows(DropDownListView list)
    {
        // The list wraps its adapter in a HeaderViewListAdapter for the pull header and the
        // footer; reading the wrapped adapter leaves both out.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Rows are built fresh with a null convertView, so every item is read, not only the
            // visible children.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static View row(DropDownListView list, String name)
    {
        for (View row : rows(list))
        {
            // Matches on the first field, the tribe name; the method returns null when no row has
            // that name.
            if (fields(row).get(0).equals(name))
            {
                return row;
            }
        }
        return null;
    }

    private static void pullDown(DropDownListView list)
    {
        // A down at y=10, a move to y=1000 and an up, all with one timestamp, form the pull that
        // makes the list refresh; the wait covers the reload.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        Start.idle(1200);
    }

    private static void click(View view)
    {
        view.performClick();
        Start.idle(1200);
    }

    private static void click(Activity activity, int id)
    {
        click(activity.findViewById(id));
    }

    /**
     * Sets the text directly; the screen reads it on the next click.
     */
    private static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tileOpensRecruitmentWithItsNoticeAndLoginBeforeMyPostsOrPosting()
    {
        MainPage page = start(MainPage.class);
        page.findViewById(R.id.layout_lthd).performClick();
        // Runs the main looper two seconds, so the tile's start of ZhaomuActivity is recorded
        // before next() reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ZhaomuActivity zhaomu = start(ZhaomuActivity.class, next(page, ZhaomuActivity.class));
        PopupWindow notice = popup();
        assertTrue(notice.isShowing());
        // Closing with iv_colse only hides the notice, so a new ZhaomuActivity shows it again.
        notice.getContentView().findViewById(R.id.iv_colse).performClick();
        assertFalse(notice.isShowing());
        start(ZhaomuActivity.class);
        notice = popup();
        assertTrue("closed only: shown again", notice.isShowing());
        // btn_ignore hides it for good. The next activity shows no new popup, so the latest popup
        // is still this one.
        notice.getContentView().findViewById(R.id.btn_ignore).performClick();
        assertFalse(notice.isShowing());
        start(ZhaomuActivity.class);
        assertSame("ignored: not shown again", notice, popup());

        // Without a uid, both my posts and posting lead to LoginActivity; with uid 905 they open
        // their own screens.
        click(zhaomu, R.id.tv_mynotice);
        next(zhaomu, LoginActivity.class);
        click(zhaomu, R.id.layout_liuyan);
        next(zhaomu, LoginActivity.class);
        prefs().edit().putInt("uid", 905).commit();
        click(zhaomu, R.id.tv_mynotice);
        next(zhaomu, MyZhaomuNoticeActivity.class);
        click(zhaomu, R.id.layout_liuyan);
        next(zhaomu, ZhaomuCommitActivity.class);
    }

    @Test
    public void postsListRefreshesAndPagesByTwentyWithPlaceholders() throws Exception
    {
        get("&a=add&uid=907&name=&grade=");
        // The a=add call just before adds a post with an empty name and grade, which this total
        // includes. pageSize=1000 asks for every post at once.
        int count = get("&a=index&pageSize=1000").getJSONArray("data").length();
        ZhaomuActivity zhaomu = start(ZhaomuActivity.class);
        DropDownListView list = (DropDownListView) zhaomu.findViewById(R.id.listview);
        // Every post must fit one page here, since a page holds 20.
        assertEquals(count, rows(list).size());
        // An empty name and grade both show 暂无, and the empty requirement and message show their
        // default texts.
        assertEquals(asList("暂无", "暂无", "都可以加入", "此人很懒啥也没写"), fields(row(list, "暂无")));
        assertEquals(asList("星辰联盟", "8", "都可以加入", "此人很懒啥也没写"), fields(row(list, "星辰联盟")));
        pullDown(list);
        assertEquals("a refresh replaces the list", count, rows(list).size());
        // Child 0 of the ListView is the pull header; a height of 0 means it has closed again.
        assertEquals("the pull header hides again", 0, list.getChildAt(0).getHeight());

        // 20 more posts make the first page full, so a refresh shows 20 and the footer button
        // loads the rest.
        for (int i = 0; i < 20; i++)
        {
            get("&a=add&uid=908&grade=3&name=" + URLEncoder.encode("分页部落" + i, "UTF-8"));
        }
        pullDown(list);
        assertEquals(20, rows(list).size());
        TextView more = (TextView) zhaomu.findViewById(R.id.drop_down_list_footer_button);
        // Up to five clicks, stopping once the button is disabled at the end of the list.
        for (int i = 0; i < 5 && more.isEnabled(); i++)
        {
            click(more);
        }
        // The total is the earlier count plus 20; for example, 3 earlier posts give 23 rows.
        assertEquals(count + 20, rows(list).size());
        assertEquals("没有更多了", more.getText().toString());
        pullDown(list);
        // A refresh goes back to the first page of 20.
        assertEquals(20, rows(list).size());
    }

    @Test
    public void withNoPostsTheListSaysSo() throws Exception
    {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8));
        // A copy of the data file with an empty zhaomu array, served by a second server that
        // http.proxyPort points at.
        Path file = Files.write(Files.createTempFile("zhaomu", ".json"), data.put("zhaomu", new JSONArray()).toString().getBytes(UTF_8));
        StubServer empty = StubServer.start(0, file.toString());
        Files.delete(file);
        String port = System.setProperty("http.proxyPort", String.valueOf(empty.getPort()));
        try
        {
            ZhaomuActivity zhaomu = start(ZhaomuActivity.class);
            assertEquals(View.VISIBLE, zhaomu.findViewById(R.id.news_none_result_layout).getVisibility());
            assertTrue(Start.texts(zhaomu.getWindow().getDecorView()).contains("暂无招募信息"));
        }
        finally
        {
            System.setProperty("http.proxyPort", port);
            empty.stop();
        }
    }

    @Test
    public void myPostsOfferMoreOnlyAfterAFullPage() throws Exception
    {
        // 21 posts of one user: one full page of 20 plus one more.
        for (int i = 0; i < 21; i++)
        {
            get("&a=add&uid=909&grade=5&name=" + URLEncoder.encode("我的部落" + i, "UTF-8"));
        }
        prefs().edit().putInt("uid", 909).commit();
        DropDownListView list = (DropDownListView) start(MyZhaomuNoticeActivity.class).findViewById(R.id.listview);
        assertEquals(20, rows(list).size());
        // The footer is there after a full first page.
        assertEquals(1, list.getFooterViewsCount());
        click(list.findViewById(R.id.drop_down_list_footer_button));
        assertEquals(21, rows(list).size());
        // The second page has one post, fewer than 20, so the footer is removed.
        assertEquals("a short page is the last", 0, list.getFooterViewsCount());
    }

    @Test
    public void loginRefusesEmptyAndWrongThenStoresUserAndShowsLogout()
    {
        MainPage page = start(MainPage.class);
        LoginActivity login = start(LoginActivity.class);
        // Both fields empty, then only the username filled, each give the empty-field message.
        click(login, R.id.btn_login);
        assertEquals("用户名和密码不能为空", toast());
        type(login, R.id.et_username, "test");
        click(login, R.id.btn_login);
        assertEquals("用户名和密码不能为空", toast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password keeps the screen open and stores no uid, so the -1 default comes back.
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        assertEquals(-1, prefs().getInt("uid", -1));

        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The right password finishes login and stores uid 1, the name 部落首领 and the userName
        // typed. The main page's menu then shows pop_logon.
        assertTrue(login.isFinishing());
        assertEquals(asList("1", "部落首领", "test"), asList(String.valueOf(prefs().getInt("uid", -1)),
                prefs().getString("name", ""), prefs().getString("userName", "")));
        click(page, R.id.btn_mode);
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.pop_logon).getVisibility());
    }

    @Test
    public void postingNeedsNetworkNameAndGradeAndRefusesTheSameName() throws Exception
    {
        prefs().edit().putInt("uid", 906).commit();
        ZhaomuCommitActivity commit = start(ZhaomuCommitActivity.class);
        type(commit, R.id.namea, "烈焰部落");
        type(commit, R.id.gradea, "9");
        ConnectivityManager cm = (ConnectivityManager) commit.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the post is refused before any request, so the server holds no
        // post of uid 906.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(commit, R.id.complete);
        assertEquals("当前无网络连接", toast());
        assertEquals(0, get("&a=index&uid=906").getJSONArray("data").length());

        // A connected Wi-Fi network lets the field checks run: the empty name first, then the
        // empty grade.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        type(commit, R.id.namea, "");
        click(commit, R.id.complete);
        assertEquals("部落名称不能为空哦~", toast());
        type(commit, R.id.namea, "烈焰部落");
        type(commit, R.id.gradea, "");
        click(commit, R.id.complete);
        assertEquals("部落等级也不能为空哦~", toast());
        type(commit, R.id.gradea, "9");
        click(commit, R.id.complete);
        // On success the screen finishes and starts ZhaomuActivity, whose list shows grade 9 for
        // 烈焰部落.
        assertEquals("数据提交成功", toast());
        assertTrue(commit.isFinishing());
        ZhaomuActivity zhaomu = start(ZhaomuActivity.class, next(commit, ZhaomuActivity.class));
        assertEquals("9", fields(row((DropDownListView) zhaomu.findViewById(R.id.listview), "烈焰部落")).get(1));

        commit = start(ZhaomuCommitActivity.class);
        type(commit, R.id.namea, "烈焰部落");
        type(commit, R.id.gradea, "10");
        click(commit, R.id.complete);
        // The same name is refused again even with a new grade, and the screen stays open.
        assertEquals("已存在相似贴，请不要重复提交", toast());
        assertFalse(commit.isFinishing());
    }

    /** Waits (five seconds at most) for a toast and gives its text. */
    private static String awaitToast()
    {
        // Reset first so an earlier toast is not taken for the awaited one; the loop runs 100
        // rounds of 50 ms.
        ShadowToast.reset();
        for (int i = 0; i < 100 && toast() == null; i++)
        {
            Start.idle(50);
        }
        return toast();
    }

    /** Copies one way until either side closes. */
    private static void pipe(Socket from, Socket to)
    {
        try
        {
            // transferTo returns at the end of the stream. Closing both sockets then ends the copy
            // running the other way.
            from.getInputStream().transferTo(to.getOutputStream());
            from.close();
            to.close();
        }
        catch (Exception e)
        {
            // closed
        }
    }

    /**
     * Points the app at a new proxy that passes each connection on to the stand-in server 2.5 s
     * after it comes (a new one, so no kept-alive connection skips the wait).
     */
    private static ServerSocket slowProxy() throws Exception
    {
        // Port 0 picks a free port for the proxy.
        ServerSocket proxy = new ServerSocket(0);
        new Thread(() -> {
            while (!proxy.isClosed())
            {
                try
                {
                    // Each connection gets its own thread, so the 2.5 s waits of several
                    // connections overlap.
                    Socket client = proxy.accept();
                    new Thread(() -> {
                        try
                        {
                            Thread.sleep(2500);
                            // The connection to the server opens only after the wait, and then
                            // bytes are copied both ways on two threads.
                            Socket server = new Socket(InetAddress.getLoopbackAddress(), Start.server().getPort());
                            new Thread(() -> pipe(server, client)).start();
                            pipe(client, server);
                        }
                        catch (Exception e)
                        {
                            // closed
                        }
                    }).start();
                }
                catch (Exception e)
                {
                    // closed
                }
            }
        }).start();
        // From here the app's HTTP requests go through this proxy until the caller sets the port
        // back.
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        return proxy;
    }

    @Test
    public void aSlowServerGetsAPostAndAnEditOnce() throws Exception
    {
        // Kept so finally can set it back.
        String port = System.getProperty("http.proxyPort");
        List<ServerSocket> slow = new ArrayList<ServerSocket>();
        try
        {
            prefs().edit().putInt("uid", 910).commit();
            ZhaomuCommitActivity commit = start(ZhaomuCommitActivity.class);
            type(commit, R.id.namea, "慢速部落");
            type(commit, R.id.gradea, "5");
            // The proxy starts after typing, so only the submit is slowed.
            slow.add(slowProxy());
            // The click is not followed by a wait; awaitToast polls up to five seconds, past the
            // 2.5 s delay.
            commit.findViewById(R.id.complete).performClick();
            assertEquals("数据提交成功", awaitToast());

            // A post of the data file, last sent on an earlier day.
            prefs().edit().putInt("uid", 3).commit();
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), ZhaomuMotifyActivity.class);
            // Extras id, name and grade, given as strings like the ones my posts passes to the
            // editor.
            ZhaomuMotifyActivity motify = start(ZhaomuMotifyActivity.class, edit.putExtra("id", "3")
                    .putExtra("name", "夜幕之城").putExtra("grade", "5"));
            type(motify, R.id.requiredb, "6本以上");
            slow.add(slowProxy());
            motify.findViewById(R.id.complete).performClick();
            assertEquals("修改成功", awaitToast());
        }
        finally
        {
            // Sets the port back and closes every proxy even when an assert fails; closing ends
            // each accept loop.
            System.setProperty("http.proxyPort", port);
            for (ServerSocket proxy : slow)
            {
                proxy.close();
            }
        }
    }

    @Test
    public void myPostsOpenTheirEditorAndRefresh()
    {
        prefs().edit().putInt("uid", 905).commit();
        MyZhaomuNoticeActivity mine = start(MyZhaomuNoticeActivity.class);
        DropDownListView list = (DropDownListView) mine.findViewById(R.id.listview);
        // uid 905 has two posts in the server's data, one of them 风暴部落.
        assertEquals(2, rows(list).size());
        assertEquals(asList("风暴部落", "7", "8本以上", "每天捐兵", "刷新", "修改"), fields(row(list, "风暴部落")));

        row(list, "风暴部落").findViewById(R.id.btn_motify).performClick();
        // The editor is opened for a result, so the list can reload when it returns.
        Intent edit = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(ZhaomuMotifyActivity.class.getName(), edit.getComponent().getClassName());
        // Every field goes over as a string extra, id 11 included.
        assertEquals(asList("11", "风暴部落", "7", "8本以上", "每天捐兵"), asList(edit.getStringExtra("id"),
                edit.getStringExtra("name"), edit.getStringExtra("grade"), edit.getStringExtra("required"),
                edit.getStringExtra("message")));

        // Refresh toasts 数据更新成功 and keeps the shown fields.
        click(row(list, "风暴部落").findViewById(R.id.btn_frush));
        assertEquals("数据更新成功", toast());
        assertEquals(asList("风暴部落", "7", "8本以上", "每天捐兵"), fields(row(list, "风暴部落")));
    }

    @Test
    public void refreshAndEditHideOnlyForAPostSentThisVeryDay()
    {
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        long now = System.currentTimeMillis() / 1000;
        List<ZhaomuData> posts = new ArrayList<ZhaomuData>();
        // Send times in seconds: now, a year ago and 24 hours ago. Only the first is today, so
        // only row 0 hides 刷新 and 修改.
        for (long sent : new long[] { now, yearAgo.getTimeInMillis() / 1000, now - 24 * 3600 })
        {
            posts.add(new ZhaomuData());
            posts.get(posts.size() - 1).setSenddata(String.valueOf(sent));
        }
        // Every other ZhaomuData field is left unset, so each row shows 无昵称, 无等级 and the default
        // texts.
        ZhaomuNoticeAdapter adapter = new ZhaomuNoticeAdapter(start(MyZhaomuNoticeActivity.class), posts, null);
        assertEquals(asList("无昵称", "无等级", "都可以加入", "此人很懒啥也没写"), fields(adapter.getView(0, null, null)));
        for (int i = 1; i < 3; i++)
        {
            assertEquals("post " + i, asList("无昵称", "无等级", "都可以加入", "此人很懒啥也没写", "刷新", "修改"),
                    fields(adapter.getView(i, null, null)));
        }
    }

    @Test
    public void editSavesOnceADayAndMyPostsReload()
    {
        prefs().edit().putInt("uid", 905).commit();
        MyZhaomuNoticeActivity mine = start(MyZhaomuNoticeActivity.class);
        DropDownListView list = (DropDownListView) mine.findViewById(R.id.listview);
        row(list, "铁血联盟").findViewById(R.id.btn_motify).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivityForResult().intent;
        ZhaomuMotifyActivity motify = start(ZhaomuMotifyActivity.class, edit);
        type(motify, R.id.requiredb, "7本以上");
        click(motify, R.id.complete);
        assertEquals("修改成功", toast());
        assertTrue(motify.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(motify).getResultCode());
        // The result is handed to mine by hand; after the wait the list must show the new
        // requirement 7本以上.
        shadowOf(mine).receiveResult(edit, shadowOf(motify).getResultCode(), shadowOf(motify).getResultIntent());
        Start.idle(1200);
        assertEquals(asList("铁血联盟", "6", "7本以上", "周末部落战"), fields(row(list, "铁血联盟")));

        // A second edit of the same post on the same day is refused, and the editor stays open.
        motify = start(ZhaomuMotifyActivity.class, edit);
        type(motify, R.id.requiredb, "6本以上");
        click(motify, R.id.complete);
        assertEquals("修改失败，每天只能修改一次！", toast());
        assertFalse(motify.isFinishing());
    }
}
