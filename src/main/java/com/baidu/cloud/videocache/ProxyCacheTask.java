/*
 * Preloads the start of a video by streaming it through the local proxy cache server and
 * discarding the bytes, so the proxy can store them. A caller submits the task with executeOn and
 * may stop it with cancel. When done, run clears both flags so the same object can be submitted
 * again. URLs whose preload threw go into a static list shared by all tasks and are skipped until
 * cancel removes them.
 */
package com.baidu.cloud.videocache;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ProxyCacheTask implements Runnable {

    private static final String TAG = "ProxyCacheTask";
    /**
     * Shared by all tasks and wrapped as synchronized because tasks run on executor threads.
     */
    private static final List<String> FAILED_LIST = Collections.synchronizedList(new ArrayList<>());

    public String mRawUrl;
    public int mPosition;
    public HttpProxyCacheServer mCacheServer;
    private boolean mIsExecuted;
    private volatile boolean mIsCanceled;

    @Override
    public void run() {
        if (!this.mIsCanceled) {
            this.start();
        }
        // Clearing both flags after each run lets executeOn submit this object again, and drops a
        // cancel that arrived before start.
        this.mIsExecuted = false;
        this.mIsCanceled = false;
    }

    private void start() {
        if (FAILED_LIST.contains(this.mRawUrl)) {
            Log.i(TAG, "wont start pos(" + this.mPosition + ") since it is FAILED_LIST");
            return;
        }
        Log.i(TAG, "start pos(" + this.mPosition + ")");
        HttpURLConnection connection = null;
        try {
            String proxyUrl = this.mCacheServer.getProxyUrl(this.mRawUrl);
            URL url = new URL(proxyUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = new BufferedInputStream(connection.getInputStream());
            byte[] buf = new byte[8 * 1024];
            int count;
            int readBytes = 0;
            while ((count = in.read(buf)) != -1) {
                readBytes += count;
                if (this.mIsCanceled) {    //task was canceled
                    Log.i(TAG, "cancel pos(" + this.mPosition + ") read(" + readBytes + ") Bytes");
                    break;
                } else if (readBytes >= 1024 * 1024) {    //preload at most 1 MB through the proxy
                    Log.i(TAG, "success pos(" + this.mPosition + ") read(" + readBytes + ") Bytes");
                    break;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "failed (" + this.mPosition + ") " + e.getMessage());
            FAILED_LIST.add(this.mRawUrl);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            Log.i(TAG, "finished (" + this.mPosition + ")");
        }
    }

    public void executeOn(ExecutorService executor) {
        // Skips submitting again while an earlier submission has not finished running.
        if (this.mIsExecuted) return;
        this.mIsExecuted = true;
        executor.submit(this);
    }

    public void cancel() {
        if (this.mIsExecuted) {
            this.mIsCanceled = true;
        }
        FAILED_LIST.remove(this.mRawUrl);
    }
}
