/*
 * Turns a tapped slide-menu item into one app action. action() compares the item's action code
 * against each constant in an if/else chain and calls the matching ActionManager method, passing
 * the item's value or title where the action needs one. Each call builds a fresh ActionManager
 * from the stored context, so nothing carries over between taps. Codes with no branch, such as the
 * separator (0) and plain text (17), do nothing when tapped.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu;

import android.app.Activity;
import android.content.Context;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

public class MenuActionManager {

    /**
     * Item codes 0 to 28 as carried by each ObjSlideMenuItem. The meaning of the value string
     * depends on the code: a URL, a sort key, a product id, a category slug, or the argument for
     * doCall, goProfileUser and similar calls.
     */
    public static final int Action_Seprator = 0;
    private static final int Action_Product = 1;
    private static final int Action_PCategory = 2;
    private static final int Action_Link = 3;
    private static final int Action_Purchase_History = 4;
    private static final int Action_List_Product = 5;
    private static final int Action_ShoppingCart = 6;
    private static final int Action_Serch = 7;
    private static final int Action_SelfBlu = 8;
    private static final int Action_Fav = 9;
    private static final int Action_Category = 10;
    private static final int Action_Blog = 11;
    private static final int Action_Login = 12;
    private static final int Action_Register = 13;
    private static final int Action_EditUser = 14;
    private static final int Action_FllowOrder = 15;
    private static final int Action_INTENTCALL = 16;
    public static final int Action_TEXT = 17;
    private static final int Action_WALLET = 18;
    private static final int Action_Inviter_App = 19;

    private static final int Action_Inbox = 20;

    private static final int Action_VendorsList = 21;

    private static final int Action_AboutApp = 22;
    private static final int Action_ScabBarcode = 23;

    private static final int Action_ChangeDomain = 24;
    private static final int Action_PurchasedFiles = 25;
    private static final int Action_ProfileUser = 26;

    private static final int Action_ScoreUser = 27;

    private static final int Action_CategoryBlog = 28;

    private static final String urlPageTickets = "";
    private final Context context;

    public MenuActionManager(Context context) {
        this.context = context;
    }
    public void action(ObjSlideMenuItem item){
        ActionManager actionManager = new ActionManager(context);


        // Category (10) opens the category list at id 0 and ignores the item's value. PCategory
        // (2) differs: it filters the product list using the value as a category slug.
        if (item.GetAction()==Action_Category){
            actionManager.goProductCatList(0);

        }else if (item.GetAction()==Action_Link) {
            actionManager.goWebViewWithUrl(item.GetValue());
        }
        else if (item.GetAction()==Action_List_Product) {
            ProductFilter productFilter = new ProductFilter();
            // For List_Product the value goes into the filter's sort field and no category or tag
            // is set, so the product list opens ordered by that key.
            productFilter.sort = item.GetValue();
            actionManager.goProductList(productFilter);
        }
        else if (item.GetAction()==Action_Product) {
            // Integer.parseInt throws NumberFormatException if the value is not a whole number;
            // nothing here catches it.
            actionManager.goProductPageWithPID(Integer.parseInt(item.GetValue()));
        }
        else if (item.GetAction()==Action_Purchase_History) {
            actionManager.goCustomerOrders();
        }
        else if (item.GetAction()==Action_ShoppingCart) {
            actionManager.goShoppingCard();
        }
        else if (item.GetAction()==Action_Serch) {
            actionManager.goSearchProduct();
        }
        else if (item.GetAction()==Action_SelfBlu) {
            actionManager.goShareItSelf(item.GetTitle());
        }
        else if (item.GetAction()==Action_Fav) {
            actionManager.goFavProducts();
        }
        else if (item.GetAction()==Action_PCategory) {
            ProductFilter productFilter = new ProductFilter();
            productFilter.cat_slug = item.GetValue();
            actionManager.goProductList(productFilter);
        }
        else if (item.GetAction()==Action_Blog) {
            // Blog opens posts of category 0 sorted by "date", passing the item's title to
            // goPostsListWithCatID.
            actionManager.goPostsListWithCatID(0,item.GetTitle(),"date");
        }
        else if (item.GetAction()==Action_Login) {
            actionManager.goCustomerLogin();
        }else if (item.GetAction()==Action_Register) {
            actionManager.goCustomerRegister();
        }else if (item.GetAction()==Action_EditUser) {
            actionManager.goCustomerEditProfile();
        }else if (item.GetAction()==Action_FllowOrder) {
            actionManager.showTrackOrder();
        }else if (item.GetAction()==Action_INTENTCALL){
            actionManager.doCall(item.GetValue());
        }
        else if (item.GetAction()==Action_Inviter_App){
            actionManager.doInvite2App(item.GetValue());
        }
        else if (item.GetAction()==Action_WALLET){
            // The flag is written on every wallet tap, before goWallet is called.
            Pref pref = new Pref(context);
            pref.SetValue("pref_iswalletInMenu", true);//use this pref for show menu
            actionManager.goWallet();
        }else if (item.GetAction()==Action_ScabBarcode){
            actionManager.goBarcodeReader();
        }else if (item.GetAction()==Action_Inbox){
            // Inbox is opened without using the item's value.
            actionManager.goInbox("");
        }else if (item.GetAction()==Action_VendorsList){
            actionManager.goDokanVendorsList();
        }else if (item.GetAction()==Action_AboutApp){
            actionManager.goAboutApp(item.GetValue());
        }else if (item.GetAction()==Action_ChangeDomain){


            // After goChangeDomain, the context is cast to Activity and finished. This class must
            // therefore be built with an Activity context whenever a menu can contain code 24; any
            // other context throws ClassCastException.
            actionManager.goChangeDomain();

            ((Activity) context).finish();
        }else if (item.GetAction()==Action_PurchasedFiles){
            actionManager.goPurchasedFiles();

        }else if (item.GetAction()==Action_ProfileUser){
            actionManager.goProfileUser(item.GetValue());
        }else if (item.GetAction()==Action_ScoreUser){
            actionManager.goScoreUser();
        }else if (item.GetAction()==Action_CategoryBlog){
            actionManager.goCategoryPost();
        }
    }
}
