/*
 * Hosts app adapters that no screen opens in bare Robolectric activities. It checks what their
 * rows show and what their buttons do against the HTTP server started once in server(). host puts
 * a ListView with the adapter in as an activity's content, so getChildAt returns laid-out rows.
 * deleteFirst drives the delete confirmation of the first reply row. titles reads article titles
 * straight from the server, so checkTabs can compare each pager tab with the list its own query
 * gives.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.start.Start;
import cn.lorvaria.tribalconflictssist.adapter.AppCommentAdapter;
import cn.lorvaria.tribalconflictssist.adapter.BbsAdapter;
import cn.lorvaria.tribalconflictssist.adapter.BbsReplyAdapter;
import cn.lorvaria.tribalconflictssist.adapter.ChuangGuanListAdapter;
import cn.lorvaria.tribalconflictssist.adapter.PagerSlidingTabAdvanceTongyongAdapter;
import cn.lorvaria.tribalconflictssist.adapter.PagerSlidingTabGiftdapter;
import cn.lorvaria.tribalconflictssist.adapter.PagerSlidingTabVideoAdapter;
import cn.lorvaria.tribalconflictssist.data.BbsData;
import cn.lorvaria.tribalconflictssist.data.Comment;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parts no screen opens (forum, comments, tab adapters), each hosted in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
    /**
     * Runs once before any test here, since the tests load pictures, delete replies, like comments
     * and list articles over HTTP.
     */
    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
    }

    /** A plain activity showing the adapter in a ListView, laid out. */
    private static ListView host(Activity activity, BaseAdapter adapter)
    {
        // Only rows that are laid out exist as children of the list, so callers keep their lists
        // short enough to be read with getChildAt.
        ListView list = new ListView(activity);
        // The list is made the content view before the adapter is set, so it is attached to the
        // window when the rows are built.
        activity.setContentView(list);
        list.setAdapter(adapter);
        // The 300 ms wait comes before callers read rows with getChildAt.
        Start.idle(300);
        return list;
    }

    @Test
    public void bbsRowShowsThreadAndIconOnlyWhenGiven()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BbsData> threads = new ArrayList<BbsData>();
        // One thread with an author icon URL and one with null, so the icon view can be checked
        // both ways.
        for (String icon : new String[] {"http://bbs.forum.example/face/7.png", null})
        {
            BbsData t = new BbsData();
            // threads.size() is read before add, giving indexes 0 and 1, so the first row reads
            // 部落战打法0 and 首领0.
            t.setSubject("部落战打法" + threads.size());
            t.setAuthor("首领" + threads.size());
            t.setDateline("2016-05-01 10:00");
            t.setViews("120");
            t.setReplies("8");
            t.setAuthoricon(icon);
            threads.add(t);
        }
        ListView list = host(activity, new BbsAdapter(activity, threads, null));
        // The extra second gives row 0's icon time to download before its drawable is checked.
        Start.idle(1000);
        // The row drops the time from the dateline, leaving 2016-05-01. The labels 浏览 and 回复 sit
        // before their counts, so texts gives seven strings in layout order.
        assertEquals(Arrays.asList("部落战打法0", "首领0", "2016-05-01", "浏览", "120", "回复", "8"),
                Start.texts(list.getChildAt(0)));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_bbs_icon)).getDrawable());
        // A null icon URL must leave the view without any drawable.
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.iv_bbs_icon)).getDrawable());
    }

    /**
     * The reply text is 回复 plus the id, so reply 801 shows 回复801; the row keeps only the date of
     * the dateline.
     */
    private static Comment reply(int id, String author)
    {
        Comment c = new Comment();
        c.setId(id);
        c.setAuthor(author);
        c.setDateline("2016-05-02 10:00:00");
        c.setComment("回复" + id);
        return c;
    }

    /** Confirms the delete of the first row of the list and waits for the server's answer. */
    private static void deleteFirst(ListView list)
    {
        View delete = list.getChildAt(0).findViewById(R.id.iv_bbs_comment_delete);
        // The delete icon must be visible here; for another user's reply the test expects GONE.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The latest alert dialog is the confirmation this click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除此评论?", shadowOf(dialog).getMessage().toString());
        // Only the positive button sends the delete; the wait covers the server's answer before
        // the toast is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(1500);
    }

    @Test
    public void bbsReplyDeletesOwnReplyThroughServerAndRefusesWhenGone()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is expected to compare reply authors with the userName stored here, so reply
        // 801 by parts_user can be deleted and 802 by 别人 cannot.
        activity.getSharedPreferences("tribalconflictssist", Activity.MODE_PRIVATE).edit()
                .putString("userName", "parts_user").commit();
        List<Comment> replies = new ArrayList<Comment>(Arrays.asList(reply(801, "parts_user"), reply(802, "别人")));
        // Both adapters in this test get the same 8008 and 3, so the second delete below asks
        // about the same reply 801 again.
        ListView list = host(activity, new BbsReplyAdapter(activity, replies, 8008, 3));
        assertEquals(Arrays.asList("parts_user", "2016-05-02", "回复801"), Start.texts(list.getChildAt(0)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_bbs_comment_delete).getVisibility());

        deleteFirst(list);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A successful delete removes the item from the caller's own list and redraws, leaving
        // only 别人's row.
        assertEquals(1, replies.size());
        assertEquals(1, list.getChildCount());
        assertEquals("别人", Start.texts(list.getChildAt(0)).get(0));

        // The same reply again: the server no longer has it, the row stays.
        List<Comment> again = new ArrayList<Comment>(Arrays.asList(reply(801, "parts_user")));
        list = host(activity, new BbsReplyAdapter(activity, again, 8008, 3));
        deleteFirst(list);
        assertEquals("删除失败!", ShadowToast.getTextOfLatestToast());
        // On failure the item stays in the list.
        assertEquals(1, again.size());
    }

    /**
     * Builds the map keys AppCommentAdapter reads: count is kept as a String, commendid as a long.
     * The empty usericon gives no picture to load.
     */
    private static HashMap<String, Object> comment(String count, long id)
    {
        HashMap<String, Object> c = new HashMap<String, Object>();
        c.put("count", count);
        c.put("nickname", "玩家" + id);
        c.put("time", "2016-05-01");
        c.put("from", "安卓");
        c.put("content", "好用" + id);
        c.put("commendid", id);
        c.put("usericon", "");
        return c;
    }

    @Test
    public void commentLikeAddsOneToTheServersCountShowsItAndStops()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>(
                Arrays.asList(comment("0", 81L), comment("5", 82L)));
        // A fresh list is passed in, so the two rows are comments 81 and 82 in that order.
        ListView list = host(activity, new AppCommentAdapter(activity, comments, null, "", 8800L));
        View row = list.getChildAt(0);
        // The second text is the like count, read again after the clicks to see the new value.
        assertEquals(Arrays.asList("玩家81", "0", "2016-05-01", "安卓", "好用81"), Start.texts(row));
        View ding = row.findViewById(R.id.ding);
        // A zero count shows the plain zan_icon, while a count of 5 shows the pressed one.
        assertEquals(R.drawable.zan_icon, shadowOf(ding.getBackground()).getCreatedFromResId());
        View ding2 = list.getChildAt(1).findViewById(R.id.ding);
        assertEquals(R.drawable.zan_icon_press, shadowOf(ding2.getBackground()).getCreatedFromResId());

        // Both rows are liked before the single wait, so both requests are answered within the
        // 1500 ms: 0 becomes 1 and 5 becomes 6.
        ding.performClick();
        ding2.performClick();
        Start.idle(1500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Start.texts(row).get(1));
        assertEquals("6", Start.texts(list.getChildAt(1)).get(1));
        // After a like the button takes no more clicks and keeps the pressed picture.
        assertFalse(ding.isClickable());
        assertEquals(R.drawable.zan_icon_press, shadowOf(ding.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aRecycledRowDropsThePictureOfTheItemBefore()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> withIcon = comment("0", 83L);
        withIcon.put("usericon", "http://img.vendor.example/u83.png");
        NewsRaiders pictured = new NewsRaiders();
        pictured.setLitpic("http://img.vendor.example/a1.png");
        // adapter (its first item has a picture, its second none), the picture's view
        Object[][] adapters = {{new AppCommentAdapter(activity, Arrays.asList(withIcon, comment("0", 84L)), null, "", 8800L),
                R.id.iv_user_icon}, {new ChuangGuanListAdapter(activity, Arrays.asList(pictured, new NewsRaiders()), "tongyong"),
                R.id.iv_tongyong_icon}};
        for (Object[] a : adapters)
        {
            BaseAdapter adapter = (BaseAdapter) a[0];
            // A null convertView makes each adapter inflate a new row for item 0.
            View row = adapter.getView(0, null, null);
            ImageView picture = (ImageView) row.findViewById((Integer) a[1]);
            // Polls up to 100 times at 50 ms, five seconds at most, until the picture has loaded.
            for (int i = 0; i < 100 && picture.getDrawable() == null; i++)
            {
                Start.idle(50);
            }
            assertNotNull(picture.getDrawable());
            // Passing the row back as convertView must reuse it. Binding the item without a
            // picture must then clear item 0's drawable instead of leaving it.
            assertSame(row, adapter.getView(1, row, null));
            assertNull(picture.getDrawable());
        }
    }

    /** The titles the stand-in server lists first for the query (what a tab must show). */
    private static List<String> titles(String query) throws Exception
    {
        // The caller's parameters are appended after page=1&pageSize=20; checkTabs adds
        // &pageSize=1000 to gather every title.
        URL url = new URL("http://api.example/index.php?m=Article&a=lists&page=1&pageSize=20" + query);
        // The \\A delimiter makes next() return the whole body as one token.
        Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
        // Only the title of each entry in the data array is kept, in the server's order.
        JSONArray data = new JSONObject(in.next()).getJSONArray("data");
        in.close();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++)
        {
            out.add(data.getJSONObject(i).getString("title"));
        }
        return out;
    }

    /** Shows each tab in a ViewPager; each must list, in order, the articles of its query. */
    private static void checkTabs(FragmentPagerAdapter adapter, FragmentActivity activity, String... queries)
            throws Exception
    {
        ViewPager pager = new ViewPager(activity);
        // FragmentPagerAdapter names its fragments after the container's id, so the pager needs
        // one; R.id.guide_pager is simply an id from the app's resources.
        pager.setId(R.id.guide_pager);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // Every known title serves as a filter, so dates, labels and other texts a tab shows drop
        // out before the comparison.
        List<String> all = titles("&pageSize=1000");
        // There is one tab per query, in the same order.
        assertEquals(queries.length, adapter.getCount());
        for (int i = 0; i < queries.length; i++)
        {
            // Jumps to the tab without scrolling; the wait covers the fragment's own request.
            pager.setCurrentItem(i, false);
            Start.idle(1200);
            List<String> shown = new ArrayList<String>(Start.texts(adapter.getItem(i).getView()));
            shown.retainAll(all);
            List<String> expected = titles(queries[i]);
            // At least two titles must appear, or all of them when the query returns fewer; for
            // example, a query with one article needs one row.
            assertTrue(queries[i] + " " + shown, shown.size() >= Math.min(2, expected.size()));
            // The shown titles must be the first ones of the query's own list, in order, so a tab
            // showing another typeid's articles or another order fails.
            assertEquals(queries[i], expected.subList(0, shown.size()), shown);
        }
    }

    @Test
    public void tabAdaptersGiveFragmentsListingTheirTypeids() throws Exception
    {
        // Each pager gets a new FragmentActivity, because checkTabs replaces the content view and
        // uses that activity's fragment manager.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        checkTabs(new PagerSlidingTabVideoAdapter(a.getSupportFragmentManager()), a, "&typeid=31030",
                "&typeid=31580", "&typeid=31576", "&typeid=31578", "&typeid=35416", "&typeid=39148");
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The gift adapter's two tabs: the flag=c list and the list with no filter, given as the
        // empty query.
        checkTabs(new PagerSlidingTabGiftdapter(a.getSupportFragmentManager()), a, "&flag=c", "");
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        checkTabs(new PagerSlidingTabAdvanceTongyongAdapter(a.getSupportFragmentManager()), a, "&typeid=3600",
                "&typeid=3601", "&typeid=3599");
    }
}
