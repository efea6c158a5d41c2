/*
 * Builds and runs the app's main screen: a header image slider, a page of elements built from
 * stored settings, left and right slide-out drawers, a floating action menu, and a basket counter
 * in the action bar. onCreate colours the window, finds and styles the views, wires listeners,
 * registers two broadcast receivers and then calls buildPage. onResume rebuilds the drawers and
 * floating menu and checks the login requirement each time the screen returns. Basket-change
 * broadcasts refresh the counter, and login-change broadcasts rebuild the whole page. A Timer
 * posts slider advances to the UI thread, and the page-selected listener and pageSwitcher share
 * pslider and timer.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.TFace;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.CircularTextView;
import com.mivanix.CustomViewes.Fragment_Slider;
import com.mivanix.CustomViewes.StyleShape;
import com.mivanix.CustomViewes.fab_pro.FloatingActionButton;
import com.mivanix.CustomViewes.fab_pro.FloatingActionMenu;
import com.mivanix.CustomViewes.indicator.CirclePageIndicator;
import com.mivanix.CustomViewes.materialmenu.MaterialMenuView;
import com.mivanix.FeaturesZone.Feedback.Views.FrgFeedback;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.MultiDomain.Objects.Obj_SubDomain;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.Adp_GalleryPager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.PageBuilder.Menu.PBSlideMenu;
import com.mivanix.FeaturesZone.PageBuilder.Obj_Slider;
import com.mivanix.FeaturesZone.PageBuilder.PBHandler;
import com.mivanix.FeaturesZone.PageBuilder.PBObject;
import com.mivanix.FeaturesZone.PageBuilder.Page.Page;
import com.mivanix.Helper.HelperClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import yairan.tr3.ir.R;

public class Act_Main extends Page {
    /**
     * Set in onCreate from the application context, so it stays null until the first instance of
     * this screen is created.
     */
    public static String PACKAGE_NAME;
    // -----------Layout------------
    private LinearLayout Rl_Main;
    private FloatingActionMenu fb_menu;
    private RelativeLayout btn_buy, btn_listcat, Rl_Bar, rl_pager;
    private NestedScrollView scroll;
    private LinearLayout btn_find,llLeftMenuButton,llRightMenuButton;
    private DrawerLayout drawerlayout;
    private RelativeLayout rlLeftMenuContainer, rlRightMenuContainer;
    private AppBarLayout barLayout;
    private LinearLayout abllLeft, abllCenter, abllRight;
    private ViewPager pager;
    private CirclePageIndicator pagerIndicator;
    private CircularTextView txt_countbuy;
    private TextView ico_buy, ico_search,txt_NameApp,txt_listcat;
    //------------Variable---------
    private Context context;
    private Pref pref;
    private App_Setting setting;
    private MyDirection dir;
    private Typeface Iconfont, TF;
    private CardView cardCatList;
    private Timer timer;
    /**
     * Window in milliseconds in which a second back press counts as a confirmation to leave.
     */
    private final static long TIME_CONFIRM_BACK1 = 2000;
    /**
     * Deadline for the confirming back press; 0 means no press is pending, so the first press only
     * arms it.
     */
    private long time_cur_back = 0;
    /**
     * Slides loaded by headerGallery; RemindTask reads its size, so auto-switching is only started
     * after this list is filled and has at least two entries.
     */
    private List<Obj_Slider> images;
    /**
     * Index of the next slide the timer will show, shared by the UI-thread timer callback and the
     * page-selected listener.
     */
    private int pslider = 0;
    /**
     * Any basket change announced with BasketManager.ACTION_CHANGED only updates the badge count
     * and does not rebuild the page.
     */
    private final BroadcastReceiver brcBasketChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            refreshBasketCounter();
        }
    };

    /**
     * A login change may now require redirecting to login, and the page elements are rebuilt from
     * scratch through buildPage.
     */
    private final BroadcastReceiver brcLoginChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            checkLoginRequired();
            buildPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        // The context returned by the direction helper is used for preferences, fonts, receivers
        // and several views below, not the activity itself.
        context = dir.Init();
        pref=new Pref(context);
        PACKAGE_NAME = getApplicationContext().getPackageName();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Stored colours are hex strings without the leading hash, for example the default
        // "f53600" becomes "#f53600"; a malformed value makes Color.parseColor throw and stops
        // creation.
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // A light status bar colour needs dark icons, which the light-status-bar flag gives
            // from API 23 on.
            if (App_Setting.ColorStatusbarIsLight(context)){
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.act_main);

        setting = new App_Setting(this);

        // Forces the whole view tree to the layout direction of the chosen language, so start/end
        // gravity used by the floating menu follows it.
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        // Reset on every creation of this screen, before any menu is built.
        new Pref(context).SetValue("pref_iswalletInMenu",false);
        findViews();

        setListeners();
        checkNewPopup();

        // From API 33 both receivers are registered as not exported, so only broadcasts sent from
        // this app reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(brcBasketChanged, new IntentFilter(BasketManager.ACTION_CHANGED), RECEIVER_NOT_EXPORTED);
            context.registerReceiver(brcLoginChanged, new IntentFilter("Login-Changed"), RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(brcBasketChanged, new IntentFilter(BasketManager.ACTION_CHANGED));
            context.registerReceiver(brcLoginChanged, new IntentFilter("Login-Changed"));
        }
        // Built only after the receivers are registered, so a broadcast during the build still
        // updates the result.
        buildPage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            // Returns when notifications are already allowed or the service is missing, so the
            // prompt only appears when they are turned off.
            if (nm == null || nm.areNotificationsEnabled())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("دسترسی اعلان");
            builder.setMessage("مایلید هر از گاهی براتون اعلان ارسال کنیم؟");
            // The positive button opens this app's notification settings page; the negative button
            // only closes the dialog.
            builder.setPositiveButton("تایید", (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            });
            builder.setNegativeButton("رد", (dialog, which) -> {

            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }
    @Override
    protected void onResume() {
        // Rebuilt on every resume so drawer and floating menu contents follow the latest stored
        // settings.
        buildMenu();
        // Both drawers are closed so a drawer opened before leaving this screen is not still open
        // on return.
        drawerlayout.closeDrawer(rlRightMenuContainer);
        drawerlayout.closeDrawer(rlLeftMenuContainer);
        checkLoginRequired();
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // With a drawer open, back only closes the drawers and never starts the exit confirmation.
        if (drawerlayout.isDrawerOpen(rlRightMenuContainer) || drawerlayout.isDrawerOpen(rlLeftMenuContainer)) {
            drawerlayout.closeDrawer(rlRightMenuContainer);
            drawerlayout.closeDrawer(rlLeftMenuContainer);
        } else {
            // Example: a press at time 10000 sets the deadline to 12000; a second press at 11000
            // falls before it and proceeds to exit, while one at 13000 just re-arms the deadline.
            if (time_cur_back < System.currentTimeMillis()) {
                time_cur_back = System.currentTimeMillis() + TIME_CONFIRM_BACK1;
            } else {
                // The visit counter is raised on each confirmed exit; exactly on the second one
                // the feedback screen is shown instead of leaving, and every other count exits the
                // process.
                int num_vist_app = pref.GetValue("pref_visit_app", 0) + 1;
                pref.SetValue("pref_visit_app", num_vist_app);
                if (num_vist_app == 2){
                    checkFeedback();
                }else {
                    super.onBackPressed();
                    System.exit(0);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Both are unregistered in one try block, so if the first call throws the second is
        // skipped and the exception is only printed.
        try {
            unregisterReceiver(brcBasketChanged);
            unregisterReceiver(brcLoginChanged);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Cancelling stops the slider thread so it no longer posts to this screen after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    //----------------Method---------
    private void buildPage() {
        // Clears previously attached elements so a rebuild after a login change does not duplicate
        // them.
        Rl_Main.removeAllViews();

        // Delayed 100 ms so the pager has been laid out and its top position is known before
        // scrolling to it.
        new Handler().postDelayed(() -> scroll.scrollTo(0, pager.getTop()), 100);

        headerGallery();

        // Hands the content container and scroll view to the Page base before any element is
        // attached.
        setup(Rl_Main, scroll);

        initActionBar(abllLeft, abllCenter, abllRight);

        initDrawerViews(drawerlayout, rlLeftMenuContainer, rlRightMenuContainer);

        // The vendors map is placed before the other main-page elements, only when that feature is
        // valid and SHOW_MAP is 1, which is also its default.
        if (FeatureValidation.isValid("F-dokan")&&setting.GetValue("SHOW_MAP",1)==1) {
            PBObject map = new PBObject(PBObject.TYPE_VENDORS_MAP);
            attachElement(map);
        }

        List<PBObject> list = new PBHandler().getMainPageElements(this);
        attachElements(list);

        // The counter is refreshed last, after the action bar has been set up again.
        refreshBasketCounter();
    }

    private void setListeners() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Any page selection, whether by swipe or by the timer, resets pslider to the shown
            // page and restarts the timer, so the next automatic move comes a full period later.
            @Override
            public void onPageSelected(int position) {
                pslider = position;
                pageSwitcher(5);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, x, y, oldX, oldY) -> {
            // Scrolling down, and not at the top, slides the floating menu off-screen by its own
            // height; scrolling up brings it back to its resting position.
            if (y > oldY && y > 0) {

                fb_menu.animate().setDuration(500);
                // Scroll Down
                fb_menu.animate()
                        .translationY(fb_menu.getHeight())
                        .setInterpolator(new AccelerateInterpolator(1))
                        .setDuration(200);

            }

            if (y < oldY) {
                // Scroll Up

                fb_menu.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(1))
                        .setDuration(200);

            }
        });

        // Opens the product category list, passing 0.
        btn_listcat.setOnClickListener(view -> new ActionManager(context).goProductCatList(0));

        btn_buy.setOnClickListener(view -> new ActionManager(Act_Main.this).goShoppingCard());
        btn_find.setOnClickListener(view -> new ActionManager(Act_Main.this).goSearchProduct());

        // The drawer buttons stay hidden until buildMenu finds a drawer with items.
        llLeftMenuButton.setOnClickListener(view -> toogleLeftView());

        llRightMenuButton.setOnClickListener(view -> toogleRightView());
    }

    //----------------FindViews------
    private void findViews() {
        Iconfont = Pref.GetFontAwesome(context);
        TF = Pref.GetFontApp(context);
        Rl_Bar = findViewById(R.id.bar);
        barLayout = findViewById(R.id.action_bar_bar);
        fb_menu = findViewById(R.id.act_main_content_fab_menu);
        rl_pager = findViewById(R.id.act_main_content_rl_pager);
        scroll = findViewById(R.id.act_main_content_scroll);
        pager = findViewById(R.id.act_main_content_pager);
        pagerIndicator = findViewById(R.id.indicator);
        txt_countbuy = findViewById(R.id.bar_txt_countbuy);
        drawerlayout = findViewById(R.id.main_drawer_layout);
        btn_buy = findViewById(R.id.bar_rl_buy);
        btn_find = findViewById(R.id.bar_rl_search);
        txt_NameApp = findViewById(R.id.bar_txt_name);
        txt_listcat = findViewById(R.id.act_main_content_txt_listcat);
        TextView img_listcat = findViewById(R.id.act_main_content_img_listcat);
        btn_listcat = findViewById(R.id.act_main_content_btn_listcat);
        cardCatList = findViewById(R.id.act_main_content_card_listcat);
        ico_buy = findViewById(R.id.bar_img_buy);
        ico_search = findViewById(R.id.bar_img_search);
        Rl_Main = findViewById(R.id.act_main_content_lnmain);
        abllLeft = findViewById(R.id.bar_ll_left);
        abllCenter = findViewById(R.id.bar_ll_center);
        abllRight = findViewById(R.id.bar_ll_right);
        rlRightMenuContainer = findViewById(R.id.act_main_rl_right_menu_container);
        rlLeftMenuContainer = findViewById(R.id.act_main_rl_left_menu_container);

        llLeftMenuButton = findViewById(R.id.bar_rl_menu_lefti);
        llRightMenuButton = findViewById(R.id.bar_rl_menu_righti);

        RelativeLayout main_rl = findViewById(R.id.main_content);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The slider takes a quarter of the screen width as its height, for example 270 px on a
        // 1080 px wide display.
        rl_pager.getLayoutParams().height = (displaymetrics.widthPixels) / 4;
        txt_countbuy.setStrokeWidth(2);
        txt_countbuy.setSolidColor("#ffffff");

        txt_countbuy.setTypeface(TF);
        txt_NameApp.setTypeface(TF);

        String domainurl = pref.GetValue("subdomain_url", "");
        String nameapp = Obj_SubDomain.GetNameSubDomain(domainurl, context);
        txt_NameApp.setText(nameapp);

        txt_listcat.setTypeface(TF);
        img_listcat.setTypeface(Iconfont);
        ico_buy.setTypeface(Iconfont);
        ico_search.setTypeface(Iconfont);
        // NAVIGATION_BUTTON defaults to -1, so the search and basket buttons are hidden only when
        // it is explicitly 1.
        if (setting.GetValue("NAVIGATION_BUTTON",-1)==1){
            btn_find.setVisibility(View.GONE);
            btn_buy.setVisibility(View.GONE);
        }
        Rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        main_rl.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        barLayout.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        // The badge uses the action bar background colour for its text and stroke, and its fill is
        // set to the action bar text colour further down.
        txt_countbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setStrokeColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));

        btn_listcat.setBackgroundDrawable(StyleShape.StrockShape(2, 1,
                Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_BG", "1aac1a")) - 10, Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_BG", "1aac1a"))
        ));
        txt_listcat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_TEXT", "ffffff")));
        // Only the exact string "0" hides the category list card; any other value, including a
        // missing one, shows it.
        String SHOW_BTN_CATLST = pref.GetValue("SHOW_BTN_CATLST", "1");
        if (SHOW_BTN_CATLST.equals("0")) {
            cardCatList.setVisibility(View.GONE);
        } else {
            cardCatList.setVisibility(View.VISIBLE);
        }
        txt_NameApp.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_buy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_search.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_countbuy.setSolidColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));

        ((MaterialMenuView) findViewById(R.id.bar_material_menu_button_left)).setColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ((MaterialMenuView) findViewById(R.id.bar_material_menu_button_right)).setColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    private void checkNewPopup() {
        // Nothing is shown unless the popup is enabled in the settings.
        if (!setting.Popup_visibility("enable"))
            return;
        // The stored "html" preference wins over the content from settings, which is only the
        // fallback when that key is absent.
        String html = Pref.GetValue(context, "html", setting.Popup_content("html"));

        String popup_old = Pref.GetValue(context, "oldPopupMSG", "");
        // The current content is saved before the comparison, so each distinct content is shown
        // once and an unchanged one is skipped on later launches.
        Pref.SetValue(context, "oldPopupMSG", html);
        if (popup_old.equals(html))
            return;
        // Escaped quotes in the content are unescaped before display.
        new Dialog_Popup(this, html.replace("\\" + '"', "\"")).show();
    }

    private void buildMenu() {
        ObjSlideMenu menu_right = null;
        ObjSlideMenu menu_left = null;
        ObjSlideMenu menu_float = null;
        // Menus come from the stored JSON settings; when several share a position, the last one in
        // the list is kept.
        List<ObjSlideMenu> menus = ObjSlideMenu.GetMenu(pref.GetValue("pref_jsonsetting", ""));

        for (ObjSlideMenu menu : menus) {
            if (menu.GetPositon() == ObjSlideMenu.Position_Menu_Right) {
                menu_right = menu;
            } else if (menu.GetPositon() == ObjSlideMenu.Position_Menu_Left) {
                menu_left = menu;
            } else if (menu.GetPositon() == ObjSlideMenu.Position_MenuFlot_Right||menu.GetPositon() == ObjSlideMenu.Position_MenuFlot_Left) {
                menu_float = menu;
            }
        }

        // Both drawers start locked closed with their buttons hidden and contents cleared, so a
        // menu removed from the settings disappears on the next rebuild.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlLeftMenuContainer);
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlRightMenuContainer);

        llLeftMenuButton.setVisibility(View.GONE);
        llRightMenuButton.setVisibility(View.GONE);
        rlRightMenuContainer.removeAllViews();
        rlLeftMenuContainer.removeAllViews();

        // A drawer is unlocked and its button shown only when its menu exists and has at least one
        // item.
        if (menu_right != null && !menu_right.GetItems(this).isEmpty()) {
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rlRightMenuContainer);
            rlRightMenuContainer.addView(new PBSlideMenu(this, menu_right, drawerlayout, rlRightMenuContainer));
            llRightMenuButton.setVisibility(View.VISIBLE);
        }

        if (menu_left != null && !menu_left.GetItems(this).isEmpty()) {
            rlLeftMenuContainer.addView(new PBSlideMenu(this, menu_left, drawerlayout, rlLeftMenuContainer));
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rlLeftMenuContainer);
            llLeftMenuButton.setVisibility(View.VISIBLE);
        }

        // The floating button is styled and re-shown even when there is no floating menu to fill.
        initFloatingMenu();
        buildFloatingMenu(menu_float);

    }

    private void buildFloatingMenu(ObjSlideMenu menu_float) {
        // Without a floating menu the existing buttons are left as they are.
        if (menu_float == null) {
            return;
        }


        FrameLayout.LayoutParams params = new
                FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);




        // Old buttons are removed so repeated resumes do not add duplicates.
        fb_menu.removeAllMenuButtons();


        List<ObjSlideMenuItem> items = menu_float.GetItems(context);
        // The menu is made visible when it has items; an empty list leaves the current visibility
        // unchanged.
        if (!items.isEmpty()) {
            fb_menu.setVisibility(View.VISIBLE);
        }
        // A left floating menu anchors to the bottom start corner with label position 1, a right
        // one to the bottom end corner with label position 0; both use open direction 0.
        if (menu_float.GetPositon() == ObjSlideMenu.Position_MenuFlot_Left){
            params.gravity = Gravity.START | Gravity.BOTTOM;
            fb_menu.setLayoutParams(params);
            fb_menu.setLabelPosition(1);
            fb_menu.setOpenDirection(0);
        }else if (menu_float.GetPositon() == ObjSlideMenu.Position_MenuFlot_Right){
            params.gravity = Gravity.END | Gravity.BOTTOM;
            fb_menu.setLayoutParams(params);
            fb_menu.setLabelPosition(0);
            fb_menu.setOpenDirection(0);
        }

        for (int i = 0; i < items.size(); i++) {
            FloatingActionButton button = new FloatingActionButton(context);
            button.setVisibility(View.VISIBLE);
            // Each item's picture is loaded into its button at 26 dp square.
            Glide.with(context)
                    .load(HelperClass.Encode_Url(items.get(i).GetPic()))
                    .override( (int)ObjSlideMenu.pxFromDp(context,26),(int)ObjSlideMenu.pxFromDp(context,26))
                    .into(button);
            button.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));


            button.setColorPressed(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
            button.setColorNormal(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));


            button.setLabelText(items.get(i).GetTitle());
            button.setShowShadow(true);
            fb_menu.setButtonSpacing(10);

            fb_menu.addMenuButton(button);
            // The item is kept as the button's tag so the shared click handler knows which action
            // to run.
            button.setTag(items.get(i));
            button.setOnClickListener(view -> {
                new MenuActionManager(Act_Main.this).action((ObjSlideMenuItem) view.getTag());
                // After running the item's action the menu is toggled with animation.
                fb_menu.toggle(true);
            });
        }
        // Applies the app's fonts to the labels of every button added above.
        TFace.overrideFonts(context, fb_menu);
    }

    private void initFloatingMenu() {
        fb_menu.setMenuButtonColorNormal(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
        fb_menu.setMenuButtonColorPressed(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")) + 1000);
        fb_menu.setClosedOnTouchOutside(true);
        fb_menu.getMenuIconView().setImageResource(R.drawable.fab_add);
        // The icon swap animation shrinks the icon for 50 ms, then grows it back for 150 ms with
        // an overshoot.
        final AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The icon is swapped when the grow step starts, while the icon is at its smallest,
        // choosing the icon from the menu's open state at that moment.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fb_menu.getMenuIconView().setImageResource(fb_menu.isOpened()
                        ? R.drawable.fab_add : R.drawable.fab_close);
            }

        });

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fb_menu.setIconToggleAnimatorSet(set);
        // Hidden at once and shown with animation 400 ms later, so the button animates in on each
        // rebuild.
        fb_menu.hideMenuButton(false);
        new Handler().postDelayed(() -> fb_menu.showMenuButton(true), 400);
    }
    private void checkFeedback() {
        // Called on the second confirmed exit in onBackPressed; the source is set before the
        // dialog flags are applied.
        FrgFeedback.Market_App = "direct";
        showFeedbackDialog(false,true);
    }
    private void showFeedbackDialog(boolean dlg_rateInMarket,boolean dlg_rateInApp){
        // The flags are static fields read by the fragment, so they must be set before the
        // instance is created and committed.
        FrgFeedback.dlg_rateInMarket = dlg_rateInMarket;
        FrgFeedback.dlg_rateInApp = dlg_rateInApp;
        FragmentTransaction frt = getSupportFragmentManager().beginTransaction();
        // Replacing by tag in a fixed container means calling this again swaps in a new fragment
        // rather than stacking a second one.
        frt.replace(R.id.frame_show_frg_feedback, FrgFeedback.newInstance(), "FrgFeedback");
        frt.commit();
    }
    private void headerGallery() {
        // One shared list of every slide picture is passed to each slide fragment.
        List<String> listUrls = new ArrayList<>();

        try {
            images = Obj_Slider.GetSlider(context, pref.GetValue("pref_jsonsetting", ""));

            // With no slides the whole slider area is hidden and no timer is started.
            if (images.isEmpty()) {
                rl_pager.setVisibility(View.GONE);
                return;
            }
            // fill url listUrls
            for (Obj_Slider obj : images) {
                listUrls.add(obj.getPic());
            }

            Adp_GalleryPager adapter = new Adp_GalleryPager(getSupportFragmentManager());
            // fill adapter
            for (Obj_Slider obj : images) {
                adapter.addFragment(Fragment_Slider.newInstance(obj.getTitle(), obj.getPic(), obj.getAction(), obj.getValue(), listUrls, R.layout.fragment_main_slider));
            }
            pager.setAdapter(adapter);
            pagerIndicator.setViewPager(pager);

            // A single slide gets no indicator and no auto-switching; two or more start switching
            // every 5 seconds.
            if (images.size() < 2){
                pagerIndicator.setVisibility(View.INVISIBLE);
            }else {
                pageSwitcher(5);
            }
            if (images.isEmpty()) {
                pager.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            rl_pager.setVisibility(View.GONE);
        }
    }
    private void pageSwitcher(int seconds) {
        // Only one timer runs at a time; the previous one is cancelled before a new one is made.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(); // At this line a new Thread will be created
        // The first tick runs at once, then one every period, for example every 5000 ms when
        // called with 5.
        timer.schedule(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }
    private void refreshBasketCounter() {

        List<ObjOrderItem> items = new BasketManager(this).getOrder().items;

        // An empty basket hides the badge but keeps its space in the layout; otherwise the badge
        // shows the number of order lines, not the total quantity.
        if (items.isEmpty())
            txt_countbuy.setVisibility(View.INVISIBLE);
        else {
            txt_countbuy.setVisibility(View.VISIBLE);
            txt_countbuy.setText(String.format("%d", items.size()));
        }
    }
    private void checkLoginRequired() {
        // Both settings default to false, so a redirect to login happens only when login is
        // required and the stored login flag is not set.
        if (setting.GetValue("ENTER_WITH_LOGIN", false) && !pref.GetValue("pref_islogin2", false)) {
            new ActionManager(this).goCustomerLogin();
        }
    }

    /**
     * Runs on the timer thread but does all pager work inside runOnUiThread, since views may only
     * be touched on the UI thread.
     */
    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                // Once pslider reaches the slide count, this tick only resets it to 0 and leaves
                // the pager where it is.
                if (pslider >= images.size()) {
                    pslider = 0;
                } else {
                    // Moves to the page at the old index and then raises pslider; with 3 slides
                    // the ticks show 0, 1, 2 and the fourth tick only resets to 0.
                    pager.setCurrentItem(pslider++);
                }
            });
        }
    }
}
