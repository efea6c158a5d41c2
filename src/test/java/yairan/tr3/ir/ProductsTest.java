/*
 * Drives the product screens under Robolectric against the local store server that StoreServer
 * runs, and checks both what the screens show and which requests the server logged. Before each
 * test, setUp resets the server's data and request log and saves its settings into the
 * application, so request lists seen by a test hold only that test's traffic. Screens are opened
 * by letting an ActionManager call record its Intent and then building the activity from that
 * Intent. Replies reach the screens only while the main looper runs, through idleUntil or
 * waitForIdle, and lists are laid out before taps so their cells have positions.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Product.Views.ActFavoriteProducts;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Product.Views.ActProductComments;
import com.mivanix.FeaturesZone.Product.Views.ActProductsList;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.Product.Views.DlgShowProduct;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

/** Products against the stand-in store, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    /**
     * Set again in setUp for each test; ActionManager, BasketManager, Pref and the StoreServer
     * helpers all use it, so basket and preference state written in one step is read back through
     * the same Application.
     */
    private Application app;

    /**
     * Runs once before all tests; start() reuses a server already reachable at store.url,
     * otherwise launches one on a free port and polls up to 100 times at 50 ms for it to accept
     * connections.
     */
    @BeforeClass
    public static void server() throws Exception {
        StoreServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the settings below are read from freshly reloaded data and the
        // request log starts empty for this test.
        StoreServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Saves settings through ActSplash.saveSetting, as the app's start does, so activities
        // built directly without the splash screen still find them.
        StoreServer.settings(app);
    }

    // ---------- helpers ----------
    private Intent built(Consumer<ActionManager> go) {
        // Robolectric records the started activity instead of launching it, and
        // getNextStartedActivity pops that Intent, or gives null if the action started nothing.
        go.accept(new ActionManager(app));
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its onCreate
        // work, including any first request, has begun when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void layout(View root) {
        // Views get no size on their own under Robolectric; an exact 1080 by 1920 measure and
        // layout lets a RecyclerView bind and place cells, and in the product list a layout is
        // what brings the list end into view.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger tap on the cell at position (what the item touch listeners see). */
    private static void tap(RecyclerView rv, int position) {
        // Laying out the whole window first makes findViewByPosition return a placed cell; for a
        // position that was not laid out it returns null and the next line would throw
        // NullPointerException.
        layout(rv.getRootView());
        View cell = rv.getLayoutManager().findViewByPosition(position);
        // Aims at the cell's centre in RecyclerView coordinates; for example a cell at left 0 and
        // width 540 gives x = 270.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point 50 ms later reads as a tap to gesture-based
        // item touch listeners, which a performClick on the cell would not reach.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int count(RecyclerView rv) {
        // Gives 0 while no adapter is set yet, so idleUntil conditions can be polled before the
        // first reply creates one.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private ObjProduct product(int id) throws Exception {
        // Parses the reply with the app's own Parse and takes the first product; the fetch itself
        // logs a woo2app_related request, which is why a test that later counts those requests
        // resets the server after calling this.
        return Parse.getProduct(app, StoreServer.get("?woo2app_related&ids=" + id)).get(0);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryTreeDrillsDownToAProductList() throws Exception {
        // goProductCatList(0) opens the top level of the tree, which the server's data fills with
        // 2 categories.
        ActProductCategoryList top = start(ActProductCategoryList.class, built(a -> a.goProductCatList(0)));
        RecyclerView grid = top.findViewById(R.id.act_cat_lstview);
        StoreServer.idleUntil(() -> count(grid) == 2);
        layout(top.getWindow().getDecorView());
        tap(grid, 0);
        Intent sub = shadowOf(top).getNextStartedActivity();
        // The first top category has to pass its id 21 under the extra key exactly as spelled,
        // paretn-id.
        assertEquals(21, sub.getIntExtra("paretn-id", 0));

        ActProductCategoryList digital = start(ActProductCategoryList.class, sub);
        RecyclerView grid2 = digital.findViewById(R.id.act_cat_lstview);
        StoreServer.idleUntil(() -> count(grid2) == 3);
        layout(digital.getWindow().getDecorView());
        tap(grid2, 0);
        // Tapping a leaf category opens ActProductsList rather than another level, carrying a
        // serialized ProductFilter whose slug is mobile.
        Intent list = shadowOf(digital).getNextStartedActivity();
        assertEquals(ActProductsList.class.getName(), list.getComponent().getClassName());
        assertEquals("mobile", new ProductFilter(list.getStringExtra("ext_pfilter")).cat_slug);

        ActProductsList products = start(ActProductsList.class, list);
        RecyclerView lst = products.findViewById(R.id.act_plist_lstview);
        StoreServer.idleUntil(() -> count(lst) == 2);
        // The last woo2app_product_cat request is checked, since it is the one this list screen
        // sent.
        List<JSONObject> lists = StoreServer.requests("woo2app_product_cat");
        assertEquals("mobile", lists.get(lists.size() - 1).getJSONObject("params").getString("cat"));
    }

    @Test
    public void productListLoadsTheNextPageAtItsEnd() throws Exception {
        ProductFilter f = new ProductFilter();
        f.cat_slug = "digital";
        // Page size 2 with 5 products in digital gives pages of 2, 2 and 1; the short third page
        // tells the list there is nothing more to load.
        f.count = 2;
        ActProductsList act = start(ActProductsList.class, built(a -> a.goProductList(f)));
        RecyclerView lst = act.findViewById(R.id.act_plist_lstview);
        StoreServer.idleUntil(() -> count(lst) >= 2);
        layout(act.getWindow().getDecorView()); // the end is in sight: page 2
        StoreServer.idleUntil(() -> count(lst) >= 4);
        layout(act.getWindow().getDecorView()); // page 3, a short one: the last
        StoreServer.idleUntil(() -> count(lst) == 5);
        layout(act.getWindow().getDecorView());
        // waitForIdle runs the looper for 1.5 s after the last layout, so a fourth page request,
        // if one were made, would show in the log counted below.
        StoreServer.waitForIdle();
        assertEquals(5, count(lst));
        List<JSONObject> pages = StoreServer.requests("woo2app_product_cat");
        assertEquals(3, pages.size());
        for (int i = 0; i < 3; i++)
            assertEquals(String.valueOf(i + 1), pages.get(i).getJSONObject("params").getString("page"));
    }

    @Test
    public void searchShowsMatchesAndAnEmptyWordSendsNothing() throws Exception {
        ActSearchProduct act = start(ActSearchProduct.class, built(ActionManager::goSearchProduct));
        RecyclerView lst = act.findViewById(R.id.act_search_lstview);
        EditText edt = act.findViewById(R.id.act_search_edt);
        edt.setText("کتاب");
        // The search starts from the search icon in the bar, not from a keyboard action.
        act.findViewById(R.id.bar_img_search).performClick();
        StoreServer.idleUntil(() -> count(lst) == 2);
        assertEquals("کتاب", StoreServer.requests("woo2app_product_search").get(0).getJSONObject("params").getString("search_word"));

        // A word of only spaces counts as empty: the list ends up empty, a prompt shows, and the
        // log still holds only the first search.
        edt.setText("  ");
        act.findViewById(R.id.bar_img_search).performClick();
        StoreServer.waitForIdle();
        assertEquals(0, count(lst));
        assertEquals(act.getString(R.string.enter_search_word), text(act, R.id.act_search_txtalarm));
        assertEquals(1, StoreServer.requests("woo2app_product_search").size());
    }

    @Test
    public void productPageByIdAndByObjectPutsTheChosenVariationInTheBasket() throws Exception {
        // Opened by id, the page has to fetch the product itself, through woo2app_related with ids
        // 12.
        ActViewProduct byId = start(ActViewProduct.class, built(a -> a.goProductPageWithPID(12)));
        StoreServer.idleUntil(() -> text(byId, R.id.act_vp_txt_title).equals("گوشی شیائومی نوت 13"));
        assertEquals("12", StoreServer.requests("woo2app_related").get(0).getJSONObject("params").getString("ids"));
        layout(byId.getWindow().getDecorView());
        LinearLayout rows = byId.findViewById(R.id.act_vp_ll_variations);
        tap((RecyclerView) rows.getChildAt(1), 0); // red
        tap((RecyclerView) rows.getChildAt(3), 0); // 128gb
        byId.findViewById(R.id.act_vp_btn_add).performClick();
        List<ObjOrderItem> items = new BasketManager(app).getOrder().items;
        assertEquals(1, items.size());
        // Red plus 128gb resolves to variation 121, which becomes the single basket item, and the
        // page's count then shows 1.
        assertEquals(121, items.get(0).variation_id);
        assertEquals("1", text(byId, R.id.act_vp_txt_count));

        ObjProduct p11 = product(11);
        // Clears the woo2app_related request that product(11) just logged, so the loop below sees
        // only requests made by the page opened with the object.
        StoreServer.reset();
        ActViewProduct byObject = start(ActViewProduct.class, built(a -> a.goProductPageWithObject(p11)));
        assertEquals("گوشی سامسونگ A54", text(byObject, R.id.act_vp_txt_title));
        byObject.findViewById(R.id.act_vp_btn_add).performClick();
        assertEquals(1, new BasketManager(app).getBasketCount(11));
        for (JSONObject r : StoreServer.requests("woo2app_related")) // only the related row is fetched
            assertNotEquals("11", r.getJSONObject("params").getString("ids"));
    }

    @Test
    public void quickViewAddsRemovesAndSetsTheCount() throws Exception {
        // A plain Activity hosts the dialog, so only DlgShowProduct's own behaviour is under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DlgShowProduct dlg = new DlgShowProduct(host, product(17));
        dlg.show();
        TextView add = dlg.findViewById(R.id.dlg_show_product_img_arrow_point_add);
        TextView sub = dlg.findViewById(R.id.dlg_show_product_img_arrow_point_sub);
        TextView cnt = dlg.findViewById(R.id.dlg_show_product_txt_count);
        add.performClick();
        add.performClick();
        assertEquals("2", cnt.getText().toString());
        // At a count of 2 the minus glyph shows; back at 1 it becomes a trash glyph, marking that
        // the next tap removes the item.
        assertEquals(host.getString(R.string.font_awesome_minus), sub.getText().toString());
        sub.performClick();
        assertEquals("1", cnt.getText().toString());
        assertEquals(host.getString(R.string.font_awesome_trash), sub.getText().toString());

        // Tapping the count opens a number dialog, found as the latest dialog Robolectric has
        // tracked.
        cnt.performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.dlg_get_number_edt)).setText("4"); // more than max_quantity 3
        number.findViewById(R.id.dlg_get_number_ok).performClick();
        // 4 exceeds max_quantity 3, so OK is refused and the dialog stays open; entering 3 is
        // accepted, closes it and sets both the shown count and the basket to 3.
        assertTrue(number.isShowing());
        ((EditText) number.findViewById(R.id.dlg_get_number_edt)).setText("3");
        number.findViewById(R.id.dlg_get_number_ok).performClick();
        assertFalse(number.isShowing());
        assertEquals("3", cnt.getText().toString());
        assertEquals(3, new BasketManager(app).getBasketCount(17));
    }

    @Test
    public void favouriteIsStoredAndListed() throws Exception {
        ActViewProduct page = start(ActViewProduct.class, built(a -> a.goProductPageWithPID(11)));
        // The scroll view turning visible is taken as the sign that the product has loaded.
        StoreServer.idleUntil(() -> page.findViewById(R.id.act_vp_scroll).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.bar_img_fav).performClick();
        assertEquals(page.getString(R.string.font_awesome_heart), text(page, R.id.bar_img_fav));
        // Favourites are kept in Pref under pref_jsonfav as a JSON array of product objects; the
        // "[]" default lets an empty store parse.
        JSONArray fav = new JSONArray(new Pref(app).GetValue("pref_jsonfav", "[]"));
        assertEquals(11, fav.getJSONObject(0).getInt("id"));

        ActFavoriteProducts favs = start(ActFavoriteProducts.class, built(ActionManager::goFavProducts));
        RecyclerView lst = favs.findViewById(R.id.act_pfav_lstview);
        StoreServer.idleUntil(() -> count(lst) == 1);
        layout(favs.getWindow().getDecorView());
        // tap() goes through the item touch listener; the assertNull below checks that one tap
        // starts the product page only once.
        tap(lst, 0);
        Intent open = shadowOf(favs).getNextStartedActivity();
        assertEquals(ActViewProduct.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("ext_id"));
        assertNull("one tap opens one page", shadowOf(favs).getNextStartedActivity());
    }

    @Test
    public void commentIsSentAndListedAndAShortOneIsRefused() throws Exception {
        // Stores user ali as logged in, so the comment sent later carries user_id 1.
        StoreServer.logIn(app);
        ActProductComments act = start(ActProductComments.class, built(a -> a.goComments(11, "گوشی سامسونگ A54", "")));
        RecyclerView lst = act.findViewById(R.id.act_pcm_lstview);
        StoreServer.idleUntil(() -> count(lst) == 2);
        layout(act.getWindow().getDecorView());
        // a comment shows its own day, not today's
        TextView date = lst.getLayoutManager().findViewByPosition(1).findViewById(R.id.textView_comment_date);
        // The expected text is built with the app's own ObjPost.getShortDate from the stored
        // timestamp, so it follows whatever date format the app uses.
        assertEquals(ObjPost.getShortDate("2024-05-12 10:00:00"), date.getText().toString().trim());

        act.findViewById(R.id.act_pcm_btn_send).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText edt = dlg.findViewById(R.id.editText_content);
        SubmitButton btn = dlg.findViewById(R.id.button_submit);
        edt.setText("خب");
        btn.performClick();
        StoreServer.waitForIdle();
        // The too-short comment is refused with a toast before any request, so the scomments_woo
        // log stays empty.
        assertEquals(act.getString(R.string.msg_more_than_3char), ShadowToast.getTextOfLatestToast());
        assertTrue(StoreServer.requests("scomments_woo").isEmpty());

        edt.setText("گوشی خوش دستی است");
        // Points store.url at port 1 on loopback so this send cannot connect; start() afterwards
        // finds its cached url still alive and writes it back into store.url.
        System.setProperty("store.url", "http://127.0.0.1:1/");
        btn.performClick();
        System.setProperty("store.url", StoreServer.start());
        // The failed send has to surface error_on_server before the retry below is made.
        StoreServer.idleUntil(() -> act.getString(R.string.error_on_server).equals(ShadowToast.getTextOfLatestToast()));
        btn.performClick();
        StoreServer.idleUntil(() -> btn.isSucceed());
        // The comment travels as a JSON string in the in parameter, parsed here to check post 11
        // and user 1.
        JSONObject in = new JSONObject(StoreServer.requests("scomments_woo").get(0).getJSONObject("params").getString("in"));
        assertEquals(11, in.getInt("comment_post_id"));
        assertEquals(1, in.getInt("user_id"));
        // Advances the main looper clock by 1 s, after which the dialog is expected to be closed
        // and the list to reload with the new comment as the third entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dlg.isShowing());
        StoreServer.idleUntil(() -> count(lst) == 3);
    }

    // ---------- rules ----------
    @Test
    public void filterPanelSendsTheCheckedOptionsAndReloadsFromPageOne() throws Exception {
        ProductFilter f = new ProductFilter();
        f.cat_slug = "digital";
        ActProductsList act = start(ActProductsList.class, built(a -> a.goProductList(f)));
        RecyclerView lst = act.findViewById(R.id.act_plist_lstview);
        RecyclerView options = act.findViewById(R.id.act_plist_lst_option);
        // Waits for both the 5 products and the filter options; the options come from
        // mr2app/category_feature, asked for with slug digital as checked below.
        StoreServer.idleUntil(() -> count(lst) == 5 && count(options) > 0);
        act.findViewById(R.id.bar_img_filter).performClick();
        layout(act.getWindow().getDecorView());
        assertEquals("digital", new JSONObject(StoreServer.requests("mr2app/category_feature").get(0).getJSONObject("params").getString("in")).getString("slug"));
        int red = -1;
        for (int i = 0; i < count(options); i++) {
            // Options are picked by their label text, so finding the red one does not depend on
            // the order the server returns them in.
            com.rey.material.widget.CheckBox ch = options.getLayoutManager().findViewByPosition(i).findViewById(R.id.cell_option_ch);
            if (ch.getText().toString().equals("قرمز")) { ch.setChecked(true); red = i; }
        }
        assertTrue(red >= 0);
        // Apply reloads the list from page 1 by POST, with the checked option's value inside the
        // in parameter, and 2 products match.
        act.findViewById(R.id.act_plist_btn_apply).performClick();
        StoreServer.idleUntil(() -> count(lst) == 2);
        List<JSONObject> pages = StoreServer.requests("woo2app_product_cat");
        JSONObject last = pages.get(pages.size() - 1);
        assertEquals("POST", last.getString("method"));
        assertEquals("1", last.getJSONObject("params").getString("page"));
        assertTrue(last.getJSONObject("params").getString("in").contains("red"));
    }

    @Test
    public void variableProductNeedsAnOfferedInStockVariation() throws Exception {
        ActViewProduct act = start(ActViewProduct.class, built(a -> a.goProductPageWithPID(12)));
        StoreServer.idleUntil(() -> act.findViewById(R.id.act_vp_scroll).getVisibility() == View.VISIBLE);
        layout(act.getWindow().getDecorView());
        LinearLayout rows = act.findViewById(R.id.act_vp_ll_variations);
        tap((RecyclerView) rows.getChildAt(1), 0); // red only
        // With one of the two attribute rows still unset, add is refused with select_variation.
        act.findViewById(R.id.act_vp_btn_add).performClick();
        assertEquals(act.getString(R.string.select_variation), ShadowToast.getTextOfLatestToast());
        tap((RecyclerView) rows.getChildAt(3), 1); // red 256gb: none in stock
        act.findViewById(R.id.act_vp_btn_add).performClick();
        assertEquals(act.getString(R.string.product_quantity_not_enough), ShadowToast.getTextOfLatestToast());
        // An out-of-stock variation is refused with product_quantity_not_enough, and none of these
        // failed adds puts anything in the basket.
        assertTrue(new BasketManager(app).getOrder().items.isEmpty());
        tap((RecyclerView) rows.getChildAt(1), 1); // blue 256gb: not offered
        act.findViewById(R.id.act_vp_btn_add).performClick();
        assertEquals(act.getString(R.string.is_not_for_sale), ShadowToast.getTextOfLatestToast());
        assertTrue(new BasketManager(app).getOrder().items.isEmpty());
    }

    @Test
    public void unavailableProductIsNotAddedAndCallForPriceShowsTheCallMark() throws Exception {
        ActViewProduct out = start(ActViewProduct.class, built(a -> a.goProductPageWithObject(productOrFail(13))));
        // Product 13 cannot be bought, so its add button is disabled and shows a text in place of
        // the usual label.
        assertFalse(out.findViewById(R.id.act_vp_btn_add).isEnabled());
        assertEquals("ناموجود", text(out, R.id.act_vp_btn_add));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DlgShowProduct dlg = new DlgShowProduct(host, product(15));
        dlg.show();
        TextView add = dlg.findViewById(R.id.dlg_show_product_img_arrow_point_add);
        // Product 15 shows a call glyph on its add control instead of a plus, yet tapping it still
        // puts one in the basket.
        assertEquals(host.getString(R.string.font_awesome_call), add.getText().toString());
        add.performClick();
        assertEquals(1, new BasketManager(app).getBasketCount(15));
    }

    private ObjProduct productOrFail(int id) {
        // Lets product() be used inside a Consumer lambda, which cannot throw checked exceptions;
        // a failure becomes an AssertionError that fails the test and keeps the cause.
        try {
            return product(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
