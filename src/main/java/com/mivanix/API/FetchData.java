/*
 * Runs one HTTP exchange off the main thread and reports back on it. excute hands the work to a
 * process-wide cached thread pool, and request does the blocking GET or form POST and returns the
 * body as text. The result, or the thrown exception, is posted to the main looper for the
 * callback. The callback field is read only when that posted task runs, so setCallBack must be
 * called before the reply arrives for it to be seen.
 */
package com.mivanix.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request to the store server: GET, or POST of a form; the reply (or the error) is
 * handed to the callback on the main thread.
 */
public class FetchData {
    public interface onComplete {
        void onDone(String output);

        void onError(Exception ex);
    }

    /**
     * Shared by every instance; a cached pool starts a new thread when none is idle, so concurrent
     * requests do not queue behind each other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private onComplete callBack;

    public FetchData(Context context) {
    }

    public void setCallBack(onComplete callBack) {
        this.callBack = callBack;
    }

    public void excute(String link) {
        excute(link, null);
    }

    public void excute(String link, List<NameValuePair> params) {
        POOL.execute(() -> {
            try {
                String out = request(link, params);
                // The callback is looked up on the main thread at delivery time; if it is still
                // null then, the result is dropped.
                main.post(() -> { if (callBack != null) callBack.onDone(out); });
            } catch (Exception e) {
                main.post(() -> { if (callBack != null) callBack.onError(e); });
            }
        });
    }

    static String request(String link, List<NameValuePair> params) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(LinkMaker.encodeUrl(link)).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        try {
            // A non-null list, even an empty one, makes this a POST; null keeps the connection's
            // default GET. Example: [(q, "a b"), (p, null)] becomes q=a+b&p=.
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (NameValuePair p : params) {
                    if (body.length() > 0)
                        body.append('&');
                    body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                }
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream os = con.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = con.getResponseCode();
            // Status 400 and above become an IOException, which excute delivers to onError; the
            // error body is not read.
            if (code >= 400)
                throw new IOException("HTTP " + code + " " + link);
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(b)) > 0; )
                    buf.write(b, 0, n);
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs after both success and failure, releasing the connection.
            con.disconnect();
        }
    }
}
