/*
 * Builds the login screen from stored settings and offers three ways in. A name and password pair
 * and a Google token both go through LoginManager, whose success callback runs done(). The
 * registration settings in pref_register_frm set the hint and input type of the user field. They
 * also decide whether a forgotten password is handled by SMS or by e-mail. onRestart checks the
 * stored login flag, so a login finished on another screen also closes this one.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_SettingSMS;

import standin.GoogleSignIn;

import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * Login with user name and password, forgotten password, register and Google sign-in.
 * "Next"="ActMain" continues to the main page once logged in.
 */
public class Act_LoginCustomer extends AppCompatActivity {
    Context context;
    Pref pref;
    EditText edt_user, edt_pass;
    /**
     * The Next extra, read once in onCreate; done() compares it with ActMain.
     */
    String next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        next = getIntent().getStringExtra("Next");
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        setContentView(R.layout.act_login_customer);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Typeface TF = Pref.GetFontApp(context);
        // Parsed once and captured by the forget listener, so the choice between SMS and e-mail
        // follows the settings as they were when the screen was created.
        Obj_SettingSMS sms = new Obj_SettingSMS(pref.GetValue("pref_register_frm", ""));
        edt_user = findViewById(R.id.login_edt_user);
        edt_user.setHint(sms.GetTitleFiald(context));
        edt_user.setInputType(sms.GetInputFiald());
        edt_pass = findViewById(R.id.login_edt_pass);
        CardView cv_btn = findViewById(R.id.login_cv_btn);
        TextView txt_btn = findViewById(R.id.login_txt_btn);
        cv_btn.setCardBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        txt_btn.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
        // Each of the six views is cast to TextView; EditText is a TextView subclass, so both
        // input fields get the app font as well.
        for (int id : new int[]{R.id.login_edt_user, R.id.login_edt_pass, R.id.login_txt_btn, R.id.login_txt_forget, R.id.login_txt_register, R.id.login_txt_google})
            ((TextView) findViewById(id)).setTypeface(TF);

        cv_btn.setOnClickListener(v -> {
            // Only the user name is trimmed; leading or trailing spaces in the password are sent
            // as typed.
            String user = edt_user.getText().toString().trim(), pass = edt_pass.getText().toString();
            if (user.isEmpty() || pass.isEmpty()) {
                toast(getString(R.string.acc_fill_user_pass));
                return;
            }
            // Only success is handled here; on failure this screen stays as it is.
            new LoginManager(this, ok -> {
                if (ok) done();
            }).login(user, pass);
        });
        findViewById(R.id.login_txt_forget).setOnClickListener(v -> forget(sms.GetEnable() == 1));
        findViewById(R.id.login_txt_register).setOnClickListener(v -> new ActionManager(this).goCustomerRegister());
        // Google sign-in hands back an e-mail and a token, and only the token goes to the server
        // login.
        findViewById(R.id.login_txt_google).setOnClickListener(v -> GoogleSignIn.signIn(this, (email, token) ->
                new LoginManager(this, ok -> {
                    if (ok) done();
                }).loginGoogle(token)));
    }

    /** A new password by SMS when SMS verification is on, else a reset link by e-mail. */
    private void forget(boolean bySms) {
        // The recovery request uses only the user field; the password field plays no part.
        String user = edt_user.getText().toString().trim();
        if (user.isEmpty()) {
            toast(getString(R.string.acc_fill_user));
            return;
        }
        FetchData fd = new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                try {
                    // The server's msg text is shown as it is, whatever the outcome it reports.
                    toast(new JSONObject(s).getString("msg"));
                } catch (Exception e) {
                    toast(getString(R.string.error_in_pursing_data));
                }
            }

            @Override
            public void onError(Exception ex) {
                toast(getString(R.string.error_on_server));
            }
        });
        fd.excute(bySms ? LinkMaker.getRecoveryPasswordWithSMS(context, user) : LinkMaker.getRecoveryPasswordWithEmail(context, user));
    }

    /** Back from the register screen already logged in. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Pref_IsLogin_Defult is the value returned when the flag was never stored.
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult))
            done();
    }

    /**
     * Shared by every login path: it opens the main page only when Next asks for it, then closes
     * this screen either way.
     */
    void done() {
        if ("ActMain".equals(next))
            new ActionManager(this).goMainPage();
        finish();
    }

    void toast(String msg) {
        ToastAlert.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
