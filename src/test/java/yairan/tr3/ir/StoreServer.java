package yairan.tr3.ir;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Splash.Views.ActSplash;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the stand-in store server (stubs/store_server.py) once per test JVM and talks to it. */
public final class StoreServer {
    private static String url;

    public static synchronized String start() throws Exception {
        if (url == null)
            url = System.getProperty("store.url");
        if (url != null && alive(url)) {
            System.setProperty("store.url", url);
            return url;
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process p = new ProcessBuilder("python3", "stubs/store_server.py", String.valueOf(port))
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        url = "http://127.0.0.1:" + port + "/";
        for (int i = 0; i < 100 && !alive(url); i++)
            Thread.sleep(50);
        System.setProperty("store.url", url);
        return url;
    }

    private static boolean alive(String base) {
        try (Socket s = new Socket()) {
            URL u = new URL(base);
            s.connect(new java.net.InetSocketAddress(u.getHost(), u.getPort()), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A GET on the server, answered as text. */
    public static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    /** What the server received since the last reset. */
    public static JSONArray requests() throws Exception {
        return new JSONArray(get("__requests"));
    }

    /** The requests of one action, oldest first. */
    public static List<JSONObject> requests(String action) throws Exception {
        JSONArray all = requests();
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("action").equals(action)) out.add(all.getJSONObject(i));
        return out;
    }

    /** Reloads the server's data and clears its request log. */
    public static void reset() throws Exception {
        get("__reset");
    }

    /** Stores the stand-in's user ali as logged in. */
    public static Pref logIn(Context context) throws Exception {
        Pref pref = new Pref(context);
        pref.SetValue("pref_infologin2", get("?GET_login&in=" + URLEncoder.encode("{\"nameKarbari\":\"ali\",\"ramz\":\"1234\"}", "UTF-8")));
        pref.SetValue("pref_islogin2", true);
        return pref;
    }

    /** Stores the settings the way the app's start does. */
    public static void settings(Context context) throws Exception {
        ActSplash.saveSetting(context, get("?GET_setting"));
    }

    /** Runs the main looper until the condition holds (replies arrive there), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every request under way finish and delivers the replies. */
    public static void waitForIdle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
