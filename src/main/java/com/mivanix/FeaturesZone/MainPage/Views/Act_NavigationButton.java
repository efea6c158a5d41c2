/*
 * Hosts four activities as tabs of a TabHost, with a bottom tab bar whose label colors and tinted
 * icons mark the selected tab. onCreate reads stored settings, colors the status bar, inflates the
 * layout and calls setuptabs. setuptabs adds the tabs in the order blog, category, videos, home,
 * so their indexes are 0 to 3. Every tab change goes through ChangeColorbtn, which records the tab
 * id in Curent_IdAct, recolors all four labels and icons, and then selects the tab index that
 * matches that id. onBackPressed reads Curent_IdAct to return to the home tab.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.DrawableHelper;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Wordpress.Views.ActVideos;
import com.mivanix.FeaturesZone.Wordpress.Views.Act_Explorer_blog;

import yairan.tr3.ir.R;

public class Act_NavigationButton extends TabActivity {
    /**
     * Context returned by MyDirection.Init. Pref and the tab labels are built from it, so label
     * strings come from its resources rather than from the activity's own.
     */
    private Context context;
    private TabHost tabHost;
    private TabWidget tabwidget;
    private TextView txt_blog;
    private TextView txt_category;
    private TextView txt_home;
    private TextView txt_videos;
    /**
     * Id of the tab last passed to ChangeColorbtn, one of the four ids given to newTabSpec. It
     * starts at the home id, so the final call in setuptabs selects home.
     */
    private String Curent_IdAct = "tabId_home";
    private Pref pref;
    /**
     * Settings parsed from the JSON string stored under pref_jsonsetting, with an empty string
     * when nothing is stored; all tab bar colors are read from it.
     */
    private App_Setting setting;
    /**
     * App font, applied to all four tab labels.
     */
    private Typeface TF;
    private long time_cur_back = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyDirection must run before anything reads context, because Pref, the settings and the
        // labels are all built from the Context its Init returns.
        MyDirection direction = new MyDirection(this);
        context = direction.Init();
        pref = new Pref(context);
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        TF = Pref.GetFontApp(context);
        Window window = getWindow();
        // This flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The stored value is a hex string without "#", so one is prefixed; with nothing stored
        // the default string is used. A value that parseColor cannot read throws
        // IllegalArgumentException here.
        window.setStatusBarColor(
                Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        // The light status bar flag exists only from API 23, so older devices keep their default
        // icon color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App_Setting.ColorStatusbarIsLight(getBaseContext()))
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_navigationbtn);
        // Applies the direction from MyDirection to the whole window, so the tab bar order follows
        // the left-to-right or right-to-left layout.
        getWindow().getDecorView().setLayoutDirection(direction.GetLayoutDirection());
        // getTabHost looks up the TabHost in the inflated layout, so it must come after
        // setContentView.
        tabHost = getTabHost();
        tabwidget = getTabWidget();
        // setuptabs uses tabHost, tabwidget, setting and TF, so all of them must be set first.
        setuptabs();
    }

    /**
     * Builds the four tabs, styles their indicators, wires each indicator's click to
     * ChangeColorbtn, and then selects the home tab. The indexes passed to getChildTabViewAt here
     * and to setCurrentTab in ChangeColorbtn assume the addTab order: blog 0, category 1, videos
     * 2, home 3.
     */
    private void setuptabs() {
        Intent t1;
        TabHost.TabSpec t1spec;
        Intent t2;
        TabHost.TabSpec t2spec;
        Intent t3;
        TabHost.TabSpec t3spec;
        Intent t4;
        TabHost.TabSpec t4spec;

        // Each content intent carries the boolean extra call-from-tabhost set to true. Each tab id
        // serves both as the TabSpec tag and as the tag on its indicator view, which the click
        // handlers read back.
        t1 = new Intent(context, Act_Main.class);
        t1.putExtra("call-from-tabhost", true);
        t1spec = tabHost.newTabSpec("tabId_home");
        t1spec.setIndicator(tabView("tabId_home", R.string.main_page));
        t1spec.setContent(t1);
        t2 = new Intent().setClass(this, ActProductCategoryList.class);
        t2.putExtra("call-from-tabhost", true);
        t2spec = tabHost.newTabSpec("tabId_cat");
        t2spec.setIndicator(tabView("tabId_cat", R.string.category));
        t2spec.setContent(t2);
        t3 = new Intent().setClass(this, ActVideos.class);
        t3.putExtra("call-from-tabhost", true);
        t3spec = tabHost.newTabSpec("tabId_videos");
        t3spec.setIndicator(tabView("tabId_videos", R.string.videos));
        t3spec.setContent(t3);
        t4 = new Intent(context, Act_Explorer_blog.class);
        t4.putExtra("call-from-tabhost", true);
        // The blog tab's id is tabId_search; ChangeColorbtn and onBackPressed match on this
        // string.
        t4spec = tabHost.newTabSpec("tabId_search");
        t4spec.setIndicator(tabView("tabId_search", R.string.blog));
        t4spec.setContent(t4);
        // The addTab calls fix the indexes, not the order in which the specs were built. The first
        // tab added becomes current, so the blog activity starts before the final ChangeColorbtn
        // call switches to home.
        tabHost.addTab(t4spec);
        tabHost.addTab(t2spec);
        tabHost.addTab(t3spec);
        tabHost.addTab(t1spec);
        // GetColor returns a color int from the settings, or the given default when the key is
        // missing.
        tabwidget.setBackgroundColor(setting.GetColor("COLOR_GENERAL_TABBAR_BG", "ff0000"));
        // Each indicator is the TextView tabView made, tagged with its tab id. Text size is in sp
        // and padding is in pixels.
        txt_blog = (TextView) tabwidget.getChildTabViewAt(0);
        txt_blog.setTextSize(13);
        txt_blog.setTypeface(TF);
        txt_blog.setGravity(Gravity.CENTER);
        txt_blog.setPadding(0, 5, 0, 0);
        // This listener replaces the one TabWidget installed, so a click no longer changes the tab
        // on its own; ChangeColorbtn does it with the tab id the view is tagged with.
        txt_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curTID = (String) v.getTag();
                ChangeColorbtn(curTID);
            }
        });
        // Index 2 is the videos tab, per the addTab order.
        txt_videos = (TextView) tabwidget.getChildTabViewAt(2);
        txt_videos.setTextSize(13);
        txt_videos.setTypeface(TF);
        txt_videos.setGravity(Gravity.CENTER);
        txt_videos.setPadding(0, 5, 0, 0);
        txt_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curTID = (String) v.getTag();
                ChangeColorbtn(curTID);
            }
        });
        // Index 1 is the category tab.
        txt_category = (TextView) tabwidget.getChildTabViewAt(1);
        txt_category.setTextSize(13);
        txt_category.setTypeface(TF);
        txt_category.setGravity(Gravity.CENTER);
        txt_category.setPadding(0, 5, 0, 0);
        txt_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curTID = (String) v.getTag();
                ChangeColorbtn(curTID);
            }
        });
        // Index 3 is the home tab.
        txt_home = (TextView) tabwidget.getChildTabViewAt(3);
        txt_home.setTextSize(13);
        txt_home.setTypeface(TF);
        txt_home.setGravity(Gravity.CENTER);
        txt_home.setPadding(0, 5, 0, 0);
        txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curTID = (String) v.getTag();
                ChangeColorbtn(curTID);
            }
        });
        // With Curent_IdAct still at its initial value, this colors the home label and icon as
        // selected and makes tab 3 current.
        ChangeColorbtn(Curent_IdAct);
    }

    /**
     * The label string is read through context, and the tab id is stored as the view's tag. The
     * click handlers cast that tag back to String, so it must stay a String.
     */
    private TextView tabView(String tabId, int label) {
        TextView v = new TextView(this);
        v.setText(context.getResources().getString(label));
        v.setTag(tabId);
        return v;
    }

    /**
     * Records IdTab as the current tab and colors its label with COLOR_GENERAL_TABBAR_SEL and the
     * other three with COLOR_GENERAL_TABBAR_TXT. It retints each label's top icon the same way,
     * then makes the matching tab index current. An id other than the four known ones matches no
     * case: Curent_IdAct still takes that id, but no color or tab changes. Example: tabId_videos
     * colors txt_videos as selected and calls setCurrentTab(2).
     */
    private void ChangeColorbtn(String IdTab) {
        Curent_IdAct = IdTab;
        // Text colors are set outside the try blocks, so they still apply when icon tinting
        // throws.
        switch (IdTab) {
            case "tabId_search":
                txt_blog.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_category.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_videos.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                // Each icon sits above its label. Any exception while building or tinting an icon
                // is swallowed and skips the remaining icons in this branch, which keep their
                // previous tint.
                try {

                    // GetValue returns the raw hex string, so "#" is prefixed here, the same way
                    // the status bar color is built in onCreate.
                    txt_blog.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))
                                    .withDrawable(R.drawable.ic_baseline_web_24)
                                    .tint()
                                    .get(),
                            null,
                            null);
                            txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_list_black_24dp)
                                    .tint()
                                    .get(),
                            null,
                            null);
                            txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_home_black_24dp)
                                    .tint()
                                    .get(),
                            null,
                            null);
                            txt_videos.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))
                                    .withDrawable(R.drawable.ic_baseline_play_24)
                                    .tint()
                                    .get(),
                            null,
                            null);


                } catch (Exception ignored) {
                }
                break;
            case "tabId_cat":
                txt_category.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_videos.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_blog.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                try {

                    txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))

                                    .withDrawable(R.drawable.ic_list_black_24dp)
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_videos.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_baseline_play_24)
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_home_black_24dp)
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_blog.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))
                                    .withDrawable(R.drawable.ic_baseline_web_24)
                                    .tint()
                                    .get(),
                            null,
                            null);


                } catch (Exception ignored) {
                }
                break;
            case "tabId_home":
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_videos.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_category.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_blog.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                try {

                    txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))

                                    .withDrawable(R.drawable.ic_home_black_24dp)
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_videos.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))
                                    .withDrawable(R.drawable.ic_baseline_play_24)
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_list_black_24dp )
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_blog.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_baseline_web_24)
                                    .tint()
                                    .get(),
                            null,
                            null);


                } catch (Exception ignored) {
                }
                break;
            case "tabId_videos":
                txt_videos.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_category.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_blog.setTextColor(
                        setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                try {

                    txt_videos.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))
                                    .withDrawable(R.drawable.ic_baseline_play_24)
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_list_black_24dp)
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_home_black_24dp )
                                    .tint()
                                    .get(),
                            null,
                            null);
                    txt_blog.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff"))

                                    .withDrawable(R.drawable.ic_baseline_web_24)
                                    .tint()
                                    .get(),
                            null,
                            null);


                } catch (Exception ignored) {
                }
                break;
        }
        // Curent_IdAct equals IdTab here. The index for each id must match the addTab order in
        // setuptabs.
        switch (Curent_IdAct) {
            case "tabId_cat":
                tabHost.setCurrentTab(1);
                break;
            case "tabId_home":
                tabHost.setCurrentTab(3);
                break;
            case "tabId_videos":
                tabHost.setCurrentTab(2);
                break;
            case "tabId_search":
                tabHost.setCurrentTab(0);
                break;
        }
    }

    /**
     * On any tab but home, back switches to the home tab. On the home tab it does nothing, because
     * super.onBackPressed is never called, so back never finishes this activity.
     */
    @Override
    public void onBackPressed() {

        if (Curent_IdAct.equals("tabId_cat") ||
                Curent_IdAct.equals("tabId_videos") ||
                Curent_IdAct.equals("tabId_search")) {
            ChangeColorbtn("tabId_home");
            tabHost.setCurrentTab(3);
        }

    }

}
