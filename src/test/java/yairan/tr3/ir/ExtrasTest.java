/*
 * Exercises the vendor list and profile, the QR scanner, the comment and feedback links, the video
 * pre-cache and the relative-time helper under Robolectric, against the store server that is
 * started and reset before each test. Most tests reach a screen by calling ActionManager, taking
 * the intent it started from the shadow and building that activity from it. Work that waits on the
 * server is finished with StoreServer.idleUntil before anything is asserted. Feature gates are
 * opened by adding keys to FeatureValidation.TEST_FEATURES, and the after-hook empties that set so
 * a gate opened in one test is closed in the next.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.cloud.videocache.HttpProxyCacheServer;
import com.baidu.cloud.videocache.ProxyCacheTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.AppInfo;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Dokan.Views.ActVendorProfile;
import com.mivanix.FeaturesZone.Dokan.Views.ActVendorsList;
import com.mivanix.FeaturesZone.MainPage.Views.Act_Main;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Vendors.PBE_Vendors;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Product.Views.ActProductsList;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.QR.Views.ScanActivity;
import com.mivanix.Helper.Calender.HamiCalendar;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.Camera;

/** Dokan vendors, the QR scanner, the public helpers and the video pre-cache. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /**
     * Intents started through ActionManager(app) are recorded on this application's shadow, which
     * is why several tests read shadowOf(app).getNextStartedActivity().
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: the server is started and then reset, so every test begins from the
     * server's reset state rather than what an earlier test left behind.
     */
    @Before
    public void server() throws Exception {
        StoreServer.start();
        StoreServer.reset();
    }

    /**
     * Empties the feature set so that a gate opened by one test is closed again for the next.
     */
    @After
    public void gate() {
        FeatureValidation.TEST_FEATURES.clear();
    }

    /**
     * Runs one FetchData request and idles until either callback has filled the one-slot array,
     * then returns it. An error becomes a string starting with "error ", so a failed request still
     * ends the wait and surfaces in whatever parses the result.
     */
    private String fetch(String url) {
        // A one-element array lets the anonymous callback store its result, since it can only
        // capture effectively final locals.
        String[] out = new String[1];
        FetchData fetchData = new FetchData(app);
        fetchData.setCallBack(new FetchData.onComplete() {
            public void onDone(String output) { out[0] = output; }

            public void onError(Exception ex) { out[0] = "error " + ex; }
        });
        fetchData.excute(url);
        StoreServer.idleUntil(() -> out[0] != null);
        return out[0];
    }

    /**
     * RecyclerView creates no rows until it is measured and laid out. This lays it out 1080 px
     * wide and up to 4000 px tall, then returns the row bound at the position. A position whose
     * row lies below that height has no view holder, and the lookup then throws a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void vendorsListOpensProfileWithItsProductsAndTakesReview() throws Exception {
        // Opens the vendor feature gate before navigating to the list.
        FeatureValidation.TEST_FEATURES.add("F-dokan");
        new ActionManager(app).goDokanVendorsList();
        ActVendorsList list = Robolectric.buildActivity(ActVendorsList.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView lst = list.findViewById(R.id.pbe_vendors_lst);
        // The adapter is set only once the vendor list has been loaded, so counting rows before
        // this point would fail.
        StoreServer.idleUntil(() -> lst.getAdapter() != null);
        assertEquals(2, lst.getAdapter().getItemCount());
        // The row at position 1 is the vendor whose id 3 the click must pass on in "store_Id".
        View cell = row(lst, 1);
        assertEquals("تک شاپ", ((TextView) cell.findViewById(R.id.cell_vendor_name)).getText().toString());
        assertEquals("اصفهان، خیابان چهارباغ", ((TextView) cell.findViewById(R.id.cell_vendor_address)).getText().toString());
        cell.performClick();
        Intent toProfile = shadowOf(list).getNextStartedActivity();
        assertEquals(ActVendorProfile.class.getName(), toProfile.getComponent().getClassName());
        assertEquals(3, toProfile.getIntExtra("store_Id", 0));

        // Logs in before the profile is built, so the review submitted later carries user id 1.
        StoreServer.logIn(app);
        ActVendorProfile profile = Robolectric.buildActivity(ActVendorProfile.class, toProfile).setup().get();
        LinearLayout cats = profile.findViewById(R.id.act_vendor_profile_ln_cats);
        LinearLayout reviews = profile.findViewById(R.id.act_vendor_profile_ln_reviews);
        // Waits for both of the profile's loads: three category rows and the one existing review.
        StoreServer.idleUntil(() -> cats.getChildCount() == 3 && reviews.getChildCount() == 1);
        cats.getChildAt(1).performClick();
        // The filter travels as a serialized string in "ext_pfilter"; rebuilding a ProductFilter
        // from it exposes the category slug of the tapped row.
        ProductFilter filter = new ProductFilter(shadowOf(profile).getNextStartedActivity().getStringExtra("ext_pfilter"));
        assertEquals("laptop", filter.cat_slug);
        profile.findViewById(R.id.act_vendor_profile_txt_products).performClick();
        Intent toProducts = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActProductsList.class.getName(), toProducts.getComponent().getClassName());
        List<Integer> ids = new ArrayList<>();
        // ActProductsList is not built. Its filter is given to FetchProduct directly, and only the
        // vendor's products 13 and 15 must come back.
        FetchProduct products = new FetchProduct(app);
        products.setProductFilter(new ProductFilter(toProducts.getStringExtra("ext_pfilter")));
        products.setCallback(new FetchProduct.FetchProductCallback() {
            public void onComplete(List<ObjProduct> items) { for (ObjProduct p : items) ids.add(p.getProductId()); }

            public void onError(Exception err) { }
        });
        products.fetch(1);
        StoreServer.idleUntil(() -> !ids.isEmpty());
        // Sorted first, so the order in which products arrive does not matter.
        assertEquals(List.of(13, 15), ids.stream().sorted().toList());

        ((RatingBar) profile.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) profile.findViewById(R.id.editText_subject)).setText("عالی");
        ((EditText) profile.findViewById(R.id.editText_content)).setText("ارسال سریع & بسته بندی خوب");
        // Submitting posts the review, and the new review then appears in the reviews container;
        // the "&" in the content checks that the text survives URL encoding.
        profile.findViewById(R.id.button_submit).performClick();
        StoreServer.idleUntil(() -> reviews.findViewById(R.id.cell_vendor_review_content) != null);
        assertEquals("ارسال سریع & بسته بندی خوب", ((TextView) reviews.findViewById(R.id.cell_vendor_review_content)).getText().toString());
        assertEquals("عالی", ((TextView) reviews.findViewById(R.id.cell_vendor_review_title)).getText().toString());
        // The last recorded SubmitReview request is checked. Its "in" parameter is itself a JSON
        // string, hence the second parse, and its ids and rating arrive as strings.
        List<JSONObject> sent = StoreServer.requests("mr2app/SubmitReview");
        JSONObject review = new JSONObject(sent.get(sent.size() - 1).getJSONObject("params").getString("in"));
        assertEquals("1", review.getString("u_id"));
        assertEquals("3", review.getString("store_id"));
        assertEquals("4", review.getString("rating"));
    }

    @Test
    public void mainPageListsTheVendorsFirstBehindTheGate() throws Exception {
        // a settings list naming the vendors element shows none while the licence refuses it
        Pref pref = new Pref(app);
        // Replaces the stored element list with two elements on top of the server's settings. With
        // the gate closed, only one child is built, and it is not a vendors element.
        pref.SetValue("pref_jsonsetting", new JSONObject(StoreServer.get("?GET_setting")).put("elements",
                new JSONArray().put(new JSONObject().put("type", 50)).put(new JSONObject().put("type", 3).put("cat_id", "0"))).toString());
        new ActionManager(app).goMainPage();
        Act_Main refused = Robolectric.buildActivity(Act_Main.class, shadowOf(app).getNextStartedActivity()).setup().get();
        LinearLayout page = refused.findViewById(R.id.act_main_content_lnmain);
        assertEquals(1, page.getChildCount());
        assertFalse(page.getChildAt(0) instanceof PBE_Vendors);

        FeatureValidation.TEST_FEATURES.add("F-dokan");
        // Writes the server's own settings back into prefs, replacing the two-element override.
        StoreServer.settings(app);
        new ActionManager(app).goMainPage();
        Act_Main main = Robolectric.buildActivity(Act_Main.class, shadowOf(app).getNextStartedActivity()).setup().get();
        LinearLayout body = main.findViewById(R.id.act_main_content_lnmain);
        assertTrue(body.getChildAt(0) instanceof PBE_Vendors);
        // Five children: the vendors element first, plus the four elements that MainPageTest
        // counts on the same settings without the licence.
        assertEquals(5, body.getChildCount());
        RecyclerView lst = body.getChildAt(0).findViewById(R.id.pbe_vendors_lst);
        StoreServer.idleUntil(() -> lst.getAdapter() != null);
        assertEquals(2, lst.getAdapter().getItemCount());
    }

    /**
     * Renders text as a 200×200 QR image. Pixels are stored row by row, so index i maps to x = i %
     * 200 and y = i / 200; for example, i = 201 is (1, 1). Set modules become opaque black and all
     * others opaque white.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        for (int i = 0; i < px.length; i++)
            px[i] = m.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
        return Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void scannedProductIdOpensThatProduct() throws Exception {
        // Without the "F-qr" key, nothing is started and the qr_inactive toast is shown.
        new ActionManager(app).goBarcodeReader();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.qr_inactive), ShadowToast.getTextOfLatestToast());

        FeatureValidation.TEST_FEATURES.add("F-qr");
        new ActionManager(app).goBarcodeReader();
        Intent toScan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), toScan.getComponent().getClassName());
        // Gives the camera the QR picture of "13" before the scanner opens, and grants the
        // permission first so the scanner does not ask for it.
        Camera.setPicture(qr("13"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // setup() runs the scanner's whole start-up, and the code is read during it. By the time
        // it returns, the product screen for id 13 has been started and the scanner is finishing.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        Intent toProduct = shadowOf(scan).getNextStartedActivity();
        assertEquals(ActViewProduct.class.getName(), toProduct.getComponent().getClassName());
        assertEquals("13", toProduct.getStringExtra("ext_id"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scannerWithoutCameraPermissionCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // With the permission denied, the scanner's first step is to request CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        // Clears anything queued, so the null check below covers only what happens after the
        // denial.
        shadowOf(scan).clearNextStartedActivities();
        // A denied result finishes the scanner with the camera_permission_needed toast and starts
        // no other screen.
        scan.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals(app.getString(R.string.camera_permission_needed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPrecachedThroughProxyIsServedWithOriginGone() throws Exception {
        // 300,000 bytes from a Random seeded with 7, so the content is the same on every run.
        byte[] video = new byte[300_000];
        new Random(7).nextBytes(video);
        // Port 0 lets the system pick a free port, which is read back to build the raw URL.
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/v.mp4", ex -> {
            ex.sendResponseHeaders(200, video.length);
            ex.getResponseBody().write(video);
            ex.close();
        });
        origin.start();
        String raw = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v.mp4";
        HttpProxyCacheServer proxy = new HttpProxyCacheServer(app);
        ProxyCacheTask task = new ProxyCacheTask();
        task.mRawUrl = raw;
        task.mCacheServer = proxy;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The task runs on a single-thread executor that is then shut down. Awaiting termination
        // for up to 20 s guarantees the task has finished before the origin is stopped, and the
        // test fails if it has not.
        task.executeOn(executor);
        executor.shutdown();
        assertTrue(executor.awaitTermination(20, TimeUnit.SECONDS));
        // With the origin stopped, the bytes read through the proxy can only come from what the
        // task cached.
        origin.stop(0);
        // The proxy URL for the raw address is read in full and compared byte for byte; the
        // finally block shuts the proxy down even when the comparison fails.
        try (InputStream in = new URL(proxy.getProxyUrl(raw)).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        } finally {
            proxy.shutdown();
        }
    }

    @Test
    public void commentAndFeedbackTextSurviveTheirLinks() throws Exception {
        // The text holds "&", "#", "+" and "%", all of which carry meaning inside a query string,
        // so any encoding slip would change what the server stores.
        String text = "عالی & #1 + 50%";
        String url = LinkMaker.sendCommentLINK(app, 11, "علی", "ali@example.com", "url", text, 0, 1, "", "", new JSONObject().put("rating", 4));
        // Parse.SendComment gives 1 for the accepted comment. The comment list for post 11 is then
        // fetched, and its first entry, the newest, must hold the exact text and the rating of 4
        // sent in the extra JSON.
        assertEquals(1, Parse.SendComment(fetch(url)));
        ObjComment newest = Parse.getCommentPost(fetch(LinkMaker.getCommentLINK(app, 10, 0, 11)), 11).get(0);
        assertEquals(text, newest.getComment_content());
        assertEquals(4f, newest.getRate(), 0);

        AppInfo info = new AppInfo(app);
        fetch(LinkMaker.getSendFeedbackURL(app, "ali", "خوب بود & #عالی", 4.5f, info.getInstallId(), info.getAppVersion(), info.getOsVersion()));
        // The feedback reply is not used; the message and install id are checked in the last
        // request the server recorded.
        JSONArray sent = StoreServer.requests();
        JSONObject params = sent.getJSONObject(sent.length() - 1).getJSONObject("params");
        assertEquals("خوب بود & #عالی", params.getString("msg"));
        assertEquals(new AppInfo(app).getInstallId(), params.getString("install_id"));
    }

    @Test
    public void hoursAgoOfAnAfternoonTimeToday() {
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Chooses a zone offset that makes the local time of now exactly 22:00. The offset is 22 h
        // minus now's UTC time of day, then folded into ±12 h. For example, at 08:00 UTC it is 14
        // h, folded to −10 h, giving 22:00 on the previous local day.
        long offset = 22 * 3600_000L - now % 86400_000L;
        offset += offset > 12 * 3600_000L ? -86400_000L : offset < -12 * 3600_000L ? 86400_000L : 0;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "evening"));
        try {
            // 3 h 05 min before 22:00 is 18:55 on the same local day, so the helper must report 3
            // whole hours.
            Date at1855 = new Date(now - (3 * 60 + 5) * 60_000L);
            assertEquals("3 " + app.getString(R.string.hour_ago), HamiCalendar.getBeforeDate(at1855, app));
        } finally {
            // Restores the default zone even if the assertion fails, so later tests do not run in
            // the made-up zone.
            TimeZone.setDefault(zone);
        }
    }
}
