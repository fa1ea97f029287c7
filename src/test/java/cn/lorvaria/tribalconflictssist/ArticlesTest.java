/*
 * Drives the article screens against the shared stub server, running the main looper through
 * Start.idle and until so that posted replies get delivered. A test that needs more articles than
 * the data file holds appends them to the server's private list by reflection; dropOwnArticles
 * takes them away, so each test starts from the data file alone. Network failure is faked by
 * pointing http.proxyPort at a closed port, and online restores it. The helpers stand in for a
 * user: tapping rows, flinging to the end, dragging, pulling, and reading which activity was
 * started.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.start.Start;
import cn.lorvaria.stubserver.StubServer;
import cn.lorvaria.tribalconflictssist.data.BaseAdData;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.usemanager.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article lists, tab pages, search, the detail with videos and collecting, the collection, ad rows. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest
{
    /** Articles this test gives the shared server, taken away after each test. */
    private static final List<JSONObject> own = new ArrayList<JSONObject>();

    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
    }

    @After
    public void dropOwnArticles() throws Exception
    {
        // Restored first, so a test that failed while offline does not leave the following tests
        // without a server.
        System.setProperty("http.proxyPort", String.valueOf(Start.server().getPort()));
        synchronized (Start.server())
        {
            // Removes the very objects add appended, leaving the data file's articles in place.
            articles().removeAll(own);
        }
        // Clearing own also restarts the aid numbering at 900000 for the next test.
        own.clear();
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> articles() throws Exception
    {
        // The live list the server answers from, so changing it changes later replies at once.
        Field field = StubServer.class.getDeclaredField("articles");
        field.setAccessible(true);
        return (List<JSONObject>) field.get(Start.server());
    }

    /** count articles whose key (typeid or arcenumid) is value, listed after the data file's. */
    private static void add(String key, String value, int count) throws Exception
    {
        // Both changes to the server's list, here and in dropOwnArticles, hold the server object's
        // monitor.
        synchronized (Start.server())
        {
            while (count-- > 0)
            {
                // Numbering follows own across calls and keys: add with 1 then add with 21 gives
                // 900000, then 900001 to 900021.
                String aid = String.valueOf(900000 + own.size());
                // Title and short title are the aid too, which the grid search by 9000 relies on.
                // The filter fields start empty, so only the key set below selects the article.
                JSONObject a = new JSONObject().put("aid", aid).put("typeid", "").put("arcenumid", "").put("flag", "")
                        .put("title", aid).put("shorttitle", aid).put("litpic", "http://img.example/" + aid + ".png")
                        .put("pubdate", "2016-05-01 10:00:00").put("click", "0").put("body", "").put("videos", new JSONArray());
                own.add(a.put(key, value));
                articles().add(a);
            }
        }
    }

    private static <T extends Activity> T start(Class<T> cls, String extras)
    {
        // setup runs the activity up to visible; the short idle lets its first requests go out and
        // come back.
        T activity = Robolectric.buildActivity(cls, Start.intent(cls, extras)).setup().get();
        Start.idle(300);
        return activity;
    }

    /** Runs the main looper until done holds (five seconds at most), then checks it. */
    private static void until(BooleanSupplier done)
    {
        // Polls in 50 ms slices, for five seconds at most.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
        {
            Start.idle(50);
        }
        // One more slice after the condition holds, so a late stale reply that undoes it still
        // fails the assertion.
        Start.idle(50);
        assertTrue(done.getAsBoolean());
    }

    /** The aids of the article rows (ad, header and footer rows left out). */
    private static List<String> aids(AdapterView<?> list)
    {
        List<String> out = new ArrayList<String>();
        // A list whose adapter is not set yet gives an empty result instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            // A NewsRaiders row that carries an ad view is an ad row, so it is skipped.
            if (item instanceof NewsRaiders && ((NewsRaiders) item).getAdview() == null)
            {
                out.add(((NewsRaiders) item).getAid());
            }
        }
        return out;
    }

    /** The adapter positions (headers counted) of the ad rows. */
    private static List<Integer> adRows(AdapterView<?> list)
    {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            // Positions are adapter positions, so they include header rows; callers add
            // getHeaderViewsCount.
            if (item instanceof BaseAdData && ((BaseAdData) item).getAdview() != null)
            {
                out.add(i);
            }
        }
        return out;
    }

    private static void tap(AdapterView<?> list, int position)
    {
        // Clicks by adapter position with no row view; positions count header rows.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** The user flings to the last row. */
    private static void scrollToEnd(AbsListView list)
    {
        list.setSelection(list.getCount() - 1);
        Start.idle(100);
        // Selecting the last row scrolls it into view without any scroll-state change. After
        // making sure the row really shows, the idle state a fling ends with is sent to the list's
        // listener by hand.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user drags the list up by its height, so rows further down come into view. */
    private static void drag(View list)
    {
        // Starts 5 px above the bottom and moves up in 20 px steps to 5 px: one down event, then
        // moves, then the up event at the top.
        int bottom = list.getHeight() - 5;
        for (int y = bottom; y >= 5; y -= 20)
        {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == bottom ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 5, 0));
    }

    /** Sends the app's requests to a port nothing listens on, so they fail at once (until the test ends). */
    private static void offline() throws Exception
    {
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there. Connections are then refused rather than left to time out.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    private static void online()
    {
        System.setProperty("http.proxyPort", String.valueOf(Start.server().getPort()));
    }

    /** Pulls the list down far enough and lets go. */
    private static void pull(View list)
    {
        // Thirteen events from y 10 to 610 move the finger 600 px down before the release.
        for (int y = 10; y <= 610; y += 50)
        {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 610, 0));
    }

    /** Checks that cls was opened last and gives its extra key (if any). */
    private static String opened(Activity from, Class<?> cls, String key)
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // String.valueOf lets int extras such as typeid be compared as strings; an absent key
        // gives the text null.
        return key == null ? null : String.valueOf(next.getExtras().get(key));
    }

    @Test
    public void newsListPageRefreshesPagesToTheEndAndOpensAnArticle() throws Exception
    {
        NewsListPage daily = start(NewsListPage.class, "typeid=int:4616,title=每日更新");
        AbsListView dailyList = (AbsListView) daily.findViewById(R.id.listview_raiders);
        // Typeid 4616 holds the data file's six articles.
        until(() -> aids(dailyList).equals(Arrays.asList("101", "102", "103", "104", "105", "106")));
        add("typeid", "4616", 1);
        // The one added article shows only after the pull refreshes the list, making seven.
        pull(dailyList);
        until(() -> aids(dailyList).size() == 7);

        // Typeid 37898 then holds the data file's 111 and 112 plus 21 added, 23 in all, shown here
        // ten per page.
        add("typeid", "37898", 21);
        NewsListPage page = start(NewsListPage.class, "typeid=int:37898,title=流派打法");
        AbsListView list = (AbsListView) page.findViewById(R.id.listview_raiders);
        assertTrue(Start.texts(page.getWindow().getDecorView()).contains("流派打法"));
        until(() -> aids(list).size() == 10);
        TextView more = (TextView) page.findViewById(R.id.drop_down_list_footer_button);
        // Each press of the footer loads one page: 10, then 20, then the last 3.
        for (int size : new int[] {20, 23})
        {
            more.performClick();
            until(() -> aids(list).size() == size);
        }
        assertEquals(Arrays.asList("111", "112", "900001"), aids(list).subList(0, 3));
        assertEquals("没有更多了", more.getText().toString());
        // Past the last page the footer shows its no-more text and is disabled.
        assertFalse(more.isEnabled());
        pull(list);
        // A refresh brings back the first page only and enables the footer again.
        until(() -> aids(list).size() == 10 && more.isEnabled());
        // Adapter position 2 opens 112, the second article, because one row comes before the
        // articles.
        tap(list, 2);
        assertEquals("112", opened(page, NewsDetailActivity.class, "aid"));
    }

    @Test
    public void sideListCategoriesSwitchPageOnScrollOpenAndSearch() throws Exception
    {
        // screen, extras, first aid of each category, the category given 23 articles, its typeid, search typeid
        Object[][] screens = {{GuideActivity.class, "typeid=int:37898,title=进阶指南", new int[] {115, 117, 111, 113}, 2, "37898", "4632"},
                {ZxtjActivity.class, "", new int[] {135, 137, 139, 141, 143, 145, 147, 149, 151}, 1, "33616", "4632"},
                {XsjActivity.class, "", new int[] {119, 121, 123, 125, 127, 129, 131}, 6, "42245", "40738"}};
        // For example, GuideActivity's category 2 is typeid 37898: its first aid is 111, and with
        // 21 added it holds 23 articles, paged as 20 and 3.
        for (Object[] screen : screens)
        {
            add("typeid", (String) screen[4], 21);
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen[0], (String) screen[1]);
            AdapterView<?> categories = (AdapterView<?>) activity.findViewById(R.id.list);
            AbsListView list = (AbsListView) activity.findViewById(R.id.data_list);
            int[] first = (int[]) screen[2];
            int paged = (Integer) screen[3];
            // Categories are tapped from last to first, so each tap changes the list. Every
            // category but the paged one holds two articles.
            for (int i = first.length - 1; i >= 0; i--)
            {
                String aid = String.valueOf(first[i]);
                int size = i == paged ? 20 : 2;
                tap(categories, i);
                until(() -> aids(list).size() == size && aids(list).get(0).equals(aid));
            }
            tap(categories, paged);
            until(() -> aids(list).size() == 20);
            // Stopping at the end of the paged category's 20 rows loads its last 3.
            scrollToEnd(list);
            until(() -> aids(list).size() == 23);
            // The last row is the 23rd article.
            tap(list, list.getCount() - 1);
            assertEquals(aids(list).get(22), opened(activity, NewsDetailActivity.class, "aid"));
            // Both search entries open SearchPage with the screen's search typeid.
            for (int entry : new int[] {R.id.searched, R.id.btn_search})
            {
                activity.findViewById(entry).performClick();
                assertEquals(screen[5], opened(activity, SearchPage.class, "typeid"));
            }
        }
    }

    @Test
    public void sideListsDropLeftCategoriesAskEachPageOnceAndGetOverFailures() throws Exception
    {
        // screen, extras, first aid of the first category, the paged category, its typeid, a category first tapped offline
        Object[][] screens = {{GuideActivity.class, "typeid=int:37898,title=进阶指南", 115, 2, "37898", 3},
                {ZxtjActivity.class, "", 135, 1, "33616", 2}, {XsjActivity.class, "", 119, 6, "42245", 5}};
        for (Object[] screen : screens)
        {
            // With 41 added, the paged category holds 43: pages of 20, 20 and 3.
            add("typeid", (String) screen[4], 41);
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen[0], (String) screen[1]);
            AdapterView<?> categories = (AdapterView<?>) activity.findViewById(R.id.list);
            AbsListView list = (AbsListView) activity.findViewById(R.id.data_list);
            int paged = (Integer) screen[3];
            tap(categories, paged);
            until(() -> aids(list).size() == 20);
            // Another category, dragged while its page is on the way, then the paged one again at once.
            tap(categories, 0);
            // The drag happens while category 0's page is still on its way, and the paged category
            // is tapped again at once. Its 20 rows must win and still be there half a second
            // later.
            drag(list);
            tap(categories, paged);
            until(() -> aids(list).size() == 20);
            Start.idle(500);
            assertEquals(20, aids(list).size());
            // Index 2 is the first of the 41 just added, since the data file's two articles come
            // first.
            assertEquals(own.get(own.size() - 41).getString("aid"), aids(list).get(2));

            // Two scroll stops at the bottom before the page comes: one page.
            scrollToEnd(list);
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Start.idle(1500);
            assertEquals(40, aids(list).size());
            // Offline, the third page fails and the list keeps its 40 rows. Online again, the same
            // scroll brings all 43.
            offline();
            scrollToEnd(list);
            Start.idle(1500);
            online();
            scrollToEnd(list);
            until(() -> aids(list).size() == 43);

            offline();
            ShadowToast.reset();
            // This category was never loaded, so no remembered reply for its URL can stand in for
            // it. The network toast shows and the loading hint goes away.
            tap(categories, (Integer) screen[5]);
            until(() -> !activity.findViewById(R.id.loading_tishi).isShown()
                    && "请检查网络是否连接正常".equals(ShadowToast.getTextOfLatestToast()));
            online();
        }
    }

    @Test
    public void videoCategoriesRefreshLoadMoreOpenAndSearch() throws Exception
    {
        // Typeid 42267 gets 201 added to its two: a first page of 200, then 3 more.
        add("typeid", "42267", 201);
        JCSPACtivity page = start(JCSPACtivity.class, "title=对战视频");
        AdapterView<?> buttons = (AdapterView<?>) page.findViewById(R.id.lift_btn);
        AbsListView list = (AbsListView) page.findViewById(R.id.listview_zhubo);
        assertEquals(7, buttons.getCount());
        for (int i = 6; i >= 0; i--)
        {
            // Button i starts with aid 155 + 2i, so button 3 starts with 161. Every button but
            // button 0 holds two articles.
            String aid = String.valueOf(155 + 2 * i);
            int size = i == 0 ? 200 : 2;
            tap(buttons, i);
            until(() -> aids(list).size() == size && aids(list).get(0).equals(aid));
        }
        TextView more = (TextView) page.findViewById(R.id.drop_down_list_footer_button);
        assertEquals("加载更多", more.getText().toString());
        more.performClick();
        // Load more adds the last 3, and the footer switches to its no-more text.
        until(() -> aids(list).size() == 203 && "没有更多了".equals(more.getText().toString()));
        pull(list);
        // Pulling refreshes back to the first 200 and brings the load-more text back.
        until(() -> aids(list).size() == 200 && "加载更多".equals(more.getText().toString()));
        // Position 1 opens 155, the first article, since one row comes before the articles.
        tap(list, 1);
        assertEquals("155", opened(page, NewsDetailActivity.class, "aid"));
        for (int entry : new int[] {R.id.searched, R.id.btn_search})
        {
            page.findViewById(entry).performClick();
            // Video search passes typeid 4620 as a string.
            assertEquals("4620", opened(page, SearchPage.class, "typeid"));
        }
    }

    @Test
    public void videoCategoriesDropALeftCategorysPageAndTheNoResultOnceOneLoads() throws Exception
    {
        JCSPACtivity page = start(JCSPACtivity.class, "title=对战视频");
        AdapterView<?> buttons = (AdapterView<?>) page.findViewById(R.id.lift_btn);
        AbsListView list = (AbsListView) page.findViewById(R.id.listview_zhubo);
        View noResult = page.findViewById(R.id.news_none_result_layout_zhubo);
        // Added after the screen starts, so button 1's category holds 22 once it loads.
        add("typeid", "31030", 20);
        tap(buttons, 1);
        until(() -> aids(list).size() == 22);
        tap(buttons, 2);
        // Button 2 is left while its page loads. Only button 3's own two articles, 161 and 162,
        // may show, even half a second later.
        drag(list);
        tap(buttons, 3);
        until(() -> aids(list).size() == 2);
        Start.idle(500);
        assertEquals(Arrays.asList("161", "162"), aids(list));
        offline();
        // Button 4 was never loaded, so going offline leaves nothing to show but the no-result
        // view.
        tap(buttons, 4);
        until(noResult::isShown);
        online();
        // Back online, a second tap fills the list and hides the no-result view.
        tap(buttons, 4);
        until(() -> aids(list).size() == 2 && !noResult.isShown());
    }

    /**
     * Native graphics give measureText real glyph widths, so the whole-label check measures real
     * text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyTabShowsItsLabelWholeAndTheArticlesOfItsTypeid()
    {
        // page, extras, first aid of the first tab (each tab holds the next two), number of tabs
        Object[][] pages = {{HotRolePage.class, "", 169, 7}, {ZhenXingPage.class, "title=阵型推荐", 137, 8},
                {DatabasePage.class, "title=建筑图鉴", 189, 5}, {BingZhongPage.class, "title=兵种药水", 199, 3}};
        for (Object[] p : pages)
        {
            @SuppressWarnings("unchecked")
            Activity page = start((Class<Activity>) p[0], (String) p[1]);
            ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
            ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
            assertEquals(p[3], tabs.getChildCount());
            for (int i = tabs.getChildCount() - 1; i >= 0; i--)
            {
                TextView label = (TextView) tabs.getChildAt(i);
                // The label's text must fit between its paddings, so no tab label is cut off.
                assertTrue(label.getText() + " whole", label.getPaint().measureText(label.getText().toString())
                        <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
                label.performClick();
                assertEquals(i, pager.getCurrentItem());
                View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
                View grid = tab.findViewById(R.id.grid_data);
                AdapterView<?> list = (AdapterView<?>) (grid != null ? grid : tab.findViewById(R.id.listview_raiders));
                // Tab i holds aids first + 2i and the one after it; for example, HotRolePage's tab
                // 3 holds 175 and 176.
                int aid = (Integer) p[2] + 2 * i;
                until(() -> aids(list).equals(Arrays.asList(aid + "", aid + 1 + "")));
            }
        }
    }

    @Test
    public void hotFightingGridFiltersAsTypedLoadsMoreAndShowsNoResult() throws Exception
    {
        // Typeid 37898 then holds 23 articles: 20, then 3, with the loading row shown while more
        // remain.
        add("typeid", "37898", 21);
        HotFightingPage page = start(HotFightingPage.class, "sid=int:37898,title=流派打法");
        AbsListView grid = (AbsListView) page.findViewById(R.id.grid_tongyong);
        View more = page.findViewById(R.id.layout_loading);
        EditText search = (EditText) page.findViewById(R.id.et_search);
        assertTrue(Start.texts(page.getWindow().getDecorView()).contains("流派打法"));
        until(() -> aids(grid).size() == 20 && more.isShown());
        scrollToEnd(grid);
        until(() -> aids(grid).size() == 23 && !more.isShown());
        // The grid has no header row, so position 22 is the 23rd article.
        tap(grid, 22);
        assertEquals(aids(grid).get(22), opened(page, NewsDetailActivity.class, "aid"));
        search.setText("飞龙");
        // The typed keyword matches article 112 alone.
        until(() -> aids(grid).equals(Arrays.asList("112")));
        search.setText("");
        until(() -> aids(grid).size() == 20 && more.isShown());
        search.setText("没有这样的文章");
        until(() -> page.findViewById(R.id.tongyong_none_result_layout).isShown());
        // An empty result hides the loading row too.
        assertFalse(more.isShown());
    }

    @Test
    public void hotFightingGridAsksEachPageOnceAndShowsOnlyTheLatestSearch() throws Exception
    {
        // With 43 articles, two idle stops before the second page arrives must still give 40 rows,
        // not 60.
        add("typeid", "37898", 41);
        HotFightingPage page = start(HotFightingPage.class, "sid=int:37898,title=流派打法");
        AbsListView grid = (AbsListView) page.findViewById(R.id.grid_tongyong);
        EditText search = (EditText) page.findViewById(R.id.et_search);
        until(() -> aids(grid).size() == 20);
        scrollToEnd(grid);
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Start.idle(1500);
        assertEquals(40, aids(grid).size());
        // The added articles are titled by their aids 900000 to 900040.
        search.setText("9000");
        // 9000 matches all 41 added titles, paged again: 20 rows, then 40 ending with 900039.
        until(() -> aids(grid).size() == 20);
        scrollToEnd(grid);
        until(() -> aids(grid).size() == 40 && aids(grid).get(39).equals("900039"));
        // Three quick searches in a row, of which only the last may show. 90001 occurs in titles
        // 900010 to 900019, ten articles. Ten rows half a second later means the broader reply for
        // 9 never landed.
        search.setText("9");
        search.setText("90001");
        search.setText("90001");
        until(() -> aids(grid).size() == 10);
        Start.idle(500);
        assertEquals(10, aids(grid).size());
    }

    @Test
    public void searchPageSearchesWithinItsTypeidAndRefusesAnEmptyKeyword()
    {
        // typeid as JCSPACtivity gives it (a String) and as GuideActivity does (an int); keyword; aids before, after
        String[][] searches = {{"typeid=4620", "防守", "[153, 154]", "[154]"}, {"typeid=int:4632", "精华", "[115, 116, 117, 118]", "[117, 118]"}};
        for (String[] search : searches)
        {
            SearchPage page = start(SearchPage.class, search[0] + ",type=typeid");
            AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.listview_raiders);
            until(() -> aids(list).toString().equals(search[2]));
            page.findViewById(R.id.btn_search).performClick();
            // Searching with the keyword field empty only shows the please-enter-keyword toast.
            assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.et_search)).setText(search[1]);
            page.findViewById(R.id.btn_search).performClick();
            // The keyword narrows within the typeid; for example, 153 and 154 become 154 alone.
            until(() -> aids(list).toString().equals(search[3]));
        }
    }

    @Test
    public void detailShowsTheArticleCollectsItAfterLoginAndPlaysItsVideos()
    {
        NewsDetailActivity plain = start(NewsDetailActivity.class, "aid=158,title=部落战防守回放,litpic=x");
        // Article 158 has no videos, so its video button stays hidden once loading ends.
        until(() -> !plain.findViewById(R.id.btn_video).isShown() && !plain.findViewById(R.id.progress_detail).isShown());

        NewsDetailActivity page = start(NewsDetailActivity.class, "aid=157,title=视频,litpic=http://img.vendor.example/a157.png");
        // The title, publication time and body of article 157.
        until(() -> Start.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("部落战三星进攻视频",
                "2016-05-01 10:00:00", "两段部落战三星进攻的完整录像，点击下方观看。")));
        page.findViewById(R.id.btn_collect).performClick();
        // Collecting with no uid stored opens the login screen.
        opened(page, LoginActivity.class, null);
        // Storing a uid in the app's preferences stands in for a login.
        page.getSharedPreferences("tribalconflictssist", 0).edit().putInt("uid", 4004).commit();
        // The first collect succeeds; the second reports that the article is already collected.
        for (String toast : new String[] {"收藏成功", "已收藏过该文章"})
        {
            page.findViewById(R.id.btn_collect).performClick();
            until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }

        page.findViewById(R.id.btn_video).performClick();
        Intent videos = shadowOf(page).getNextStartedActivity();
        // The intent the video button started is used to build the video list.
        VidoListActivity videoList = Robolectric.buildActivity(VidoListActivity.class, videos).setup().get();
        tap((AdapterView<?>) videoList.findViewById(R.id.list), 1);
        // Row 1 is the second video, whose URL is passed on to the player.
        assertEquals("http://video.vendor.example/v2.mp4", opened(videoList, FullScreenVideo.class, "url"));
    }

    @Test
    public void collectionListsTheUsersArticlesAndOpensOne()
    {
        CollectListPage guest = start(CollectListPage.class, "");
        // Without a uid, the collection sends the user to log in.
        opened(guest, LoginActivity.class, null);
        guest.getSharedPreferences("tribalconflictssist", 0).edit().putInt("uid", 1).commit();
        CollectListPage page = start(CollectListPage.class, "");
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.listview_collect);
        until(() -> list.getAdapter() != null);
        // The last row of user 1's collection is article 101.
        tap(list, list.getCount() - 1);
        assertEquals("101", opened(page, NewsDetailActivity.class, "aid"));
    }

    @Test
    public void adRowsSitWhereAdviewUtilsPutsThemOpenNothingAndCloseForGood() throws Exception
    {
        // screen, its list, what the first category's articles are filtered by
        Object[][] screens = {{GuideActivity.class, R.id.data_list, "arcenumid", "4023"},
                {ZxtjActivity.class, R.id.data_list, "typeid", "43171"}, {XsjActivity.class, R.id.data_list, "typeid", "40740"},
                {JCSPACtivity.class, R.id.listview_zhubo, "typeid", "4620"}};
        for (Object[] screen : screens)
        {
            // Twelve added plus the data file's two give the first category 14 articles.
            add((String) screen[2], (String) screen[3], 12);
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen[0], "");
            ListView list = (ListView) activity.findViewById((Integer) screen[1]);
            int header = list.getHeaderViewsCount();
            // Ad rows sit at positions 3 and 13, counted after any header rows, with all 14
            // articles still listed.
            until(() -> adRows(list).equals(Arrays.asList(3 + header, 13 + header)) && aids(list).size() == 14);
            tap(list, 3 + header);
            // Tapping an ad row starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
            NativeExpressADView ad = ((BaseAdData) list.getAdapter().getItem(3 + header)).getAdview();
            assertTrue(ad.isShown());
            // Child 1 of the ad view closes the ad.
            ad.getChildAt(1).performClick();
            until(() -> !ad.isShown());
            // The closed ad's row is gone, so the second ad moves up from 13 to 12 and all 14
            // articles remain.
            assertEquals(Arrays.asList(12 + header), adRows(list));
            assertEquals(14, aids(list).size());
        }
    }
}
