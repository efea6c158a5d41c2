/*
 * Turns app-level requests into navigation: each public method builds an Intent for a screen, an
 * outside app or a system chooser, or shows a dialog, so callers never build these intents
 * themselves. Most methods end in startAct, which adds FLAG_ACTIVITY_NEW_TASK when the held
 * Context is not an Activity. A few call context.startActivity directly and so need an Activity
 * context. Several routes first check a FeatureValidation key or the pref_islogin2 preference, and
 * fall back to a toast or the login-needed dialog. The Context and MyDirection set at construction
 * are the only state, and every call shares them.
 */
package com.mivanix.AppSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.Dialog_Alert;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.FeaturesZone.Dokan.Views.ActVendorProfile;
import com.mivanix.FeaturesZone.Dokan.Views.ActVendorsList;
import com.mivanix.FeaturesZone.Intro.Views.IntroActivity;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.MainPage.Views.Act_About;
import com.mivanix.FeaturesZone.MainPage.Views.Act_Main;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButton;
import com.mivanix.FeaturesZone.ManageDownload.Act_ManageDownload;
import com.mivanix.FeaturesZone.MultiDomain.Views.Act_SubDomain;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.Order.Views.Act_Orderdetail;
import com.mivanix.FeaturesZone.Order.Views.Act_Orders;
import com.mivanix.FeaturesZone.Order.Views.Dialog_FollowOrder;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Product.Views.ActFavoriteProducts;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Product.Views.ActProductComments;
import com.mivanix.FeaturesZone.Product.Views.ActProductsList;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.QR.Views.ScanActivity;
import com.mivanix.FeaturesZone.Splash.Views.ActExitApp;
import com.mivanix.FeaturesZone.Splash.Views.ActNewUpdate;
import com.mivanix.FeaturesZone.Splash.Views.ActWebview;
import com.mivanix.FeaturesZone.UserAccount.Helper.AgentCode;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_SettingSMS;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_ChengePass;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomEdit;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegister;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_DisposablePass;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_EditCustomer;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginCustomer;
import com.mivanix.FeaturesZone.UserAccount.Views.DlgUserProfile;
import com.mivanix.FeaturesZone.UserAccount.Views.actProfileUser;
import com.mivanix.FeaturesZone.UserAccount.Views.actScoreUser;
import com.mivanix.FeaturesZone.Wallet.Views.ActWallet;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostCategoryList;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.FeaturesZone.Wordpress.Views.ActViewPost;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;

import org.json.JSONException;

import yairan.tr3.ir.R;

public class ActionManager {
    /**
     * Used for every Intent, resource lookup, Pref read and dialog; its type decides whether
     * startAct must add FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;
    /**
     * Built once here and passed to each Dialog_Alert that showLoginNeedDialog creates.
     */
    private final MyDirection dir;

    public ActionManager(Context context) {
        this.context = context;
        dir = new MyDirection(context);
    }

    public void goWebViewWithUrl(String url){

        if (url.toLowerCase().contains("telegram")){
            goExternalBrowserWithUrl(url);
        }else {
            Intent intent = new Intent(context, ActWebview.class);
            intent.putExtra("url_link", url);
            startAct(intent);
        }

    }
    public void goExternalBrowserWithUrl(String url){

        // ACTION_VIEW with no component lets the system pick a handler for the URI, usually a
        // browser for http links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startAct(browserIntent);
    }

    public void goProductPageWithPID(int productId) {
        // Zero is treated as "no product": the call returns without opening anything.
        if (productId == 0) {
            return;
        }
        Intent intent = new Intent(context, ActViewProduct.class);
        // The id goes in as a String under ext_id; ext_call is 1 for this id route and 2 for the
        // object route in goProductPageWithObject.
        intent.putExtra("ext_id", Integer.toString(productId));
        intent.putExtra("ext_call", 1);
        intent.putExtra("loaded_with_intent", true);
        startAct(intent);
        //performs "Go to product" action
    }

