/*
 * Drives a two-step phone login. The button sends the trimmed phone number to ondo_verify with
 * step 1, which hides the phone form and hands the number to a Frg_verify fragment in
 * otp_container. That fragment later calls back with another step and the server reply. That later
 * step pulls result.rand out of the reply, passes it through Frg_verify.stringTransform and logs
 * in with the phone and that value through LoginManager. If the login fails, the fragment is
 * removed and the phone form is shown again, so the user can retry.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;

import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * One-time-password login: the phone number is entered, Frg_verify gets and checks the SMS code,
 * then the server logs the phone in with that code. "Next"="ActMain" continues to the main page.
 */
public class Act_DisposablePass extends AppCompatActivity implements IFace_DisposablePass {
    /**
     * Context returned by MyDirection.Init, used for prefs, fonts and toasts so that they follow
     * the chosen language direction.
     */
    Context context;
    EditText edt_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        context = dir.Init();
        Pref pref = new Pref(context);
        // Pref stores colors without the leading #, so it is added before parsing; the default hex
        // is used when no theme value is stored.
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        setContentView(R.layout.act_disposable_pass);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        edt_phone = findViewById(R.id.otp_edt_phone);
        edt_phone.setTypeface(Pref.GetFontApp(context));
        CardView cv_btn = findViewById(R.id.otp_cv_btn);
        TextView txt_btn = findViewById(R.id.otp_txt_btn);
        txt_btn.setTypeface(Pref.GetFontApp(context));
        cv_btn.setCardBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        txt_btn.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
        cv_btn.setOnClickListener(v -> ondo_verify(1, null, edt_phone.getText().toString().trim()));
    }

    @Override
    public void ondo_verify(int step, String reply, String phone) {
        // Step 1 only starts verification; any other step value is handled as the verified reply.
        if (step == 1) {
            if (phone.isEmpty()) {
                ToastAlert.makeText(context, getString(R.string.acc_fill_phone), Toast.LENGTH_SHORT).show();
                return;
            }
            findViewById(R.id.otp_ll_phone).setVisibility(View.GONE);
            // The framework fragment manager is used here and again on failure to remove this
            // fragment, so both calls must use the same manager.
            getFragmentManager().beginTransaction().replace(R.id.otp_container, new Frg_verify(this, phone)).commit();
            return;
        }
        String code;
        try {
            code = Frg_verify.stringTransform(new JSONObject(reply).getJSONObject("result").getString("rand"));
        } catch (Exception e) {
            code = "";
        }
        new LoginManager(this, ok -> {
            if (!ok) {
                // Undoes step 1: the verify fragment is dropped and the phone form is shown again.
                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.otp_container)).commit();
                findViewById(R.id.otp_ll_phone).setVisibility(View.VISIBLE);
                return;
            }
            // Without Next=ActMain the screen just closes and returns to whatever opened it.
            if ("ActMain".equals(getIntent().getStringExtra("Next")))
                new ActionManager(this).goMainPage();
            finish();
        }).login(phone, code);
    }
}
