/*
 * Tests the app's start-up and its shared plumbing under Robolectric against StoreServer. startApp
 * launches the splash screen, waits until it starts the next screen and returns that intent. The
 * start test also checks the preferences that the splash fills from the settings reply, then
 * serves a newer app_version from a one-off HttpServer to reach the update screen. Other tests
 * cover the offline dialog, the thread FetchData reports errors on, and the feature licence check.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivanix.API.FetchData;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Intro.Views.IntroActivity;
import com.mivanix.FeaturesZone.MainPage.Views.Act_Main;
import com.mivanix.FeaturesZone.Splash.Views.ActNewUpdate;
import com.mivanix.FeaturesZone.Splash.Views.ActSplash;
import com.mivanix.FeaturesZone.Splash.Views.DlgNoInternet;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The app's start, the request helper and the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for the whole class and shared by its tests.
        StoreServer.start();
    }

    /** Starts the app from its launcher and answers the screen it opens. */
    private static Intent startApp() {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        // peek leaves the intent in place, so the get below still returns it.
        StoreServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash screen finishes itself once it has moved on.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startOpensMainPage() throws Exception {
        // The first start opens the intro; the second start in the same test, with the preferences
        // the first one left, opens the main page.
        assertEquals("first start: the store's intro", IntroActivity.class.getName(), startApp().getComponent().getClassName());
        Intent next = startApp();
        assertEquals(Act_Main.class.getName(), next.getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        Pref pref = new Pref(app);
        JSONObject setting = new JSONObject(pref.GetValue("pref_jsonsetting", ""));
        // The settings reply is stored whole, and its colours are also stored one by one without
        // the "#"; for example, "#FF0000" would be stored as "FF0000".
        assertEquals(setting.getString("COLOR_GENERAL_ACTIONBAR_BG").replace("#", ""), pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", ""));
        assertTrue(pref.GetValue("pref_register_frm", "").startsWith("{"));
        assertTrue(pref.GetValue("pref_post_cat", "").startsWith("[{"));
        // The first request the server recorded is the settings request.
        JSONObject sent = StoreServer.requests().getJSONObject(0);
        assertEquals("GET_setting", sent.getString("action"));

        Activity main = Robolectric.buildActivity(Act_Main.class, next).setup().get();
        // waitForIdle lets the main page's requests finish before its texts are read.
        StoreServer.waitForIdle();
        StringBuilder shown = new StringBuilder();
        texts(main.getWindow().getDecorView(), shown);
        System.out.println("Main page shows:" + shown);
        // texts writes each visible text after a newline and two spaces, so the product title is
        // searched for in exactly that form.
        assertTrue(shown.toString().contains("\n  گوشی شیائومی نوت 13"));

        // a store naming a version above the app's (9.3) opens the new-version screen
        String newer = setting.put("app_version", "9.10").toString();
        // Port 0 lets the system pick a free port, and every path answers with the changed
        // settings JSON.
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", ex -> {
            byte[] body = newer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        store.start();
        // store.url sends the app's requests to this server for the third start.
        System.setProperty("store.url", "http://127.0.0.1:" + store.getAddress().getPort());
        try {
            assertEquals(ActNewUpdate.class.getName(), startApp().getComponent().getClassName());
        } finally {
            // The finally block stops the server and points store.url back at StoreServer even
            // when the assertion fails, so later tests reach the shared server.
            store.stop(0);
            System.setProperty("store.url", StoreServer.start());
        }
    }

    private static void texts(View v, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void offlineStartOffersRetryAndExit() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        DlgNoInternet dlg = (DlgNoInternet) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        // OK retries: the dialog closes and, with the network still missing, a new dialog appears.
        dlg.findViewById(R.id.ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dlg.isShowing());
        DlgNoInternet again = (DlgNoInternet) ShadowDialog.getLatestDialog();
        assertTrue("still offline: asked again", again != dlg && again.isShowing());
        // Cancel finishes the splash screen without starting any other screen.
        again.findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void fetchDataDeliversErrorsOnTheMainThread() {
        // One-element arrays let the anonymous callback store results that the test then reads.
        Exception[] error = new Exception[1];
        boolean[] mainThread = new boolean[1];
        FetchData fetch = new FetchData(RuntimeEnvironment.getApplication());
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
            }

            @Override
            public void onError(Exception ex) {
                error[0] = ex;
                mainThread[0] = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
            }
        });
        // Nothing listens on port 1 of the local host, so the request fails.
        fetch.excute("http://127.0.0.1:1/?GET_setting");
        StoreServer.idleUntil(() -> error[0] != null);
        // onError must run on the main looper.
        assertTrue(mainThread[0]);
    }

    @Test
    public void licenceGateRefusesEveryFeature() {
        // Each feature in the list must be refused by the licence check.
        for (String f : new String[]{"F-woo-wallet", "F-qr", "F-dokan", "F-multi-domain", "F-sms-login", "F-register"})
            assertFalse(f, FeatureValidation.isValid(f));
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The barcode reader is gated: no screen starts, and the QR-inactive toast is shown.
        new ActionManager(act).goBarcodeReader();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(act.getString(R.string.qr_inactive), ShadowToast.getTextOfLatestToast());
    }
}
