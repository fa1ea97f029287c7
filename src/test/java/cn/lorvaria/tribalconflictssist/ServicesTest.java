/*
 * Drives the ad download service, the update check, the web page, the app market list and the
 * about page through Robolectric, against the HTTP server Start starts. device() points external
 * storage at one temp folder and empties the advertise folder. It also forbids package installs
 * and turns off permission rationales, so each test starts without a downloaded file and without
 * install rights. The download tests follow the service through the notification, the permission
 * activity and the install intent. The update tests point the http.proxyPort property at a closed
 * port or a second server, and put the old value back in finally.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.start.Start;
import cn.lorvaria.stubserver.StubServer;
import cn.lorvaria.tribalconflictssist.adapter.PhoneassistAdatper;
import cn.lorvaria.tribalconflictssist.data.AdverData;
import cn.lorvaria.tribalconflictssist.util.DownloadServices;

import com.yanzhenjie.permission.PermissionActivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad downloads, the update check, web pages, the market list and the about page. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
    /**
     * Both storage permissions are granted together; STORAGE[0] is the first one the permission
     * activity must ask for.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The file this URL is saved to is ad3.apk under tribalconflictssist/advertise, as adFile
     * builds it.
     */
    private static final String AD = "https://zhushouapi.vendor.example/download/ad3.apk";

    /** One external storage folder for all tests: the file providers keep the first one they see. */
    private static File sdcard;

    private Application app;

    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
        // Created once per class run, then set again before each test in device().
        sdcard = Files.createTempDirectory("sdcard").toFile();
    }

    @Before
    public void device()
    {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // The storage is marked mounted so the service finds it usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder does not exist before the first download. Deleting its files makes each test
        // start without ad3.apk or ad3.tmp.
        for (File file : adFile().getParentFile().exists() ? adFile().getParentFile().listFiles() : new File[0])
        {
            file.delete();
        }
        // Installs start out not allowed, so the install step must ask for that right first. With
        // rationale(false), permission requests go straight to the permission activity, with no
        // explaining dialog.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        rationale(false);
    }

    @Test
    public void adDownloadsWithProgressThenAsksForStorageAndInstall()
    {
        Start.idle(800);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // The ad click only records a started service. The test builds DownloadServices from that
        // intent and runs its start command itself.
        page.findViewById(R.id.gamedogad).performClick();
        Robolectric.buildService(DownloadServices.class, shadowOf(page).getNextStartedService()).create()
                .startCommand(0, 1);
        Start.idle(1500);
        // Notification 1 shows the ad's name and the finished percentage.
        assertEquals("[部落冲突战术板, 已下载100%]", notificationTexts().toString());
        File apk = adFile();
        // The data must be in ad3.apk, and no ad3.tmp may be left beside it.
        assertTrue(apk.length() > 0 && !new File(apk.getParent(), "ad3.tmp").exists());

        // Storage is not granted yet, so the service opens PermissionActivity. The result is
        // delivered by hand with every permission granted.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(STORAGE[0], shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(STORAGE);
        permission.onRequestPermissionsResult(1, STORAGE, new int[] {0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Next comes the install dialog. Its positive button asks for the install right, which the
        // test grants by allowing installs before the settings screen answers RESULT_OK.
        answer("安装应用", DialogInterface.BUTTON_POSITIVE);
        ask = shadowOf(app).getNextStartedActivity();
        permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertInstall();
    }

    @Test
    public void downloadedFileGoesStraightToTheRequestsAndCancelStops() throws Exception
    {
        adFile().getParentFile().mkdirs();
        // Two bytes already in ad3.apk make the service skip the download: no notification
        // appears, only the requests.
        Files.write(adFile().toPath(), new byte[] {80, 75});
        // With rationale on, a 权限申请 dialog comes before the permission activity.
        rationale(true);
        startDownload(AD);
        assertNull(notification());
        answer("权限申请", DialogInterface.BUTTON_POSITIVE);
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent()
                .getClassName());

        // With storage granted, the second start goes to the install dialog, and its negative
        // button starts nothing.
        shadowOf(app).grantPermissions(STORAGE);
        startDownload(AD);
        answer("安装应用", DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once installs are allowed, the third start passes both dialogs and sends the install
        // intent at once.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        startDownload(AD);
        assertInstall();
    }

    @Test
    public void failedDownloadSaysSo()
    {
        startDownload("http://marketapi.example/index.php?m=android&a=download&aid=99&token=none");
        Start.idle(1000);
        // The notification's second text becomes the failure message when this URL gives no file.
        assertEquals("文件下载失败！", notificationTexts().get(1));
    }

    @Test
    public void sameVersionOrFailedCheckToastsOnlyFromTheMenu() throws Exception
    {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // At launch the check runs quietly: an unchanged version gives neither a toast nor a
        // dialog.
        Start.idle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        menu(page, R.id.pop_update);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // Binding port 0 and closing the socket gives a port nothing listens on, so requests
        // through it fail to connect. setProperty returns the old port, kept for finally.
        ServerSocket socket = new ServerSocket(0);
        String dead = String.valueOf(socket.getLocalPort());
        socket.close();
        String port = System.setProperty("http.proxyPort", dead);
        try
        {
            // Cleared so the earlier menu toast cannot pass the next null check.
            ShadowToast.reset();
            page = Robolectric.buildActivity(MainPage.class).setup().get();
            Start.idle(1500);
            assertNull(ShadowToast.getTextOfLatestToast());
            menu(page, R.id.pop_update);
            assertEquals("检查更新失败，请检查网络", ShadowToast.getTextOfLatestToast());
        }
        finally
        {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception
    {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8));
        // Raises the server's versionCode to 2 and its versionName to 1.1 in a copy of the data
        // file. The copy is served by a second server on a free port, and the file is deleted
        // right after the server starts.
        data.getJSONObject("update").put("versionCode", 2).put("versionName", "1.1");
        File file = File.createTempFile("services", ".json");
        Files.write(file.toPath(), data.toString().getBytes(UTF_8));
        StubServer own = StubServer.start(0, file.getPath());
        file.delete();
        String port = System.setProperty("http.proxyPort", String.valueOf(own.getPort()));
        try
        {
            MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
            Start.idle(1500);
            // The dialog title carries the new versionName; its positive button opens the apk URL
            // with ACTION_VIEW.
            answer("发现新版本 1.1", DialogInterface.BUTTON_POSITIVE);
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://api.example/download/tribalconflictssist.apk", view.getDataString());
        }
        finally
        {
            System.setProperty("http.proxyPort", port);
            own.stop();
        }
    }

    @Test
    public void webPageShowsTitleAndUrlAndBackCloses()
    {
        Activity web = Robolectric.buildActivity(GGWebActivity.class,
                Start.intent(GGWebActivity.class, "webtitle=游戏推荐,weburl=http://h5game.gfan.com/html.php?gid=7"))
                .setup().get();
        assertWebPage(web, "游戏推荐", "http://h5game.gfan.com/html.php?gid=7");
    }

    @Test
    public void marketListsAppsAndDownloadOpensTheAppsUrl()
    {
        PhoneassistCollection market = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
        Start.idle(1500);
        ListView list = (ListView) market.findViewById(R.id.list_app);
        // A row built with a null convertView; the wait lets its icon load.
        View row = list.getAdapter().getView(0, null, list);
        Start.idle(800);
        assertEquals("[部落冲突战术板, 下载]", Start.texts(row).toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_list_item_ico_img)).getDrawable());
        row.findViewById(R.id.download_btn_xiazai).performClick();
        Intent open = shadowOf(market).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The download button must open the URL getDowmloadUrl builds from the first app's 5 and
        // app5token.
        assertEquals(PhoneassistAdatper.getDowmloadUrl(5, "app5token"), open.getDataString());
    }

    @Test
    public void aboutFromTheMenuShowsNameAndInstalledVersion()
    {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        menu(page, R.id.pop_about);
        Intent about = shadowOf(page).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        List<String> texts = Start.texts(activity.getWindow().getDecorView());
        // The page must show the app name and the installed version name, 1.0.
        assertTrue(texts.toString(), texts.contains("部落冲突助手") && texts.contains("版本：1.0"));
    }

    private void answer(String title, int button)
    {
        // The newest dialog must have the given title as its first text before the button is
        // pressed; the 200 ms wait lets the click's work run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, Start.texts(dialog.getWindow().getDecorView()).get(0));
        dialog.getButton(button).performClick();
        Start.idle(200);
    }

    private void menu(MainPage page, int id)
    {
        // btn_mode opens the main page's popup menu, and the item is clicked inside the latest
        // popup window.
        page.findViewById(R.id.btn_mode).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        Start.idle(1500);
    }

    private void rationale(boolean show)
    {
        for (String permission : STORAGE)
        {
            // Set on the package manager shadow for both permissions, so the choice holds
            // whichever one the app checks.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    private void startDownload(String url)
    {
        // Starts the service directly with an AdverData under the extra addata; the name is the
        // notification's first text.
        AdverData data = new AdverData();
        data.setUrl(url);
        data.setName("部落冲突战术板");
        Intent intent = new Intent(app, DownloadServices.class);
        intent.putExtra("addata", data);
        Robolectric.buildService(DownloadServices.class, intent).create().startCommand(0, 1);
        Start.idle(300);
    }

    private File adFile()
    {
        // Resolved from the current external storage directory, so it follows the folder set in
        // device().
        return new File(Environment.getExternalStorageDirectory(), "tribalconflictssist/advertise/ad3.apk");
    }

    private Notification notification()
    {
        // Notification 1 is the one the download posts; this returns null when none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private List<String> notificationTexts()
    {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout to read its texts.
        return Start.texts(notification().contentView.apply(app, new FrameLayout(app)));
    }

    private void assertInstall()
    {
        // Consumes the next started activity, so nothing else may start one before this is called.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getDataString(), install.getDataString().endsWith("/tribalconflictssist/advertise/ad3.apk"));
    }

    private void assertWebPage(Activity web, String title, String url)
    {
        assertEquals(title, Start.texts(web.findViewById(R.id.title_bar)).get(0));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The back button must finish the page.
        web.findViewById(R.id.btn_back).performClick();
        assertTrue(web.isFinishing());
    }
}
