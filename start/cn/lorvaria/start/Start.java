package cn.lorvaria.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.lorvaria.stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches one activity of the app under Robolectric against the stand-in API server,
 * waits for the server's replies, prints the texts the screen shows and saves its picture.
 *
 * mvn test -Dtest=Start -Dstart.activity=NewsListPage -Dstart.extras=typeid=int:4616,title=每日更新
 *
 * start.activity: a class of cn.lorvaria.tribalconflictssist (usemanager.LoginActivity, or a full
 * class name), MainPage by default; start.extras: key=value pairs split by commas, "int:" before a value makes it an int;
 * start.data: another data file for the server; the picture goes to target/start/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    public static final String APP = "cn.lorvaria.tribalconflictssist";

    private static StubServer server;

    /** Starts the stand-in server once and points every http:// host, and https:// StubServer.TLS_HOST, at it. */
    @BeforeClass
    public static void startServer() throws Exception
    {
        if (server == null)
        {
            String data = System.getProperty("start.data");
            server = StubServer.start(0, data == null || data.isEmpty() ? "stubs/server/data.json" : data);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
            System.setProperty("javax.net.ssl.trustStore", server.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", StubServer.STORE_PASSWORD);
        }
    }

    public static StubServer server()
    {
        return server;
    }

    /** Runs the main looper for the given time, so replies from the server reach the screen. */
    public static void idle(long millis)
    {
        long end = System.currentTimeMillis() + millis;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
        while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews (buttons and edit fields included), in layout order. */
    public static List<String> texts(View view)
    {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
            {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void picture(Activity activity, File file) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Builds the intent from start.extras: key=value,key=int:5 */
    public static Intent intent(Class<?> cls, String extras)
    {
        Intent intent = new Intent();
        intent.setClassName(APP, cls.getName());
        if (extras != null)
        {
            for (String pair : extras.split(","))
            {
                int eq = pair.indexOf('=');
                if (eq <= 0)
                {
                    continue;
                }
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                if (value.startsWith("int:"))
                {
                    intent.putExtra(key, Integer.parseInt(value.substring(4)));
                }
                else
                {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception
    {
        String name = System.getProperty("start.activity");
        if (name == null || name.isEmpty())
        {
            name = "MainPage";
        }
        Class<? extends Activity> cls;
        try
        {
            cls = (Class<? extends Activity>) Class.forName(APP + "." + name);
        }
        catch (ClassNotFoundException e)
        {
            cls = (Class<? extends Activity>) Class.forName(name);
        }
        // The application's own start-up requests (the two in-house ads) come in first, as in an app
        // that is already running when the screen opens.
        idle(1000);
        Activity activity = Robolectric.buildActivity(cls, intent(cls, System.getProperty("start.extras")))
                .setup().windowFocusChanged(true).get();
        idle(Long.parseLong(System.getProperty("start.wait", "3000")));
        System.out.println("== " + cls.getSimpleName() + " shows:");
        for (String text : texts(activity.getWindow().getDecorView()))
        {
            System.out.println("  " + text.replace('\n', ' '));
        }
        File file = new File("target/start/" + cls.getSimpleName() + ".png");
        picture(activity, file);
        System.out.println("== picture: " + file.getAbsolutePath());
    }
}
