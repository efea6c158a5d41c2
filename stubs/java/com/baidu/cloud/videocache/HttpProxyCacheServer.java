// Stand-in for the video cache library's HttpProxyCacheServer (not served by any registry under this
// name): a local HTTP proxy on 127.0.0.1 that fetches a remote file once into a cache folder and
// serves it from there afterwards.
package com.baidu.cloud.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(new ProxyCacheException("Error starting proxy server", e));
        }
        pool.execute(this::accept);
    }

    /**
     * Always returns the proxy address, even for a fully cached file; the library returns a file
     * URI for a cached file instead.
     */
    public String getProxyUrl(String url) {
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + Uri.encode(url);
    }

    public void shutdown() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Reads only the request line and ignores any Range header. It answers 200 with the whole file
     * after the download completes, while the library streams during download and answers ranges
     * with 206.
     */
    private void serve(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            String line = new Scanner(s.getInputStream(), "UTF-8").nextLine();
            String url = Uri.decode(line.split(" ")[1].substring(1));
            File file = cacheFile(url);
            if (!file.exists())
                download(url, file);
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
        } catch (Exception ignored) {
        }
    }

    private static void download(String url, File file) throws IOException {
        File part = new File(file.getPath() + ".download");
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = con.getInputStream(); OutputStream os = new FileOutputStream(part)) {
            copy(in, os);
        } finally {
            con.disconnect();
        }
        if (!part.renameTo(file))
            throw new IOException("cannot store " + url);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
    }
}
