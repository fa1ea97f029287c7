/*
 * Starts the shared stub server once, then checks two things: that the main page's banner opens
 * articles, and that each activity in the table comes up. Each activity is built from its class
 * name and an extras string, and the only check is that its content view gained at least one
 * child.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lorvaria.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts: MainPage with its banner, and every activity of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
    }

    @Test
    public void mainPageBannerOpensItsFiveArticlesInALoop()
    {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // Gives the banner's data time to arrive before the pager's adapter is read.
        Start.idle(1500);
        ViewPager banner = (ViewPager) page.findViewById(R.id.tuijian_pager);
        Set<String> aids = new HashSet<String>();
        for (int i = 0; i < 10; i++)
        {
            // Each position is built into a throwaway container and clicked.
            // getNextStartedActivity hands back the intent that click started, so every click must
            // open NewsDetailActivity.
            View item = (View) banner.getAdapter().instantiateItem(new FrameLayout(page), i);
            item.performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
            aids.add(next.getStringExtra("aid"));
        }
        // Ten positions give exactly five distinct aids, so the banner repeats its five articles
        // instead of running out after the fifth.
        assertEquals(5, aids.size());
    }

    @Test
    public void everyActivityOpens() throws Exception
    {
        // Each row holds a class name and its extras: comma-separated key=value pairs, with int:
        // marking an int value, as for typeid 4616 and 4632.
        String[][] starts = {
                {"COCCalculatorActivity", ""}, {"GuideActivity", ""}, {"HotFightingPage", "sid=int:4632,title=阵型"},
                {"HotRolePage", ""}, {"JCSPACtivity", ""}, {"VidoListActivity", ""}, {"XsjActivity", ""},
                {"ZhaomuActivity", ""}, {"ZhaomuCommitActivity", ""},
                {"ZhaomuMotifyActivity", "id=1,name=n,grade=10,required=r,message=m"}, {"ZhenXingPage", "title=阵型推荐"},
                {"ZxtjActivity", ""}, {"NewsListPage", "typeid=int:4616,title=每日更新"},
                {"SearchPage", "typeid=int:4616,type=typeid"}, {"NewsDetailActivity", "aid=101,title=t,litpic=x"},
                {"FullScreenVideo", "url=http://video.vendor.example/v1.mp4"}, {"CollectListPage", ""},
                {"GGWebActivity", "webtitle=游戏推荐,weburl=http://h5.example/"},
                {"com.lorvaria.cordova.CordovaActivity", "webtitle=小游戏,weburl=http://h5.example/"},
                {"PhoneassistCollection", ""}, {"AboutActivity", ""}, {"usemanager.LoginActivity", ""},
                {"MyZhaomuNoticeActivity", ""}, {"DatabasePage", "title=建筑图鉴"}, {"BingZhongPage", "title=兵种药水"},
                {"com.alibaba.sdk.android.feedback.impl.FeedbackActivity", ""}};
        for (String[] start : starts)
        {
            // Names starting with com. are already full class names. The rest are relative to
            // Start.APP, so usemanager.LoginActivity resolves into that subpackage.
            String name = start[0].startsWith("com.") ? start[0] : Start.APP + "." + start[0];
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Activity activity = Robolectric.buildActivity(cls, Start.intent(cls, start[1])).setup().get();
            // Gives each screen's startup work a moment to run before its views are checked.
            Start.idle(300);
            // The class name is the failure message, so a screen that stays empty is named in the
            // report.
            assertTrue(name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
}
