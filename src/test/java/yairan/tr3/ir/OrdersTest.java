/*
 * Drives the store's screens end to end under Robolectric against a local test server, then checks
 * the basket's own counting and limit rules. The server starts once for the class; before each
 * test it is reset, its settings are stored in the app, and a fresh BasketManager is created.
 * Screens are reached by asking ActionManager to navigate, taking the started Intent from the
 * shadow application and building that activity. Network replies are awaited with
 * StoreServer.idleUntil or waitForIdle before asserting, and requests the server recorded are read
 * back through lastRequest.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.ManageDownload.Act_ManageDownload;
import com.mivanix.FeaturesZone.ManageDownload.ModelManager;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.Order.Views.Act_Orderdetail;
import com.mivanix.FeaturesZone.Order.Views.Act_Orders;
import com.mivanix.FeaturesZone.Order.Views.Act_SubmitOrderStep1;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Splash.Views.ActWebview;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_UserAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Basket, checkout, orders, tracking and purchased files, then the basket's rules. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Robolectric application, used as context and for reading started activities and sent
     * broadcasts.
     */
    private Application app;
    /**
     * Basket changes made through this object show up on the basket screen, as the tests assert.
     */
    private BasketManager basket;

    /**
     * Started once for the class; start() also returns the base URL, which tests use for file
     * links and to restore store.url.
     */
    @BeforeClass
    public static void server() throws Exception {
        StoreServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Clears server state from the previous test before new settings are stored.
        StoreServer.reset();
        app = RuntimeEnvironment.getApplication();
        StoreServer.settings(app);
        basket = new BasketManager(app);
    }

    private void login() throws Exception {
        // logIn returns the preferences; the stored user name and password later form the pay
        // link's api_key as Base64 of user$password.
        Pref p = StoreServer.logIn(app);
        p.SetValue("pref_userlogin", "ali");
        p.SetValue("pref_passlogin", "1234");
    }

    private ObjProduct product(int id) throws Exception {
        // Products come from the server's related-products query by id rather than from literal
        // JSON, so their prices match what the server serves.
        return Parse.getProduct(app, StoreServer.get("?woo2app_related&ids=" + id)).get(0);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Formats an amount the way the app does, so expected texts follow the configured unit.
     */
    private String money(double amount) {
        return ObjProduct.getFormatedAmount(amount, app);
    }

    private Intent started() {
        // getNextStartedActivity removes the Intent from the queue, so each call returns the next
        // one, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and lists can be read at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out at a fixed 480 by 1600 so that its view holders exist; without a
        // layout, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns the params of the latest recorded request for an action and fails the test when none
     * was sent.
     */
    private static JSONObject lastRequest(String action) throws Exception {
        List<JSONObject> sent = StoreServer.requests(action);
        if (sent.isEmpty()) throw new AssertionError(action + " not sent");
        return sent.get(sent.size() - 1).getJSONObject("params");
    }

    /**
     * Turns a missing request into false so the check can serve as an idleUntil condition.
     */
    private static boolean sent(String action) {
        try {
            return lastRequest(action) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Product 16 at quantity 2 and product 13 with too little stock: totals, the stock error and
     * the blocked finish button, then recovery by removing 13, emptying the basket, and showing
     * the stored basket without a reachable server.
     */
    @Test
    public void basketRefreshesShowsTotalsAndBlocksOnStock() throws Exception {
        login();
        // The sums below use 150000 per unit of 16, or 180000 before discount, and 850000 for 13.
        basket.forceChangeQuantity(product(16), 0, 2);
        basket.addOneUnitBasket(product(13), 0);
        new ActionManager(app).goShoppingCard();
        ActBasket act = open(ActBasket.class, started());
        View errors = act.findViewById(R.id.buy_basket_txt_errors);
        // The error line becoming visible marks the end of the refresh round trip.
        StoreServer.idleUntil(() -> errors.getVisibility() == View.VISIBLE);

        // The refresh asks for both ids in basket order.
        assertEquals("16,13", lastRequest("woo2app_related").getString("ids"));
        // The count shows 2 line items, not 3 units.
        assertEquals(String.format("%s %d", act.getString(R.string.product), 2), text(act, R.id.act_basket_kala_count));
        assertEquals(String.format("%d", 2), text(act, R.id.bar_txt_countbuy));
        assertEquals(money(2 * 150000 + 850000), text(act, R.id.act_basket_sum_price));
        assertEquals(money(2 * 180000 + 850000), text(act, R.id.act_basket_before_off_price));
        // The saving is 2 × (180000 - 150000) = 60000.
        assertEquals(money(60000), text(act, R.id.act_basket_sod_price));
        assertTrue(text(act, R.id.buy_basket_txt_errors).contains("هدفون بی سیم : " + act.getString(R.string.product_quantity_not_enough)));
        // While a stock error is shown, finish starts no activity.
        act.findViewById(R.id.buy_basket_btnfinish).performClick();
        assertNull(started());

        // Minus on row 1, product 13, removes its single unit, leaving 2 × 150000 = 300000 and
        // hiding the error; finish then opens the first checkout step.
        row(act.findViewById(R.id.buy_basket_lstview), 1).findViewById(R.id.cell_buy_basket_txt_sub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(money(300000), text(act, R.id.act_basket_sum_price));
        assertEquals(View.GONE, errors.getVisibility());
        act.findViewById(R.id.buy_basket_btnfinish).performClick();
        assertEquals(Act_SubmitOrderStep1.class.getName(), started().getComponent().getClassName());

        // emptied one item at a time while the last one is in error: no error text stays
        basket.addOneUnitBasket(product(13), 0);
        // Adding 13 again brings the error back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, errors.getVisibility());
        // Row 0 is product 16 for the first two taps, taking it from 2 to 0; the third tap removes
        // 13, the item in error.
        for (int tap = 0; tap < 3; tap++) {
            row(act.findViewById(R.id.buy_basket_lstview), 0).findViewById(R.id.cell_buy_basket_txt_sub).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(basket.getOrder().items.isEmpty());
        assertEquals(View.GONE, errors.getVisibility());
        assertEquals("", text(act, R.id.buy_basket_txt_errors));

        // with the server unreachable the stored basket still shows
        basket.addOneUnitBasket(product(13), 0);
        // store.url points at a local port nothing in the test serves, but only while the screen
        // is created; start() returns the real URL to put back.
        System.setProperty("store.url", "http://127.0.0.1:1/");
        ActBasket off = open(ActBasket.class, new Intent(app, ActBasket.class));
        System.setProperty("store.url", StoreServer.start());
        // The list still fills with the one stored item.
        StoreServer.idleUntil(() -> ((RecyclerView) off.findViewById(R.id.buy_basket_lstview)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void checkoutPostsTheOrderTheServerStoresAndOpensItsPayLink() throws Exception {
        login();
        // One unit each of 16 and 14; the goods total used below is 200000.
        basket.addOneUnitBasket(product(16), 0);
        basket.addOneUnitBasket(product(14), 0);
        new ActionManager(app).goShoppingCard();
        ActBasket cart = open(ActBasket.class, started());
        StoreServer.waitForIdle();
        cart.findViewById(R.id.buy_basket_btnfinish).performClick();
        ActivityController<Act_SubmitOrderStep1> c = Robolectric.buildActivity(Act_SubmitOrderStep1.class, started()).setup();
        Act_SubmitOrderStep1 act = c.get();
        RadioGroup shipping = act.findViewById(R.id.submit_order_rg_shipping), payment = act.findViewById(R.id.submit_order_rg_payment);
        LinearLayout form = act.findViewById(R.id.submit_order_ln_form);
        // Waits until the form is built from server data: 3 shipping choices, 4 payment choices
        // and 6 form fields.
        StoreServer.idleUntil(() -> shipping.getChildCount() == 3 && payment.getChildCount() == 4 && form.getChildCount() == 6);

        // The first saved address is opened and saved unchanged, which finishes that screen;
        // pausing and resuming checkout makes it show the address.
        row(act.findViewById(R.id.submit_order_lst_address), 0).findViewById(R.id.ln_top).performClick();
        Act_UserAddress address = open(Act_UserAddress.class, started());
        assertEquals("خیابان آزادی، پلاک ۱", text(address, R.id.user_address_edt_address));
        address.findViewById(R.id.user_address_btn_save).performClick();
        assertTrue(address.isFinishing());
        c.pause().resume();
        assertTrue(text(act, R.id.submit_order_txt_address).contains("خیابان آزادی، پلاک ۱"));

        // check takes a view id, so this selects the choices whose id is 1; the total below
        // includes 30000 for the chosen shipping.
        shipping.check(1);
        payment.check(1);
        ((EditText) act.findViewById(R.id.submit_order_edt_coupon)).setText("OFF10");
        // OFF10 takes 20000 off 200000, and shipping adds 30000: 210000, the same total the stored
        // order reports.
        act.findViewById(R.id.submit_order_btn_coupon).performClick();
        StoreServer.idleUntil(() -> text(act, R.id.submit_order_txt_discount).endsWith(money(20000)));
        assertTrue(text(act, R.id.submit_order_txt_total).endsWith(money(200000 - 20000 + 30000)));
        act.findViewById(R.id.submit_order_btn_submit).performClick();
        // peek leaves the Intent queued, so started() below still returns it.
        StoreServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent pay = started();
        assertEquals(ActWebview.class.getName(), pay.getComponent().getClassName());
        // Group 1 captures the order id and group 2 the URL-encoded api_key at the end of the
        // link.
        Matcher m = Pattern.compile("\\?GET_orderpay&order_id=(\\d+)&order_key=\\w+&order_ver=1.3&api_key=(.*)$").matcher(pay.getStringExtra("url_link"));
        assertTrue(m.find());
        // The api_key is Base64 of the user name, '$' and the password, then URL-encoded.
        assertEquals(enc(Base64.getEncoder().encodeToString("ali$1234".getBytes())), m.group(2));
        // Submitting the order empties the basket.
        assertTrue(basket.getOrder().items.isEmpty());

        // Reads the order back as customer 1 with the id from the link, then checks the items in
        // basket order, the coupon, totals, shipping method, address and first meta value.
        JSONObject order = new JSONArray(StoreServer.get("?GET_order&in=" + enc("{\"filter\":{\"customer_id\":\"1\",\"order_id\":\"" + m.group(1) + "\"}}"))).getJSONObject(0);
        assertEquals(16, order.getJSONArray("items").getJSONObject(0).getInt("product_id"));
        assertEquals(14, order.getJSONArray("items").getJSONObject(1).getInt("product_id"));
        assertEquals("OFF10", order.getJSONArray("coupon_lines").getJSONObject(0).getString("code"));
        assertEquals("20000", order.getString("total_discount"));
        assertEquals("210000", order.getString("total"));
        assertEquals("flat_rate", order.getJSONArray("shipping_lines").getJSONObject(0).getString("method_id"));
        assertEquals("خیابان آزادی، پلاک ۱", order.getJSONObject("shipping").getString("address_1"));
        assertEquals("صبح", order.getJSONArray("meta").getJSONObject(0).getString("value"));
    }

    @Test
    public void ordersListOpensADetailThatAddsItsFiles() throws Exception {
        login();
        new ActionManager(app).goCustomerOrders();
        Act_Orders act = open(Act_Orders.class, started());
        RecyclerView list = act.findViewById(R.id.act_orders_lst);
        // The list holds two orders; the first row is order 501 with its status text and a total
        // of 11530000.
        StoreServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals(act.getString(R.string.order_number, 501), text(first, R.id.cell_order_txt_number));
        assertEquals("در حال انجام", text(first, R.id.cell_order_txt_status));
        assertEquals(money(11530000), text(first, R.id.cell_order_txt_total));

        // Tapping row 1 passes that order's number, 500, as ext_order.
        row(list, 1).performClick();
        Intent intent = started();
        assertEquals("500", intent.getStringExtra("ext_order"));
        Act_Orderdetail detail = open(Act_Orderdetail.class, intent);
        RecyclerView items = detail.findViewById(R.id.orderdetail_lst_items);
        StoreServer.idleUntil(() -> items.getAdapter() != null);
        // The detail screen queries as customer 1 for order 500.
        JSONObject filter = new JSONObject(lastRequest("GET_order").getString("in")).getJSONObject("filter");
        assertEquals("1", filter.getString("customer_id"));
        assertEquals("500", filter.getString("order_id"));
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("کتاب برنامه نویسی جاوا", text(row(items, 1), R.id.cell_item_detail_txt_nameproduct));
        assertTrue(text(detail, R.id.orderdetail_txt_totals).endsWith(money(230000)));
        // This order shows no pay button and does show files; opening it stored one download whose
        // URL is built on the server base.
        assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_btn_pay).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_btn_files).getVisibility());
        List<ModelManager> files = ModelManager.parse(new Pref(app).GetValue("pref-json_download", "[]"));
        assertEquals(1, files.size());
        assertEquals(StoreServer.start() + "files/android.pdf", files.get(0).download_url);
    }

    @Test
    public void trackingAnUnknownNumberSaysSo() throws Exception {
        // A plain host activity is enough to show the tracking dialog; the number 999 gets the
        // not-found text and is sent as order_id.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionManager(host).showTrackOrder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_follow_order_edt)).setText("999");
        dialog.findViewById(R.id.dlg_follow_order_btn).performClick();
        TextView result = dialog.findViewById(R.id.dlg_follow_order_txt_result);
        StoreServer.idleUntil(() -> result.getText().length() > 0);
        assertEquals(app.getString(R.string.order_not_found), result.getText().toString());
        assertEquals("999", new JSONObject(lastRequest("GET_order").getString("in")).getJSONObject("filter").getString("order_id"));
    }

    @Test
    public void purchasedFileIsEnqueuedOpenedAndDeleted() throws Exception {
        // Gives the shadow environment an external directory before any download is requested.
        ShadowEnvironment.addExternalDir("sdcard");
        ModelManager file = new ModelManager();
        file.download_name = "آموزش اندروید (PDF)";
        file.download_url = StoreServer.start() + "files/android.pdf";
        // The file is stored in preferences before the screen opens, so the list shows it as row
        // 0.
        ModelManager.AddItemDownload(app, file);
        new ActionManager(app).goPurchasedFiles();
        Act_ManageDownload act = open(Act_ManageDownload.class, started());
        RecyclerView list = act.findViewById(R.id.act_myfiledownload_lstview);
        assertEquals(file.download_name, text(row(list, 0), R.id.adp_downloadmanager_title));

        // The first tap enqueues one request, and the stored entry's Id_Download is the key to the
        // matching shadow request.
        row(list, 0).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = ModelManager.parse(new Pref(app).GetValue("pref-json_download", "[]")).get(0).Id_Download;
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
        assertEquals(file.download_url, request.getUri().toString());
        // Marks the download successful; the wait ends once the row shows its delete icon.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        StoreServer.idleUntil(() -> row(list, 0).findViewById(R.id.adp_download_manager_delete_img).getVisibility() == View.VISIBLE);

        // A second tap on the finished file starts ACTION_VIEW with the PDF type.
        row(list, 0).performClick();
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Delete removes the request, writes an empty list "[]" back and shows the empty notice.
        row(list, 0).findViewById(R.id.adp_download_manager_delete_img).performClick();
        assertEquals(0, downloads.getRequestCount());
        assertEquals("[]", new Pref(app).GetValue("pref-json_download", ""));
        assertEquals(View.VISIBLE, act.findViewById(R.id.act_myfiledownload_txtalarm).getVisibility());
    }

    @Test
    public void downloadKeepsTheStoredOrderAndAFailedOneStopsRefreshing() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // Two files are stored in order, a.pdf then b.pdf.
        for (String name : new String[]{"a.pdf", "b.pdf"}) {
            ModelManager file = new ModelManager();
            file.download_name = name;
            file.download_url = StoreServer.start() + "files/" + name;
            ModelManager.AddItemDownload(app, file);
        }
        new ActionManager(app).goPurchasedFiles();
        RecyclerView list = open(Act_ManageDownload.class, started()).findViewById(R.id.act_myfiledownload_lstview);
        // After the tap, the stored list still begins with a.pdf, and entry 1's Id_Download names
        // a request in the shadow manager.
        row(list, 0).performClick();
        List<ModelManager> stored = ModelManager.parse(new Pref(app).GetValue("pref-json_download", "[]"));
        assertEquals("a.pdf", stored.get(0).download_name);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(stored.get(1).Id_Download))).setStatus(DownloadManager.STATUS_FAILED);
        StoreServer.waitForIdle();
        // A one-element array lets the anonymous observer increment the count.
        int[] refreshes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                refreshes[0]++;
            }
        });
        StoreServer.waitForIdle();
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void basketSumsDiscountsAndCountsAcrossVariations() throws Exception {
        // Phone 12 is added as two variations, 122 and 121, priced 8700000 and 9000000; the
        // discounts are 30000 per book and 300000 across the phone lines.
        ObjProduct book = product(16), phone = product(12);
        basket.forceChangeQuantity(book, 0, 2);
        basket.addOneUnitBasket(phone, 122);
        basket.addOneUnitBasket(phone, 121);
        assertEquals(2 * 150000 + 8700000 + 9000000, basket.getSumProductPrice(), 0.001);
        assertEquals(2 * 30000 + 300000, basket.getSumProductsDiscountPrice(), 0.001);
        // getBasketCount adds units across all variations of a product id, giving 2 for the phone.
        assertEquals(2, basket.getBasketCount(12));
        basket.subOneUnitBasket(phone, 121);
        basket.subOneUnitBasket(book, 0);
        assertEquals(1, basket.getBasketCount(12));
        assertEquals(1, basket.getBasketCount(16));
        // The book reaches 0 and its line is dropped, leaving one phone line.
        basket.subOneUnitBasket(book, 0);
        assertEquals(1, basket.getOrder().items.size());
        // Each of the six basket calls above sends one ACTION_CHANGED broadcast limited to this
        // package.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(6, sent.size());
        for (Intent i : sent) {
            assertEquals(BasketManager.ACTION_CHANGED, i.getAction());
            assertEquals(app.getPackageName(), i.getPackage());
        }
    }

    @Test
    public void quantityLimitsAndMinimumPurchaseBlockCheckout() throws Exception {
        new ActionManager(app).goShoppingCard();
        ActBasket act = open(ActBasket.class, started());
        // The empty notice shows before anything is added.
        assertEquals(View.VISIBLE, act.findViewById(R.id.buy_basket_txt_empty).getVisibility());
        RecyclerView list = act.findViewById(R.id.buy_basket_lstview);
        TextView errors = act.findViewById(R.id.buy_basket_txt_errors);
        ObjProduct phoneCase = product(17);

        // With product 17, one unit is below its minimum, 4 units exceed its maximum, and 2 units
        // pass both.
        basket.addOneUnitBasket(phoneCase, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("قاب گوشی", text(row(list, 0), R.id.cell_buy_basket_txt_title));
        assertEquals(String.format("%d", 1), text(act, R.id.bar_txt_countbuy));
        assertTrue(errors.getText().toString().contains(act.getString(R.string.min_count_to_order)));
        basket.forceChangeQuantity(phoneCase, 0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(errors.getText().toString().contains(act.getString(R.string.max_count_to_order)));
        basket.forceChangeQuantity(phoneCase, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, errors.getVisibility());

        Pref pref = new Pref(app);
        // Adds minimum_purchase_amount 1000000 to the stored settings; 3 units fall short, so this
        // rule is the only error and finish starts nothing.
        pref.SetValue("pref_jsonsetting", new JSONObject(pref.GetValue("pref_jsonsetting", "")).put("minimum_purchase_amount", "1000000").toString());
        basket.forceChangeQuantity(phoneCase, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.min_basket_to_order) + " : " + money(1000000), errors.getText().toString());
        act.findViewById(R.id.buy_basket_btnfinish).performClick();
        assertNull(started());

        // Quantity 0 removes the line, the count shows 0 and the empty notice returns.
        basket.forceChangeQuantity(phoneCase, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format("%d", 0), text(act, R.id.bar_txt_countbuy));
        assertEquals(View.VISIBLE, act.findViewById(R.id.buy_basket_txt_empty).getVisibility());
    }

    @Test
    public void orderSchedulingBlocksAProductOutsideItsCategorysHours() throws Exception {
        // The scheduling feature is enabled only inside try, and finally clears it so later tests
        // run without it.
        FeatureValidation.TEST_FEATURES.add("F-order-scheduling");
        try {
            ObjProduct book = product(16);
            basket.addOneUnitBasket(book, 0);
            new ActionManager(app).goShoppingCard();
            ActBasket act = open(ActBasket.class, started());
            // Waits for the category hours request and then for all work to settle; with those
            // hours the error stays hidden.
            StoreServer.idleUntil(() -> sent("mr2app/time_category"));
            StoreServer.waitForIdle();
            TextView errors = act.findViewById(R.id.buy_basket_txt_errors);
            assertEquals(View.GONE, errors.getVisibility());

            // Stores hours for the books slug with an empty days list; adding another unit
            // rechecks the basket, and the book gets the not-in-time error.
            new Pref(app).SetValue("pref_shop_time", "{\"result\":[{\"slug\":\"books\",\"start\":\"00:00\",\"end\":\"23:59\",\"days\":[]}]}");
            basket.addOneUnitBasket(book, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(book.title + " : " + act.getString(R.string.not_product_time_order) + "\n", errors.getText().toString());
        } finally {
            FeatureValidation.TEST_FEATURES.clear();
        }
    }
}
