/*
 * Builds the navigation drawer's content from an ObjSlideMenu: a header showing the signed-in
 * customer or a guest prompt, a language row, and a RecyclerView of menu items. The constructor
 * inflates a layout chosen by the menu's mode, then runs findViews, setListeners and fillData in
 * that order, because listeners and data both need the bound views. fillData reads the login state
 * from Pref and rebuilds the header and item list. It runs again on each "Login-Changed"
 * broadcast, through a receiver registered in the constructor and unregistered in
 * onDetachedFromWindow. Item taps are routed to MenuActionManager.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.LangSetting;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;
import com.mivanix.FeaturesZone.Language.Views.Act_LangSetting;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Adp.Adp_ItemMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;

import java.util.List;

import yairan.tr3.ir.R;

public class PBSlideMenu extends LinearLayout {

    //Layout
    RelativeLayout rlHeader;
    ImageView imgHeaderBg;
    ImageView imgAvatar;
    TextView txtAvatarIcon;
    TextView txtUser;
    TextView txtEdit;
    TextView txtLogout;
    TextView txtOrders;
    TextView txtUserInfo;
    LinearLayout llLang;
    TextView txtLangTitle;
    ImageView imgLang;
    RecyclerView rvMenu;

    //Veriable
    List<ObjSlideMenuItem> Lst_RMenu;
    private final ObjSlideMenu menu;
    /**
     * The drawer child closed after a menu item tap or a guest header tap; the language row closes
     * the START drawer instead.
     */
    private final View parent;
    private final DrawerLayout drawerLayout;

    public PBSlideMenu(Context context, ObjSlideMenu menu, DrawerLayout drawerLayout, View parent) {
        super(context);
        this.menu = menu;
        this.parent = parent;
        this.drawerLayout = drawerLayout;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // mode picks the layout, and MENU_MODE_1 or any unknown mode falls back to layout 1. Not every
        // layout has every view, so the optional ones are null-checked below.
        switch (menu.mode) {
            case ObjSlideMenu.MENU_MODE_1:
                inflater.inflate(R.layout.pb_slide_menu_layout_1, this, true);
                break;
            case ObjSlideMenu.MENU_MODE_2:
                inflater.inflate(R.layout.pb_slide_menu_layout_2, this, true);
                break;
            case ObjSlideMenu.MENU_MODE_3:
                inflater.inflate(R.layout.pb_slide_menu_layout_3, this, true);
                break;
            default:
                inflater.inflate(R.layout.pb_slide_menu_layout_1, this, true);
                break;

        }
        findViews();
        setListeners();
        fillData();
        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // keeps it to broadcasts from this app. Older versions take no flag. The action string
        // must match the one the login code sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(brcLoginStateChanged, new IntentFilter("Login-Changed"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(brcLoginStateChanged, new IntentFilter("Login-Changed"));
        }

    }

    /**
     * A field initializer runs before the constructor body, so the receiver already exists when it
     * is registered. Each login change reruns fillData on the main thread.
     */
    BroadcastReceiver brcLoginStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fillData();
        }
    };

    private void findViews() {
        rlHeader = findViewById(R.id.pb_slide_menu_rl_header);
        imgHeaderBg = findViewById(R.id.pb_slide_menu_img_header_bg);
        imgAvatar = findViewById(R.id.pb_slide_menu_img_avatar);
        txtAvatarIcon = findViewById(R.id.pb_slide_menu_txt_avatar);
        txtUser = findViewById(R.id.pb_slide_menu_txt_user_title);
        txtUserInfo = findViewById(R.id.pb_slide_menu_txt_user_info);
        llLang = findViewById(R.id.pb_slide_menu_ll_lang);
        txtLangTitle = findViewById(R.id.pb_slide_menu_txt_lang);
        imgLang = findViewById(R.id.pb_slide_menu_img_lang_icon);
        rvMenu = findViewById(R.id.pb_slide_menu_rcv);
        txtLogout = findViewById(R.id.pb_slide_menu_txt_logout);
        txtEdit = findViewById(R.id.pb_slide_menu_txt_edit);
        txtOrders = findViewById(R.id.pb_slide_menu_txt_orders);

        // Colours are stored as hex digits without '#', so one is prepended: the default "f5363e"
        // becomes "#f5363e". Color.parseColor throws IllegalArgumentException if the stored value
        // is malformed.
        Pref pref = new Pref(getContext());
        int colorTxt = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        int colorBg = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        int colorMenuBg = Color.parseColor("#" + pref.GetValue("COLOR_MENU_BG", "eeeeee"));
        Typeface fontAwesome = Pref.GetFontAwesome(getContext());
        // Views used here or later without a null check (avatar icon, language title and icon,
        // header, menu list, language row) must exist in all three layouts. The null-checked ones
        // are optional per layout.
        txtAvatarIcon.setTypeface(Pref.GetFontAwesome(getContext()));
        txtLangTitle.setTypeface(Pref.GetFontApp(getContext()));
        if (txtUserInfo != null) {
            txtUserInfo.setTypeface(Pref.GetFontApp(getContext()));
            txtUserInfo.setTextColor(colorTxt);
        }
        if (txtUser != null) {
            txtUser.setTypeface(Pref.GetFontApp(getContext()));
            txtUser.setTextColor(colorTxt);
        }
        if (txtOrders != null) {
            txtOrders.setTextColor(colorTxt);
            txtOrders.setTypeface(fontAwesome);
        }
        if (txtLogout != null) {
            txtLogout.setTextColor(colorTxt);
            txtLogout.setTypeface(fontAwesome);
        }
        if (txtEdit != null) {
            txtEdit.setTextColor(colorTxt);
            txtEdit.setTypeface(fontAwesome);
        }

        rlHeader.setBackgroundColor(colorBg);
        rvMenu.setBackgroundColor(colorMenuBg);
        txtLangTitle.setTextColor(colorTxt);
        txtAvatarIcon.setTextColor(colorTxt);

        LangSetting langSetting = new LangSetting(getContext());
        ObjLanguage selectObj = langSetting.getCurrentLang();
        // Shows the current language code in upper case, e.g. "en" becomes "EN".
        txtLangTitle.setText(selectObj.lang.toUpperCase());
        imgLang.setImageResource(selectObj.getImg_lang());

        // With only one available language the switcher row is hidden.
        if (langSetting.getLangList().size() == 1)
            llLang.setVisibility(GONE);
    }

    private void fillData() {
        // Guest texts are the defaults and are replaced only when pref_islogin2 is true. In that
        // case the customer is parsed from the stored pref_infologin2 string.
        String userTitle = getResources().getString(R.string.guest_user);
        String userInfo = getContext().getResources().getString(R.string.login_or_register);
        String avatarUrl = "";
        Pref pref = new Pref(getContext());
        boolean isLogin = pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult);
        if (isLogin) {
            String infoCustomer = pref.GetValue("pref_infologin2", "");
            ObjCustomer objCustomer = ObjCustomer.GetCustomer(infoCustomer);
            userTitle = objCustomer.GetFullName();
            userInfo = objCustomer.GetUsername();
            // The avatar source follows how the user signed in: a Google login uses the Google
            // avatar, any other login a Gravatar URL.
            boolean isLoginByGoogle = pref.GetValue("pref_is_logingoogle", false);
            if (isLoginByGoogle) {
                avatarUrl = objCustomer.GetAvatarGoogle(getContext());
            } else {
                avatarUrl = objCustomer.GetAvatarGravatar();
            }

            // Visibility is set on the orders button's parent row, not the button itself, so the
            // whole row appears only for signed-in users.
            if (txtOrders != null)
                ((View) txtOrders.getParent()).setVisibility(VISIBLE);
        } else {
            if (txtOrders != null)
                ((View) txtOrders.getParent()).setVisibility(GONE);
        }
        if (txtUser != null)
            txtUser.setText(userTitle);
        if (txtUserInfo != null)
            txtUserInfo.setText(userInfo);
        if (imgAvatar != null) {
            Glide.with(this).load(avatarUrl).into(imgAvatar);
        }
        // Header visibility follows the menu's account flag and is reapplied on every refresh.
        if (menu.Flag_Show_MAcount())
            rlHeader.setVisibility(VISIBLE);
        else
            rlHeader.setVisibility(GONE);

        Glide.with(this).load(menu.accountBg).into(imgHeaderBg);

        // Each call replaces the list and adapter. The click listener reads Lst_RMenu at tap time,
        // so a position always indexes the list currently shown.
        Lst_RMenu = menu.GetItems(getContext());
        Adp_ItemMenu Adp_Menu = new Adp_ItemMenu(getContext(), menu.getCellType(), Lst_RMenu);

        MyDirection myDirection = new MyDirection(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMenu.setLayoutManager(linearLayoutManager);

        rvMenu.setLayoutDirection(myDirection.GetLayoutDirection());
        rvMenu.setAdapter(Adp_Menu);
    }

    private void setListeners() {
        // Runs the tapped item's action first, then closes the drawer that holds this menu.
        rvMenu.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view, position) -> {
            new MenuActionManager(getContext()).action(Lst_RMenu.get(position));
            drawerLayout.closeDrawer(parent);
        }));
        // Login state is read from Pref at tap time. A guest tap opens login and closes the
        // drawer; a signed-in tap opens the profile dialog and leaves the drawer open.
        rlHeader.setOnClickListener(v -> {
            Pref pref = new Pref(getContext());
            boolean isLogin = pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult);
            if (!isLogin) {
                new ActionManager(getContext()).goCustomerLogin();
                drawerLayout.closeDrawer(parent);
            } else {
                new ActionManager(getContext()).showUserProfileDialog();
            }

        });
        llLang.setOnClickListener(v -> {
            Intent langIntent = new Intent(getContext(), Act_LangSetting.class);
            getContext().startActivity(langIntent);
            // Closes by gravity START rather than by parent, and only when that drawer is open.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        if (txtEdit != null)
            txtEdit.setOnClickListener(v -> {
                new ActionManager(getContext()).goCustomerEditProfile();
            });
        if (txtLogout != null)
            txtLogout.setOnClickListener(v -> {
                new ActionManager(getContext()).showLogoutDialog();
            });
        if (txtOrders != null)
            txtOrders.setOnClickListener(v -> {
                new ActionManager(getContext()).goCustomerOrders();
            });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made in the constructor, which happens only once per instance.
        getContext().unregisterReceiver(brcLoginStateChanged);
    }

}
