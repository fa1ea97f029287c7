/*
 * Checks the request queue's retries and cache fallback, and the helpers that turn timestamps into
 * friendly text. send puts one JSON request on MainApplication.queue and waits until either
 * listener records a result. The retry test first stores a reply through the normal server. It
 * then points http.proxyPort at a socket that accepts connections but never answers, and counts
 * the connections.
 */
package cn.lorvaria.tribalconflictssist;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lorvaria.start.Start;
import cn.lorvaria.tribalconflictssist.util.StringUtils;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import static org.junit.Assert.assertEquals;

/** The rules the screens rest on: the request queue's retries and cache, and the friendly dates. */
@RunWith(RobolectricTestRunner.class)
public class InfraTest
{
    /**
     * Every request uses this one address; the http.proxyPort property decides which server
     * answers, so the tests switch servers by changing that property.
     */
    private static final String URL = "http://api.example/index.php?m=Article&a=lists&typeid=6255";

    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
    }

    /** Sends one request and waits for its answer: the first title, or "error". */
    private static String send(boolean cache, int retries)
    {
        // Both listeners add to this list, so the first entry is whichever answer came back.
        final List<String> out = new ArrayList<String>();
        JsonObjectRequest request = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                out.add(response.optJSONArray("data").optJSONObject(0).optString("title"));
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                out.add("error");
            }
        });
        request.setShouldCache(cache);
        // A 300 ms timeout, `retries` extra attempts and a backoff multiplier of 1, so every
        // attempt waits the same 300 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300, retries, 1f));
        MainApplication.queue.add(request);
        // Waits at most 200 × 20 ms, about 4 s; if nothing arrives, out.get(0) throws and the test
        // fails.
        for (int i = 0; i < 200 && out.isEmpty(); i++)
        {
            Start.idle(20);
        }
        return out.get(0);
    }

    @Test
    public void retriesThenFallsBackToTheCachedReplyOnlyForCacheableRequests() throws Exception
    {
        // A cacheable request to the normal server gives the expected title and leaves a cached
        // reply for later.
        String title = send(true, 0);
        // A server that accepts and never answers: every attempt times out.
        final ServerSocket silent = new ServerSocket(0);
        final AtomicInteger attempts = new AtomicInteger();
        final List<Socket> held = new ArrayList<Socket>();
        // Accepted sockets are kept open in held, so each client waits out its timeout instead of
        // seeing the connection drop; the loop ends when closing the server socket makes accept
        // throw.
        Thread accept = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    while (true)
                    {
                        held.add(silent.accept());
                        attempts.incrementAndGet();
                    }
                }
                catch (Exception e)
                {
                    // closed
                }
            }
        };
        accept.start();
        // setProperty returns the previous port, which the finally block puts back.
        String port = System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        try
        {
            // Two retries make three timed-out connections, and the cacheable request then falls
            // back to the stored title.
            assertEquals(title, send(true, 2));
            assertEquals(3, attempts.get());
            // Without caching, a single failed attempt, the fourth connection, ends in the error
            // listener.
            assertEquals("error", send(false, 0));
            assertEquals(4, attempts.get());
        }
        finally
        {
            System.setProperty("http.proxyPort", port);
            silent.close();
            for (Socket socket : held)
            {
                socket.close();
            }
        }
    }

    @Test
    public void friendlyTimes()
    {
        // The pattern matches the input format the helpers parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        assertEquals("刚刚", StringUtils.friendly_time(format.format(new Date(now))));
        // 86400000 ms is one day, so this is yesterday; two days back goes through friendly_time2.
        assertEquals("昨天", StringUtils.friendly_time(format.format(new Date(now - 86400000L))));
        assertEquals("前天", StringUtils.friendly_time2(format.format(new Date(now - 2 * 86400000L))));
        // An old timestamp gives back only its date, and text that doesn't parse comes back
        // unchanged.
        assertEquals("2016-05-01", StringUtils.friendly_time("2016-05-01 10:00:00"));
        assertEquals("不是时间", StringUtils.friendly_time("不是时间"));
    }
}
