/*
 * Runs the app's start-up as a chain of requests, each started from the previous one's callback:
 * settings, then the register form, then the blog categories, then next() picks the screen and
 * closes the splash. Only a settings failure stops the chain, by showing the offline dialog, whose
 * dismissal calls start() again. The form and category requests go on to the next step whether
 * they succeed or fail. The Pref field is shared by all steps for storing what comes back.
 */
package com.mivanix.FeaturesZone.Splash.Views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppInfo;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;

import org.json.JSONObject;

import java.util.Iterator;

import yairan.tr3.ir.R;

/**
 * The app's start: offline it offers a retry; online it loads the store's settings, register form
 * and blog categories, then opens the new-version screen (when the store names a newer version),
 * the intro (on the first start, when the store has intro pages), the login (when the store asks
 * for it) or the main page.
 */
public class ActSplash extends AppCompatActivity {
    private Pref pref;
    /**
     * Kept in a field so the dialog's own retry callback can dismiss it.
     */
    private DlgNoInternet noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = new MyDirection(this).Init();
        pref = new Pref(context);
        setContentView(R.layout.act_splash);
        start();
    }

    private void start() {
        // Offline, no request is made at all; the dialog's dismissal calls start() again.
        if (!isOnline()) {
            showNoInternet();
            return;
        }
        FetchData fetch = new FetchData(this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    // A reply that isn't a JSON object throws here and is handled like a network
                    // failure, so next() is never reached without saved settings.
                    saveSetting(ActSplash.this, output);
                } catch (Exception e) {
                    showNoInternet();
                    return;
                }
                loadRegisterForm();
            }

            @Override
            public void onError(Exception ex) {
                showNoInternet();
            }
        });
        fetch.excute(LinkMaker.GetLinkSetting(this));
    }

    /** Stores the settings JSON and copies its plain values (colours without '#') for the screens. */
    public static void saveSetting(Context context, String json) throws Exception {
        // Parsed first, so a bad reply throws before anything is stored.
        JSONObject setting = new JSONObject(json);
        Pref pref = new Pref(context);
        pref.SetValue("pref_jsonsetting", json);
        for (Iterator<String> it = setting.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = setting.get(key);
            // Only scalar values are copied; nested objects, arrays and JSON null stay only inside
            // the whole JSON under pref_jsonsetting.
            if (value instanceof JSONObject || value instanceof org.json.JSONArray || value == JSONObject.NULL)
                continue;
            String text = value.toString();
            // Example: a COLOR_ key holding "#f5363e" is stored as "f5363e", since readers such as
            // ActWebview prepend '#' themselves.
            pref.SetValue(key, key.startsWith("COLOR_") ? text.replace("#", "") : text);
        }
    }

    private void loadRegisterForm() {
        FetchData fetch = new FetchData(this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                // The raw reply is kept for the register and edit screens, which parse it later; a
                // failed request leaves any earlier copy in place.
                pref.SetValue("pref_register_frm", output);
                loadPostCategories();
            }

            @Override
            public void onError(Exception ex) {
                loadPostCategories();
            }
        });
        fetch.excute(LinkMaker.GetRegister_Form(this));
    }

    private void loadPostCategories() {
        FetchData fetch = new FetchData(this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    // A reply that doesn't parse keeps the categories stored before; either way
                    // the chain continues.
                    pref.SetValue("pref_post_cat", ObjPostCategory.listToJson(Parse.getCatsPost(output)));
                } catch (Exception ignored) {
                }
                next();
            }

            @Override
            public void onError(Exception ex) {
                next();
            }
        });
        fetch.excute(LinkMaker.getCatLINK(this));
    }

    private void next() {
        ActionManager actionManager = new ActionManager(this);
        App_Setting setting = new App_Setting(this);
        // Order matters: a newer store version wins over the intro and the login. The intro shows
        // once, as its flag is set before leaving. Login is asked for only when the store's
        // ENTER_WITH_LOGIN is on and the user isn't logged in yet.
        if (isNewer(setting.GetValue("app_version", ""), new AppInfo(this).getAppVersion()))
            actionManager.goAppVersionUpdatePage();
        else if (!pref.GetValue("pref_intro_seen", false) && setting.Get_Intro().length() > 0) {
            pref.SetValue("pref_intro_seen", true);
            actionManager.goIntro();
        } else if (setting.GetValue("ENTER_WITH_LOGIN", false) && !pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult))
            actionManager.goCustomerLoginBeforeMainPage();
        else
            actionManager.goMainPage();
        // The splash finishes after handing over, so back does not return to it.
        finish();
    }

    /** True when the dotted version the store names is above the app's; a blank or odd one is not. */
    private static boolean isNewer(String store, String app) {
        // Compares part by part, a missing part counting as 0. Store "1.10" against app "1.9"
        // gives 10 > 9, true; "1.0" against "1" ends equal, false. A blank store value parses ""
        // and throws, giving false.
        String[] s = store.split("\\."), a = app.split("\\.");
        try {
            for (int i = 0; i < Math.max(s.length, a.length); i++) {
                int d = Integer.compare(i < s.length ? Integer.parseInt(s[i].trim()) : 0, i < a.length ? Integer.parseInt(a[i]) : 0);
                if (d != 0)
                    return d > 0;
            }
        } catch (NumberFormatException ignored) {
        }
        return false;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network at all.
        return info != null && info.isConnected();
    }

    private void showNoInternet() {
        // Retry (OnOk) only dismisses; the restart comes from the dismiss listener below. Exit
        // finishes the activity, and the isFinishing check keeps a later dismissal from
        // restarting.
        noInternet = new DlgNoInternet(this, new DlgNoInternet.OnClick() {
            @Override
            public void OnOk() {
                noInternet.dismiss();
            }

            @Override
            public void OnCancle() {
                finish();
            }
        }, getString(R.string.no_internet), getString(R.string.retry), getString(R.string.exit));
        // Closed by the retry button or by a network coming back: try again.
        noInternet.setOnDismissListener(d -> {
            if (!isFinishing())
                start();
        });
        noInternet.show();
    }
}