    public void goProductPageWithObject(ObjProduct productItem) {

        Intent intent = new Intent(context, ActViewProduct.class);

        try {
            // The product is serialized to JSON text; if that throws, ext_product is left out but
            // the screen is still opened.
            intent.putExtra("ext_product", ObjProduct.GetProduct(productItem).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("ext_call", 2);
        // setFlags replaces any flags already set; startAct then adds the same flag again, which
        // has no further effect.
        if (!(context instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startAct(intent);
    }

    public void goProductList(ProductFilter productFilter) {
        // If toJSON throws, the list screen still opens, with an empty string as ext_pfilter.
        String filter = "";
        try {
            filter = productFilter.toJSON();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, ActProductsList.class);
        intent.putExtra("ext_pfilter", filter);
        //performs "Go to category" action
        startAct(intent);
    }

    public void goIntro() {
        Intent intent = new Intent(context, IntroActivity.class);
        startAct(intent);
    }

    public void goMainPage() {
        App_Setting app_setting = new App_Setting(context);
        Intent intent;
        // Only a stored value of exactly 1 picks the bottom-navigation screen; an unset key
        // (default -1), 0 or any other value opens Act_Main.
        int shownavigationbar = app_setting.GetValue("NAVIGATION_BUTTON", -1);
        if (shownavigationbar == 1)
            intent = new Intent(context, Act_NavigationButton.class);
        else
            intent = new Intent(context, Act_Main.class);
        startAct(intent);
    }

    public void goAppVersionUpdatePage() {
        Intent intent = new Intent(context, ActNewUpdate.class);

        startAct(intent);
    }

    public void goProductCatList(int parentCatID) {
        Intent intent = new Intent(context, ActProductCategoryList.class);
        // The extra key is spelled "paretn-id"; gosubcategoryOFcategory uses the same spelling.
        intent.putExtra("paretn-id", parentCatID);

        //performs "Go to category" action
        startAct(intent);
    }

    public void goPostPageWithID(int postID) {
        if (postID == 0) {
            return;
        }
        Intent intent = new Intent(context, ActViewPost.class);
        intent.putExtra("id", postID);
        // parentList is fixed to "notification" for every post opened through this method.
        intent.putExtra("parentList", "notification");
        startAct(intent);
        //performs "Go to product" action
    }

    public void goPostsListWithCatID(int categoryID, String categoryName, String bySort) {
        Intent intent = new Intent(context, ActPostsList.class);
        intent.putExtra("cat_id", Integer.toString(categoryID));
        intent.putExtra("title", categoryName);
        intent.putExtra("bySort", bySort);
        startAct(intent);
    }

    public void goCustomerOrders() {
        Intent intent = new Intent(context, Act_Orders.class);
        startAct(intent);
    }

    public void goShoppingCard() {
        Intent intent = new Intent(context, ActBasket.class);
        startAct(intent);
    }

    public void goSearchProduct() {
        //performs "Search products" action
        Intent intent = new Intent(context, ActSearchProduct.class);
        startAct(intent);
    }

    public void goShareItSelf(String shareTitle) {
        // sourceDir is the path of the installed APK, so this shares the app's own package file.
        String filePath = context.getApplicationInfo().sourceDir;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // Setting the package limits the chooser to the Bluetooth share target.
        intent.setPackage("com.android.bluetooth");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        }

        startAct(Intent.createChooser(intent, shareTitle));

    }

    public void goFavProducts() {
        Intent intent = new Intent(context, ActFavoriteProducts.class);
        startAct(intent);
    }

    public void goCustomerLogin() {
        Pref pref = new Pref(context);
        // The stored register form is parsed by Obj_SettingSMS; an empty default string is passed
        // when nothing has been saved.
        String register_Form = pref.GetValue("pref_register_frm", "");
        Obj_SettingSMS objSmsView = new Obj_SettingSMS(register_Form);

        // The one-time-password screen is used only when the settings turn SMS login on (value 1)
        // and the F-sms-login feature is valid; otherwise the password login opens.
        if (objSmsView.GetSMSLOGIN() == 1 && FeatureValidation.isValid("F-sms-login")) {
            Intent intent = new Intent(context, Act_DisposablePass.class);
            startAct(intent);
        } else {
            Intent intent = new Intent(context, Act_LoginCustomer.class);
            //performs "Login" action
            startAct(intent);
        }

    }

    public void goCustomerLoginBeforeMainPage() {
        Pref pref = new Pref(context);
        String register_Form = pref.GetValue("pref_register_frm", "");
        Obj_SettingSMS objSmsView = new Obj_SettingSMS(register_Form);
        // Same choice as goCustomerLogin; both methods must keep the condition in step, this one
        // only adds Next = "ActMain" to the chosen intent.
        if (objSmsView.GetSMSLOGIN() == 1 && FeatureValidation.isValid("F-sms-login")) {
            Intent intent = new Intent(context, Act_DisposablePass.class).putExtra("Next", "ActMain");
            startAct(intent);
        } else {
            Intent intent = new Intent(context, Act_LoginCustomer.class).putExtra("Next", "ActMain");
            //performs "Login" action
            startAct(intent);
        }
    }

    public void goCustomerRegister() {
        Intent intent = new Intent(context, Act_CoustomRegister.class);

        startAct(intent);
    }

    public void goExitApp() {
        Intent intent = new Intent(context, ActExitApp.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so ActExitApp starts as the
        // only one; startAct is not needed since NEW_TASK is already present.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        //performs "Exit Application" action
    }

    public void goCategoryPost() {
        Intent intent = new Intent(context, ActPostCategoryList.class);
        // Calls startActivity directly, so no NEW_TASK flag is added and the held context must be
        // an Activity.
        context.startActivity(intent);
    }

    //performs "Call" action
    public void doCall(String number) {

        String dial = String.format("tel: %s", number);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(dial));
        // resolveActivity returns null when no installed app handles ACTION_DIAL, in which case a
        // short toast is shown instead of starting the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startAct(intent);
        } else {
            ToastAlert.makeText(context, context.getResources().getString(R.string.not_support_dial_intent), Toast.LENGTH_SHORT).show();
        }
    }

    //performs "Go to message panel" action
    public void doMassage(String number) {
        // The smsto: scheme with ACTION_SENDTO opens a message composer addressed to the given
        // number.
        Uri uri = Uri.parse("smsto:" + number);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        startAct(sendIntent);
    }

    //performs "go to robika" action
    public void doRobika(String url) {

        goExternalBrowserWithUrl(url);
    }

    public void doWhatsapp(String number) {

        // The number goes into the phone query parameter; ACTION_VIEW lets the system choose
        // between an installed app and a browser for this https link.
        String url = "https://api.whatsapp.com/send?phone=" + number;
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse(url));
        startAct(sendIntent);
    }

    //performs "go to telegram" action
    public void doTelegram(String number) {
        // Any exception thrown while building or starting the intent, such as
        // ActivityNotFoundException, is caught and dropped, so the call returns quietly.
        try {
            Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
            telegramIntent.setData(Uri.parse("http://telegram.me/" + number));
            startAct(telegramIntent);
        } catch (Exception ex) {
        }
    }

    //performs "go to instagram" action
    public void doInstagram(String url) {
        goExternalBrowserWithUrl(url);
    }

    //performs "go invite a friend" action
    public void doInvite2App(String shareText) {
        Pref pref = new Pref(context);
        // The invite code is filled in only when the affiliate feature is valid and the user is
        // logged in; it is read from the stored inviter info via AgentCode.
        if (FeatureValidation.isValid("F-woo-affiliate") && pref.GetValue("pref_islogin2", false)) {
            shareText = shareText.replace("[my_invitecode]", AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", "")).myinviter);
        } else {
            // Otherwise the placeholder is removed so the raw token is never shared, e.g. "Join
            // with [my_invitecode]" becomes "Join with ".
            shareText = shareText.replace("[my_invitecode]", "");
        }
        doShareText("", shareText, "");
    }

    /**
     * url becomes the subject and Title the chooser title; doInvite2App passes empty strings for
     * both.
     */
    private void doShareText(String url, String textShare, String Title) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_DOCUMENT goes on the inner share intent, not on the chooser that wraps
        // it.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, url);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textShare);
        startAct(Intent.createChooser(shareIntent, Title));
    }

    //performs "Walet" action
    public void goWallet() {
        // The feature check comes first: a disabled wallet shows a toast without checking login,
        // and a logged-out user gets the login dialog.
        if (FeatureValidation.isValid("F-woo-wallet")) {
            if (new Pref(context).GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
                Intent intent = new Intent(context, ActWallet.class);
                startAct(intent);
                return;
            } else {
                showLoginNeedDialog();
            }
        } else {
            ToastAlert.makeText(context, context.getResources().getString(R.string.wallet_inactive), Toast.LENGTH_SHORT).show();
        }
    }

    public void goBarcodeReader() {
        if (FeatureValidation.isValid("F-qr")) {
            Intent intent = new Intent(context, ScanActivity.class);
            startAct(intent);
        } else {
            ToastAlert.makeText(context, context.getResources().getString(R.string.qr_inactive), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike goWebViewWithUrl, there is no telegram check here, so every URL opens inside
     * ActWebview.
     */
    public void goInbox(String url) {

        Intent intent = new Intent(context, ActWebview.class);
        intent.putExtra("url_link", url);
        startAct(intent);

    }

    public void goDokanVendorsList() {
        if (FeatureValidation.isValid("F-dokan")) {
            Intent intent = new Intent(context, ActVendorsList.class);
            startAct(intent);
        } else {
            ToastAlert.makeText(context, context.getResources().getString(R.string.dokan_inactive), Toast.LENGTH_SHORT).show();
        }
    }

    public void goDokanVendorProfile(ObjVendor vendor) {
        Intent intent = new Intent(context, ActVendorProfile.class);
        // vendor must be non-null with its json set; both the full JSON text and the store id are
        // passed.
        intent.putExtra("ext_vendor", vendor.json.toString());
        intent.putExtra("store_Id", vendor.get_store_id());
        startAct(intent);
    }

    public void goComments(int idItem, String item_title, String item_image) {
        Intent intent = new Intent(context, ActProductComments.class);
        intent.putExtra("ext-post-id", idItem);
        intent.putExtra("ext-post-title", item_title);
        intent.putExtra("ext-post-image", item_image);
        startAct(intent);
    }

    public void goPurchasedFiles() {
        Intent intent = new Intent(context, Act_ManageDownload.class);
        startAct(intent);
    }

    public void goScoreUser() {
        Intent intent = new Intent(context, actScoreUser.class);
        startAct(intent);
    }

    public void goProfileUser(String userId) {
        Intent intent = new Intent(context, actProfileUser.class);
        intent.putExtra(actProfileUser.Ext_IdUser, userId);
        startAct(intent);
    }

    public void goChangeDomain() {
        // When F-multi-domain is not valid, nothing happens and no message is shown.
        if (FeatureValidation.isValid("F-multi-domain")) {
            Intent intent = new Intent(context, Act_SubDomain.class);
            startAct(intent);
        }
    }

    public void showTrackOrder() {
        Dialog_FollowOrder dialog_followOrder = new Dialog_FollowOrder(context);
        dialog_followOrder.show();
    }

    public void restartApp() {
        // Uses the app's own launcher intent; CLEAR_TOP with NEW_TASK brings up the launch
        // activity again with the activities above it removed.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public void goOrderDetailWithToken(String tokenCode) {
        Intent intent = new Intent(context, Act_Orderdetail.class);
        intent.putExtra("ext_order", tokenCode);
        startAct(intent);
    }

    public void goCustomerEditProfile() {
        // The login check comes before the F-register check; with F-register valid the custom-form
        // editor opens, otherwise Act_EditCustomer.
        if (new Pref(context).GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            if (FeatureValidation.isValid("F-register")) {
                Intent intent = new Intent(context, Act_CoustomEdit.class);
                startAct(intent);
            } else {
                Intent intent = new Intent(context, Act_EditCustomer.class);
                startAct(intent);
            }
        } else {
            showLoginNeedDialog();
        }
    }

    public void goChangePassword() {
        Intent intent = new Intent(context, Act_ChengePass.class);
        startAct(intent);
    }

    public void goChangeStore() {
        Intent intent = new Intent(context, Act_SubDomain.class);
        // setFlags clears any earlier flags; REORDER_TO_FRONT then brings an existing
        // Act_SubDomain in the task to the front instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startAct(intent);
    }

    public void goAboutApp(String aboutApptext) {
        Intent intent = new Intent(context, Act_About.class);
        intent.putExtra("about-text", aboutApptext);
        startAct(intent);
    }

    private void showLoginNeedDialog() {
        // The context is cast to Activity, so this dialog requires an Activity context or a
        // ClassCastException is thrown. OK leads to goCustomerLogin and Cancel does nothing.
        Dialog_Alert dialog_alert = new Dialog_Alert((Activity) context, new Dialog_Alert.OnClick() {
            @Override
            public void OnOk() {

                goCustomerLogin();
            }

            @Override
            public void OnCancle() {

            }
        }, context.getResources().getString(R.string.please_login),
                context.getResources().getString(R.string.login),
                context.getResources().getString(R.string.cancel)
                , dir);
        dialog_alert.show();

    }

    public void showLogoutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.logout_msg));

        builder.setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> {

            // The result callback is empty, so the logout outcome is not handled here; a new
            // AdvancedWebView is created just for the logout call.
            LoginManager loginManager = new LoginManager(context, result -> {
            });
            loginManager.logout(new AdvancedWebView(context));

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showUserProfileDialog() {
        DlgUserProfile dialog = new DlgUserProfile(context);
        dialog.show();
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. It is added
     * to any flags already on the intent.
     */
    private void startAct(Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void gosubcategoryOFcategory(int id) {
        Intent intent = new Intent(context, ActProductCategoryList.class);
        intent.putExtra("paretn-id", id);
        // Same as goProductCatList but without startAct, so the context must be an Activity.
        context.startActivity(intent);
    }
}
