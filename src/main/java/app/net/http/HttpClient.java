/*
 * Sends text bodies as HTTP POSTs through OkHttp and returns the reply text. post is the blocking
 * core that both wrappers call. postSync runs it on a fresh thread and polls a shared list for the
 * outcome. postAsync queues it on a single-thread executor kept per URL in a static map, so posts
 * to one URL run in the order they were queued and posts to different URLs run in parallel.
 * Callers choose between a client with 10-second and one with 30-second connect, read and write
 * timeouts, and both retry on connection failure.
 */
package app.net.http;

import android.util.Log;

import com.brivavex.games.common.android.App;

import b.d.b.a.util.EmptyCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * One executor per destination URL, created on first use and never removed; every access holds
     * this map's lock.
     */
    private static final Map<String, ExecutorService> senders = new HashMap<>();

    /**
     * Bodies are sent as UTF-8 plain text.
     */
    final private static MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");

    private final static OkHttpClient longTimeoutClient = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();
    private final static OkHttpClient shortTimeoutClient = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    /**
     * Blocks until the server replies and returns the response body as a string. Any failure is
     * logged with the URL and the elapsed milliseconds, then rethrown wrapped in a
     * RuntimeException.
     */
    public static String post(String url, String body, String clientId, boolean shortTimeout) {
        long t1 = System.currentTimeMillis();
        Response response = null;
        try {
            RequestBody reqBody = RequestBody.create(textMediaType, body);
            // msg-length-header carries the body's character count, which HttpServer parses as an
            // integer alongside content-length; for the body "003" it is 3.
            Request request = new Request.Builder()
                    .url(url)
                    .header("connection", "close")
                    .header("client-id-header", clientId)
                    .header("msg-length-header", "" + body.length())
                    .header("Accept-Encoding", "identity")
                    .post(reqBody)
                    .build();
            // shortTimeout picks the 10-second client, otherwise the 30-second one.
            Call call = (shortTimeout) ? shortTimeoutClient.newCall(request) : longTimeoutClient.newCall(request);

            response = call.execute();
            long t2 = System.currentTimeMillis();
            Log.d("HttpClient", "success t2-t1 = " + (t2-t1));
            // The body is read here, before the finally block closes the response.
            return response.body().string();
        } catch (IOException e) {
            long t2 = System.currentTimeMillis();
            Log.d("HttpClient", url + " > IOException t2-t1 = " + (t2-t1) + " " + e.getMessage() + " " + e.getCause());
            throw new RuntimeException(e);
        } catch (Exception e) {
            long t2 = System.currentTimeMillis();
            Log.d("HttpClient", url + " > Exception t2-t1 = " + (t2-t1) + " " + e.getMessage() + " " + e.getCause());
            throw new RuntimeException(e);
        } finally {
            if (response != null) {
               response.close();
            }
        }
    }

    // Polls until the worker thread has stored its result or exception.
    private static void waitWhileEmpty(final List result) {
        while ( EmptyCheck.isEmpty(result) ) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                App.getInstance().logException(e);
                System.out.println("e = " + e);
            }
        }
    }

    public static String postSync(final String url, final String body, final String clientId, final boolean useShortTimeout) {
        // Synchronized because the worker thread writes the outcome while this thread polls it;
        // its single entry is either the reply string or the exception.
        final List result = Collections.synchronizedList(new ArrayList());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = post(url, body, clientId, useShortTimeout);
                    result.add(response);
                } catch (Exception e) {
                    result.add(e);
                }
            }
        });
        t.start();
        // Returns only after the worker has added its entry, checking every 100 ms.
        waitWhileEmpty(result);
        // An exception entry is wrapped again, so callers get a RuntimeException around post's own
        // RuntimeException.
        if (result.get(0) instanceof Exception){
            throw new RuntimeException((Exception) result.get(0));
        } else {
            return (String) result.get(0);
        }
    }

    /**
     * Posts to one address leave one after another, in the order they were made, so a player gets
     * a round's scores before the final results that follow them.
     */
    public static void postAsync(final String url, final String body, final String clientId, final boolean useShortTimeout) {
        final List result = new ArrayList();
        Runnable post = new Runnable() {
            @Override
            public void run() {
                try {
                    String response = post(url, body, clientId, useShortTimeout);
                    result.add(response);
                } catch (Exception e) {
                    result.add(e);
                }
            }
        };
        // Holding the lock makes check-and-create atomic, so two threads posting to a new URL
        // share one executor instead of each creating its own.
        synchronized (senders) {
            if (!senders.containsKey(url)) {
                senders.put(url, Executors.newSingleThreadExecutor());
            }
            // Returns at once; the post runs later on that URL's thread, after any posts already
            // queued for it.
            senders.get(url).execute(post);
        }
    }
}
