/*
 * Drives the main page and the screens around it under Robolectric. Before each test the server's
 * settings are written into prefs, and the page is opened through ActionManager.goMainPage. Tests
 * then check what the page builds from those settings (header, body elements, drawers, floating
 * menu, popup, sliders, basket counter) and which intents taps start. Helpers take the next
 * started intent from the application or an activity, build that activity after checking its
 * class, and search view trees by type. The server is started once per class and reset before each
 * test, feature keys are cleared after each test, and one test swaps in shadows so the real tab
 * classes run.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.fab_pro.FloatingActionButton;
import com.mivanix.CustomViewes.fab_pro.FloatingActionMenu;
import com.mivanix.FeaturesZone.Feedback.Views.FrgFeedback;
import com.mivanix.FeaturesZone.Intro.Views.IntroActivity;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Language.Views.Act_LangSetting;
import com.mivanix.FeaturesZone.MainPage.Views.Act_About;
import com.mivanix.FeaturesZone.MainPage.Views.Act_Main;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButton;
import com.mivanix.FeaturesZone.MainPage.Views.DialogLoading;
import com.mivanix.FeaturesZone.MainPage.Views.Dialog_Popup;
import com.mivanix.FeaturesZone.MultiDomain.Views.Act_SubDomain;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.PageBuilder.Elements.PostList.PBE_PostsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.PBE_Slider;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.SliderActionManager;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Product.Views.ActProductsList;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.Splash.Views.ActExitApp;
import com.mivanix.FeaturesZone.Splash.Views.ActNewUpdate;
import com.mivanix.FeaturesZone.Splash.Views.ActSplash;
import com.mivanix.FeaturesZone.Splash.Views.ActWebview;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostCategoryList;
import com.mivanix.FeaturesZone.Wordpress.Views.ActViewPost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The main page, its menus, slider, tab page and store picker and the other screens. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private Context app;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; each test resets it in the before-hook.
        StoreServer.start();
    }

    @Before
    public void settings() throws Exception {
        // Resets the server and then writes its settings into prefs, so every test starts from the
        // same stored settings regardless of what an earlier test changed.
        StoreServer.reset();
        app = RuntimeEnvironment.getApplication();
        StoreServer.settings(app);
    }

    @After
    public void licence() {
        // Empties the feature set so a licence opened in one test does not apply to the next.
        FeatureValidation.TEST_FEATURES.clear();
    }

    /** The activity the app asked for last, from the application or an activity. */
    private Intent next(Context from) {
        // Robolectric records an intent on the shadow of the context that started it: an activity
        // for intents started from one, the application otherwise. It returns null when nothing is
        // queued, which several tests use to assert that nothing opened.
        return from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checking the class first gives a clear failure when an intent leads elsewhere; setup() then
     * takes the activity through create, start and resume.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Each call starts and builds a new Act_Main; earlier instances stay alive unless a test
     * destroys them.
     */
    private ActivityController<Act_Main> mainPage() {
        new ActionManager(app).goMainPage();
        return start(Act_Main.class, next(app));
    }

    /**
     * Depth-first, with a parent checked before its children, so first() returns the first match
     * in that order. It throws IndexOutOfBoundsException when nothing matches.
     */
    private static <T extends View> List<T> find(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v))
            out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    private static <T extends View> T first(View v, Class<T> cls) {
        return find(v, cls, new ArrayList<>()).get(0);
    }

    /**
     * Waits until the row is laid out, then sends a down event and, 50 ms later, an up event at
     * its centre. The tap therefore goes through the list's own touch handling rather than
     * performClick. The row's left and top are relative to the list, which is the coordinate space
     * the list's events use.
     */
    private static void tap(RecyclerView rv, int position) {
        StoreServer.idleUntil(() -> rv.getLayoutManager().findViewByPosition(position) != null);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private JSONObject setting() throws Exception {
        // Reads the settings as currently stored; if nothing is stored, the empty default makes
        // the JSONObject constructor throw.
        return new JSONObject(new Pref(app).GetValue("pref_jsonsetting", ""));
    }

    /**
     * True when any recorded request for the action has a parameter containing the given text; it
     * is a substring match, so "4" also matches "14".
     */
    private boolean asked(String action, String param, String part) throws Exception {
        for (JSONObject r : StoreServer.requests(action))
            if (r.getJSONObject("params").optString(param).contains(part))
                return true;
        return false;
    }

    // ---------- main page ----------
    @Test
    public void mainPageIsBuiltFromTheSettings() throws Exception {
        Act_Main main = mainPage().get();
        // Waits until the first product row element is visible before counting the header pages
        // and body elements.
        StoreServer.idleUntil(() -> first(main.findViewById(R.id.act_main_content_lnmain), PBE_ProductsList.class).getVisibility() == View.VISIBLE);
        ViewPager header = main.findViewById(R.id.act_main_content_pager);
        assertEquals(3, header.getAdapter().getCount());
        LinearLayout body = main.findViewById(R.id.act_main_content_lnmain);
        // slider, two product rows, a post row; the vendors map needs the dokan licence
        assertEquals(4, body.getChildCount());
        assertTrue(body.getChildAt(0) instanceof PBE_Slider);
        assertEquals(4, first(body.getChildAt(0), ViewPager.class).getAdapter().getCount());
        assertTrue(body.getChildAt(1) instanceof PBE_ProductsList && body.getChildAt(2) instanceof PBE_ProductsList);
        assertTrue(body.getChildAt(3) instanceof PBE_PostsList);
        // Each product row requested its own category, "mobile" and "books".
        assertTrue(asked("woo2app_product_cat", "cat", "mobile") && asked("woo2app_product_cat", "cat", "books"));
        assertEquals(app.getString(R.string.app_name), ((TextView) main.findViewById(R.id.bar_txt_name)).getText().toString());

        main.findViewById(R.id.act_main_content_btn_listcat).performClick();
        // The category button passes 0 under "paretn-id", spelled as the receiving screen reads
        // it.
        assertEquals(0, next(main).getIntExtra("paretn-id", -1));
        main.findViewById(R.id.bar_rl_buy).performClick();
        assertEquals(ActBasket.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void basketCounterFollowsTheBasket() throws Exception {
        Act_Main main = mainPage().get();
        TextView counter = main.findViewById(R.id.bar_txt_countbuy);
        assertEquals(View.INVISIBLE, counter.getVisibility());
        // Adds one unit of product 11, parsed from the server's related-products reply. The
        // counter must then show 1, formatted with %d in the default locale as the page does.
        new BasketManager(main).addOneUnitBasket(Parse.getProduct(main, StoreServer.get("?woo2app_related&ids=11")).get(0), 0);
        StoreServer.idleUntil(() -> counter.getVisibility() == View.VISIBLE);
        assertEquals(String.format("%d", 1), counter.getText().toString());
    }

    @Test
    public void popupShowsOncePerContent() throws Exception {
        // Counts dialogs relative to those already shown. The first page shows the popup, a second
        // page with the same popup content shows none, and changing the popup's html makes it
        // count as new, so it shows once more.
        int before = ShadowDialog.getShownDialogs().size();
        mainPage();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof Dialog_Popup && popup.isShowing());
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        mainPage();
        assertEquals("same content: not again", before + 1, ShadowDialog.getShownDialogs().size());
        JSONObject s = setting();
        s.getJSONObject("popup").put("html", "<p>new</p>");
        new Pref(app).SetValue("pref_jsonsetting", s.toString());
        mainPage();
        assertEquals(before + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void secondConfirmedExitAsksForFeedbackAndSendsIt() throws Exception {
        // Presets the visit count to 1 before the page opens. With it, the first back press only
        // arms the exit, and the second one shows FrgFeedback instead of finishing.
        new Pref(app).SetValue("pref_visit_app", 1);
        Act_Main main = mainPage().get();
        main.onBackPressed();
        assertNull("one press only arms the exit", main.getSupportFragmentManager().findFragmentByTag("FrgFeedback"));
        main.onBackPressed();
        // Fragment commits run later on their own, so they are executed now before the lookup.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment feedback = main.getSupportFragmentManager().findFragmentByTag("FrgFeedback");
        assertTrue(feedback instanceof FrgFeedback);
        assertFalse(main.isFinishing());
        View v = feedback.getView();
        ((RatingBar) v.findViewById(R.id.frg_feedback_rating)).setRating(4);
        ((EditText) v.findViewById(R.id.frg_feedback_msg)).setText("خوب & سریع");
        v.findViewById(R.id.frg_feedback_send).performClick();
        // Sending the rating and message removes the fragment; the recorded request must carry
        // both, with the "&" in the message intact.
        StoreServer.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FrgFeedback") == null);
        assertTrue(asked("mr2app/send-feedback", "rate", "4"));
        assertTrue(asked("mr2app/send-feedback", "msg", "خوب & سریع"));
    }

    // ---------- menus ----------
    @Test
    public void drawersAndFloatingMenuComeFromTheSettings() throws Exception {
        ActivityController<Act_Main> c = mainPage();
        Act_Main main = c.get();
        RelativeLayout right = main.findViewById(R.id.act_main_rl_right_menu_container);
        RelativeLayout left = main.findViewById(R.id.act_main_rl_left_menu_container);
        RecyclerView rightItems = first(right, RecyclerView.class);
        // As a guest, the right drawer lists 24 rows and the left drawer lists 3.
        assertEquals("guest: no items for logged-in users", 24, rightItems.getAdapter().getItemCount());
        assertEquals(3, first(left, RecyclerView.class).getAdapter().getItemCount());
        // A pause and resume must leave exactly one list in each drawer container.
        c.pause().resume();
        assertEquals("a resume does not stack menus", 1, right.getChildCount());
        assertEquals(1, left.getChildCount());
        // Opens and destroys a second main page, then rebinds the first page's right menu. Rows
        // must still appear, so binding is not tied to the closed page.
        mainPage().destroy();
        first(right, RecyclerView.class).getAdapter().notifyDataSetChanged();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("rows bind with this page, not a closed one", first(right, RecyclerView.class).getChildCount() > 0);

        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // The array holds the drawer's latest state; right after the click it is STATE_SETTLING,
        // because the opening animation has not run yet.
        int[] state = {-1};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        main.findViewById(R.id.bar_rl_menu_righti).performClick();
        assertEquals("the menu button slides the drawer open", DrawerLayout.STATE_SETTLING, state[0]);
        // Tapping the left menu's first row opens product 11.
        tap(first(left, RecyclerView.class), 0);
        Intent product = next(main);
        assertEquals(ActViewProduct.class.getName(), product.getComponent().getClassName());
        assertEquals("11", product.getStringExtra("ext_id"));

        FloatingActionMenu fab = main.findViewById(R.id.act_main_content_fab_menu);
        assertEquals(View.VISIBLE, fab.getVisibility());
        List<FloatingActionButton> buttons = find(fab, FloatingActionButton.class, new ArrayList<>());
        FloatingActionButton basket = null;
        // The basket button is found by its label; if no label matched, basket stays null and the
        // click throws.
        for (FloatingActionButton b : buttons)
            if ("سبد خرید".equals(b.getLabelText()))
                basket = b;
        assertEquals("menu button and three items", 1 + 3, buttons.size());
        basket.performClick();
        assertEquals(ActBasket.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void loginChangeRebuildsTheMenu() throws Exception {
        Act_Main main = mainPage().get();
        StoreServer.logIn(app);
        // The broadcast is limited to the app's package. Once it has been handled, the right menu
        // holds 24 − 2 + 4 = 26 rows, and the header shows the logged-in user's name.
        app.sendBroadcast(new Intent("Login-Changed").setPackage(app.getPackageName()));
        RelativeLayout right = main.findViewById(R.id.act_main_rl_right_menu_container);
        StoreServer.idleUntil(() -> first(right, RecyclerView.class).getAdapter().getItemCount() == 24 - 2 + 4);
        TextView user = main.findViewById(R.id.pb_slide_menu_txt_user_title);
        assertEquals("علی رضایی", user.getText().toString());
    }

    /** Robolectric's TabHost keeps tabs to itself; the tab page needs the real one (tab views, child screens). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Lets the real TabActivity code run while keeping ShadowActivityGroup's behaviour as its
     * base.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    /** A tab's screen is started as Robolectric starts activities. */
    @Implements(LocalActivityManager.class)
    public static class TabScreens {
        /**
         * Instead of the platform's embedding, the tab's screen is built and set up with
         * Robolectric, and its window is returned for the tab host to show. The id is ignored. An
         * unknown class name makes Class.forName throw, and a class that is not an Activity makes
         * asSubclass throw.
         */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get().getWindow();
        }
    }

    // ---------- tab page ----------
    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class, RealTabActivity.class, TabScreens.class})
    public void tabPageSwitchesTabs() throws Exception {
        // Setting NAVIGATION_BUTTON to 1 makes goMainPage start Act_NavigationButton instead of
        // Act_Main.
        new Pref(app).SetValue("pref_jsonsetting", setting().put("NAVIGATION_BUTTON", 1).toString());
        new ActionManager(app).goMainPage();
        Act_NavigationButton tabs = start(Act_NavigationButton.class, next(app)).get();
        TabHost host = tabs.getTabHost();
        // The page opens on tab index 3, tagged "tabId_home", while index 0 is the blog tab.
        assertEquals("starts on home", 3, host.getCurrentTab());
        assertEquals("tabId_home", host.getCurrentTabTag());
        TextView blog = (TextView) host.getTabWidget().getChildTabViewAt(0);
        assertEquals(app.getString(R.string.blog), blog.getText().toString());
        blog.performClick();
        assertEquals(0, host.getCurrentTab());
        // After the click, the blog tab has the selected text colour and the home tab has the
        // unselected one.
        assertEquals(0xffffeb3b, blog.getCurrentTextColor());
        assertEquals(0xffffffff, ((TextView) host.getTabWidget().getChildTabViewAt(3)).getCurrentTextColor());
        // Back on a tab other than home returns to the home tab.
        tabs.onBackPressed();
        assertEquals(3, host.getCurrentTab());
    }

    // ---------- slider ----------
    @Test
    public void slideTapRunsItsAction() throws Exception {
        ActivityController<Act_Main> c = mainPage();
        Act_Main main = c.get();
        ViewPager header = main.findViewById(R.id.act_main_content_pager);
        // Clicking the first header slide's view runs its action, which opens the product list
        // filtered to the "mobile" category.
        Fragment slide = ((androidx.fragment.app.FragmentStatePagerAdapter) header.getAdapter()).getItem(0);
        slide.getView().performClick();
        Intent list = next(main);
        assertEquals(ActProductsList.class.getName(), list.getComponent().getClassName());
        assertEquals("mobile", new ProductFilter(list.getStringExtra("ext_pfilter")).cat_slug);

        // the body slider moves on by itself every 5 s, on the main thread (it starts on page 2, then 0, 1, ...)
        ViewPager body = first(main.findViewById(R.id.act_main_content_lnmain), ViewPager.class);
        StoreServer.idleUntil(() -> body.getCurrentItem() == 1);
        // a closed page stops both sliders' timers
        PBE_Slider slider = first(main.findViewById(R.id.act_main_content_lnmain), PBE_Slider.class);
        // The slider's indicator ends at the same bottom edge as the slider's pager.
        assertEquals("its dots stand at its pager's bottom", first(slider, ViewPager.class).getBottom(), slider.findViewById(R.id.indicator).getBottom());
        c.destroy();
        // After destroy, scheduling on each owner's "timer" field must throw
        // IllegalStateException, which java.util.Timer does only once it has been cancelled.
        for (Object owner : new Object[]{main, slider})
            assertThrows(IllegalStateException.class, () -> ReflectionHelpers.<Timer>getField(owner, "timer").schedule(new TimerTask() {
                public void run() { }
            }, 0));
    }

    @Test
    public void sliderActionCodesOpenTheirScreens() throws Exception {
        Act_Main main = mainPage().get();
        SliderActionManager slider = new SliderActionManager(main);
        // Each action code opens a different screen, as the assertions below show. The value is
        // passed as a string extra for products, parsed to an int for categories and posts, and
        // put into a ProductFilter for tags and id lists. Code 4 opens nothing.
        slider.sliderAction(1, "14", "");
        Intent i = next(main);
        assertEquals(ActViewProduct.class.getName(), i.getComponent().getClassName());
        assertEquals("14", i.getStringExtra("ext_id"));
        slider.sliderAction(7, "21", "");
        assertEquals(21, next(main).getIntExtra("paretn-id", -1));
        slider.sliderAction(8, "new", "");
        assertEquals("new", new ProductFilter(next(main).getStringExtra("ext_pfilter")).tag_slug);
        slider.sliderAction(9, "11,16", "");
        assertEquals("11,16", new ProductFilter(next(main).getStringExtra("ext_pfilter")).getStringPids());
        slider.sliderAction(10, "31", "");
        i = next(main);
        assertEquals(ActViewPost.class.getName(), i.getComponent().getClassName());
        assertEquals(31, i.getIntExtra("id", 0));
        slider.sliderAction(11, "", "");
        assertEquals(ActPostCategoryList.class.getName(), next(main).getComponent().getClassName());
        slider.sliderAction(3, "https://example.com/", "");
        assertEquals("https://example.com/", next(main).getStringExtra("url_link"));
        slider.sliderAction(4, "", "");
        assertNull(next(main));
    }

    // ---------- dialogs ----------
    @Test
    public void loadingDialogAndPopupLinks() throws Exception {
        Act_Main main = mainPage().get();
        Dialog_Popup popup = (Dialog_Popup) ShadowDialog.getLatestDialog();
        WebView web = popup.findViewById(R.id.popup_content);
        ShadowWebView shadow = Shadow.extract(web);
        // The popup's HTML is loaded with a base URL. Returning true from shouldOverrideUrlLoading
        // keeps the popup's WebView from navigating, and the app opens ActWebview with the link
        // instead.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("جشنواره تابستانه"));
        assertTrue("the popup does not follow the link itself",
                shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/offer"));
        Intent page = next(main);
        assertEquals(ActWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/offer", page.getStringExtra("url_link"));

        DialogLoading loading = new DialogLoading(main);
        loading.show();
        assertEquals("کمی صبر کنید...", ((TextView) loading.findViewById(R.id.dlg_loading_txt)).getText().toString());
        // The loading dialog ignores back and stays showing.
        loading.onBackPressed();
        assertTrue("back does not close it", loading.isShowing());
    }

    // ---------- store picker ----------
    @Test
    public void storePickerSwitchesTheStoreBehindTheLicence() throws Exception {
        new ActionManager(app).goChangeDomain();
        // Without the "F-multi-domain" key, nothing is started.
        assertNull("no licence: no picker", next(app));
        FeatureValidation.TEST_FEATURES.add("F-multi-domain");
        Pref pref = new Pref(app);
        // Marks the user as logged in so the test can check that switching stores logs out.
        pref.SetValue("pref_islogin2", true);
        new ActionManager(app).goChangeDomain();
        Act_SubDomain picker = start(Act_SubDomain.class, next(app)).get();
        RecyclerView stores = picker.findViewById(R.id.recyclerview_act_sdomain);
        assertEquals(2, stores.getAdapter().getItemCount());
        // Builds and destroys a second picker, then rebinds the first picker's rows; the store
        // image must still show, so binding does not rely on the closed picker.
        Robolectric.buildActivity(Act_SubDomain.class).setup().destroy();
        stores.getAdapter().notifyDataSetChanged();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a closed picker's context is not used", View.VISIBLE, stores.getChildAt(0).findViewById(R.id.cell_adb_subdomain_img).getVisibility());
        tap(stores, 1);
        // start() returns the server's base URL, which the chosen store's address is built on.
        String base = StoreServer.start();
        // Picking the second store stores its address and name and logs out. It also restarts at
        // the splash screen, closes the picker, and points LinkMaker at that store, so the main
        // page then shows the second store's name.
        assertEquals(base + "store2/", pref.GetValue("subdomain_url", ""));
        assertEquals("store2", pref.GetValue("subdomain_store", ""));
        assertFalse("another store: logged out", pref.GetValue("pref_islogin2", true));
        assertEquals(ActSplash.class.getName(), next(picker).getComponent().getClassName());
        assertTrue(picker.isFinishing());
        assertEquals(base + "store2/", LinkMaker.GetUrlBase(app));
        Act_Main main = mainPage().get();
        assertEquals("شعبه دوم", ((TextView) main.findViewById(R.id.bar_txt_name)).getText().toString());
    }

    // ---------- other screens ----------
    @Test
    public void aboutWebPageUpdateAndExitScreens() throws Exception {
        new ActionManager(app).goAboutApp("<p>فروشگاه <b>نمونه</b></p>");
        Act_About about = start(Act_About.class, next(app)).get();
        // The HTML is shown as plain text without tags; trim() drops the trailing whitespace that
        // the paragraph conversion can leave.
        assertEquals("فروشگاه نمونه", ((TextView) about.findViewById(R.id.act_about_txt)).getText().toString().trim());

        String url = StoreServer.start() + "?p=11";
        new ActionManager(app).goWebViewWithUrl(url);
        ActWebview web = start(ActWebview.class, next(app)).get();
        ShadowWebView shadow = Shadow.extract(web.findViewById(R.id.act_webview_web));
        assertEquals(url, shadow.getLastLoadedUrl());

        new ActionManager(app).goAppVersionUpdatePage();
        ActNewUpdate update = start(ActNewUpdate.class, next(app)).get();
        update.findViewById(R.id.act_new_update_btn).performClick();
        assertEquals(Act_Main.class.getName(), next(update).getComponent().getClassName());

        new ActionManager(app).goShareItSelf("share");
        // Sharing the app starts a chooser whose wrapped intent, in EXTRA_INTENT, sends the app's
        // file as a content URI.
        Intent apk = next(app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("the app's file goes as a content URI", "content", ((Uri) apk.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        new ActionManager(app).goExitApp();
        Intent exit = next(app);
        // Exit clears the task, and ActExitApp is already finishing once set up.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(start(ActExitApp.class, exit).get().isFinishing());
    }

    @Test
    public void introPagesThenMainPage() throws Exception {
        new ActionManager(app).goIntro();
        IntroActivity intro = start(IntroActivity.class, next(app)).get();
        ViewPager pages = intro.findViewById(R.id.act_intro_pager);
        assertEquals(2, pages.getAdapter().getCount());
        // The first Next moves to page 1 and starts nothing; a second Next on the last page opens
        // the main page and closes the intro.
        intro.findViewById(R.id.act_intro_next).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertNull(next(intro));
        intro.findViewById(R.id.act_intro_next).performClick();
        assertEquals(Act_Main.class.getName(), next(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void languagePickerStoresTheLanguage() {
        Act_LangSetting langs = Robolectric.buildActivity(Act_LangSetting.class).setup().get();
        ViewGroup list = langs.findViewById(R.id.act_lang_setting_list);
        View english = null;
        // Finds the language row whose text is "English"; the test fails at the null check if none
        // has that text.
        for (int i = 0; i < list.getChildCount(); i++)
            if ("English".equals(((TextView) list.getChildAt(i).findViewById(R.id.cell_lang_txt)).getText().toString()))
                english = list.getChildAt(i);
        assertNotNull(english);
        english.performClick();
        // Reading with a "fa" default means a missing value fails the check. The choice also
        // switches the layout to left-to-right, restarts at the splash screen, and gives the main
        // page an English guest title.
        assertEquals("en", new Pref(app).GetValue(MyDirection.PREF_LANGUAGE, "fa"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, new MyDirection(app).GetLayoutDirection());
        assertEquals(ActSplash.class.getName(), next(langs).getComponent().getClassName());
        Act_Main main = mainPage().get();
        assertEquals("Guest user", ((TextView) main.findViewById(R.id.pb_slide_menu_txt_user_title)).getText().toString());
    }
}
