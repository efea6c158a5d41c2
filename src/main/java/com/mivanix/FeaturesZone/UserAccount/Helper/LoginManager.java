/*
 * Signs the customer in by password or by Google id token, both through one shared reply handler
 * that stores the account in Pref, optionally makes an invite code, broadcasts "Login-Changed" and
 * reports through OnResult. Failures show a toast and report false: a server error, a reply
 * without "customer", or a reply that fails to parse. Logout clears the same keys, broadcasts and
 * reports true.
 */
package com.mivanix.FeaturesZone.UserAccount.Helper;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * Logs the customer in and out: keeps the login in Pref and tells the app with "Login-Changed".
 */
public class LoginManager {
    public interface OnResult {
        void onResult(boolean success);
    }

    private final Context ctx;
    private final OnResult result;
    private final Pref pref;

    public LoginManager(Context ctx, OnResult result) {
        this.ctx = ctx;
        this.result = result;
        pref = new Pref(ctx);
    }

    /**
     * The credentials go as one JSON string in a single "in" parameter, keyed by LinkMaker's login
     * field names.
     */
    public void login(String user, String pass) {
        JSONObject in = new JSONObject();
        try {
            in.put(LinkMaker.Get_Login_User_name, user);
            in.put(LinkMaker.Get_Login_Password, pass);
        } catch (Exception ignored) {
        }
        ArrayList<NameValuePair> p = new ArrayList<>();
        p.add(new BasicNameValuePair("in", in.toString()));
        // The typed user and password go to the handler as fallbacks for when the reply lacks
        // them.
        callBack(user, pass, false).excute(LinkMaker.Link_GET_login(ctx), p);
    }

    /** Google sign-in: the server checks the id token and answers the account with its user name and password. */
    public void loginGoogle(String idToken) {
        // No local credentials here (null), so the stored user name and password come from the
        // reply.
        callBack(null, null, true).excute(LinkMaker.Link_POST_Customer_Google(ctx), LinkMaker.ValuePair_POST_customer(idToken));
    }

    private FetchData callBack(String user, String pass, boolean google) {
        FetchData fd = new FetchData(ctx);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                try {
                    JSONObject j = new JSONObject(s);
                    // Without a "customer" object the login failed: the server's msg is shown, or
                    // the parsing-error text when it gives none.
                    if (!j.has("customer")) {
                        fail(j.optString("msg", ctx.getString(R.string.error_in_pursing_data)));
                        return;
                    }
                    // The whole reply is kept; Act_CoustomEdit later fills its form from it.
                    pref.SetValue("pref_infologin2", s);
                    pref.SetValue("pref_userlogin", j.optString(LinkMaker.Get_Login_User_name, user));
                    pref.SetValue("pref_passlogin", j.optString(LinkMaker.Get_Login_Password, pass));
                    pref.SetValue("pref_is_logingoogle", google);
                    // The Google picture is stored only for Google logins; otherwise it is
                    // cleared.
                    pref.SetValue("pref_urlpicgoogle", google ? j.optString("picture") : "");
                    pref.SetValue("pref_islogin2", true);
                    // The invite code is made only when the affiliate feature is on; its outcome
                    // does not change the login's result.
                    if (FeatureValidation.isValid("F-woo-affiliate"))
                        inviteCode(ObjCustomer.GetCustomer(s));
                    changed(ctx);
                    result.onResult(true);
                } catch (Exception e) {
                    fail(ctx.getString(R.string.error_in_pursing_data));
                }
            }

            @Override
            public void onError(Exception ex) {
                fail(ctx.getString(R.string.error_on_server));
            }
        });
        return fd;
    }

    /** Makes the user's own invite code (kept if made before), then stores it for invitations. */
    private void inviteCode(ObjCustomer c) {
        // Two calls in a chain: makeMyCode with the customer's Id, and only on its success
        // getMyCode by user name; failures of either are dropped.
        AgentCode.ondo none = new AgentCode.ondo() {
            public void sucs() {
            }

            public void fail(Exception ex) {
            }
        };
        new AgentCode(ctx, new AgentCode.ondo() {
            public void sucs() {
                new AgentCode(ctx, none).getMyCode(c.GetUsername());
            }

            public void fail(Exception ex) {
            }
        }).makeMyCode(String.valueOf(c.Id));
    }

    private void fail(String msg) {
        ToastAlert.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        result.onResult(false);
    }

    /**
     * Clears every key a login sets, plus the inviter info, then the web cookies and the given
     * view's cache, so a new login starts without the old session.
     */
    public void logout(AdvancedWebView webView) {
        pref.SetValue("pref_islogin2", false);
        pref.SetValue("pref_infologin2", "");
        pref.SetValue("pref_userlogin", "");
        pref.SetValue("pref_passlogin", "");
        pref.SetValue("pref_is_logingoogle", false);
        pref.SetValue("pref_urlpicgoogle", "");
        pref.SetValue("pref_info_inviter", "");
        CookieManager.getInstance().removeAllCookies(null);
        webView.clearCache(true);
        changed(ctx);
        result.onResult(true);
    }

    /** Tells the open screens (menu, main page) that the login or the user's data changed. */
    public static void changed(Context ctx) {
        Intent i = new Intent("Login-Changed");
        // Limiting the broadcast to this package keeps it from reaching other apps.
        i.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(i);
    }
}
